package downloads;

import com.prisario.video.entity.DownloadFile;

import java.util.List;

import data.DataSource;

/**
 * The finished downloads, as the download screen counts them.
 */
public final class DownloadStore {

    private DownloadStore() {
    }

    public static List<DownloadFile> getFinishedList() {
        return DataSource.load();
    }
}
