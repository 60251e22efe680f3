package task;

import com.prisario.video.entity.DownloadFile;

import java.util.List;

import download.DownloadManager;

/**
 * Starts the waiting download tasks (the download screen opened to download at once).
 */
public class PostTask implements Runnable {
    private final List<DownloadFile> files;

    public PostTask(List<DownloadFile> files, int type) {
        this.files = files;
    }

    @Override
    public void run() {
        for (DownloadFile file : files) {
            DownloadManager.getInstance().start(file);
        }
    }
}
