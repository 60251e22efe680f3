package events;

import com.prisario.video.entity.DownloadFile;

import java.util.List;

/**
 * The selected download tasks are to be deleted (after the confirmation dialog).
 */
public class DeleteTaskEvent {
    public List<DownloadFile> files;
}
