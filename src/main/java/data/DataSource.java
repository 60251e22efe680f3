/*
 * Builds a fresh list on each call from the download database's finished records, skipping any
 * record whose saved file no longer exists.
 */
package data;

import com.prisario.video.entity.DownloadFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import download.DownloadDatabase;

/**
 * The finished downloads whose file is still there, the newest first.
 */
public final class DataSource {

    private DataSource() {
    }

    public static List<DownloadFile> load() {
        List<DownloadFile> files = new ArrayList<>();
        for (DownloadFile file : DownloadDatabase.getInstance().getByState(DownloadDatabase.STATE_FINISHED)) {
            if (new File(file.savePath).exists()) {
                // Inserting at index 0 reverses the order that getByState returns; for example,
                // records A, B, C become C, B, A.
                files.add(0, file);
            }
        }
        return files;
    }
}
