package events;

import com.prisario.video.entity.DownloadFile;

import java.util.List;

/**
 * These download tasks were deleted.
 */
public class DeleteFilesEvent {
    public List<DownloadFile> files;
}
