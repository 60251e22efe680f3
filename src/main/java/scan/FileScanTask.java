/*
 * Walks one directory tree breadth first. It passes each visited directory to onProgress and each
 * readable, non-hidden audio file that MediaStore does not list to onFileFound, while lyric files
 * go to LyricUtil. Sub-directories either run as new tasks on the shared pool or wait in this
 * task's own queue. The shared counter holds the number of directories queued or in progress
 * across all tasks: it is raised before a directory is handed on and lowered after each one is
 * processed. So it cannot reach zero while work remains, and it reaches zero once, when the whole
 * scan is done.
 */
package scan;

import java.io.File;
import java.util.LinkedList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import app.media.LyricUtil;
import util.CancelFlag;

public class FileScanTask implements Runnable {

    private final ThreadPoolExecutor executor;
    private final AtomicInteger pendingCount;
    private final CancelFlag cancelFlag;
    private final MusicFileFinder finder;
    private final ScanListener listener;

    private final File directory;

    public FileScanTask(ThreadPoolExecutor executor, MusicFileFinder finder, AtomicInteger pendingCount, ScanListener listener, CancelFlag cancelFlag, File directory) {
        this.executor = executor;
        this.finder = finder;
        this.pendingCount = pendingCount;
        this.listener = listener;
        this.cancelFlag = cancelFlag;
        this.directory = directory;
    }

    @Override
    public void run() {
        LinkedList<File> directories = new LinkedList<>();
        directories.add(directory);
        boolean reachedZero = false;
        while (!directories.isEmpty()) {
            try {
                // Taking from the head while appending at the tail makes the local walk breadth
                // first.
                File file = directories.remove(0);
                // After a cancel, the queued directories are drained without being listed; each
                // still passes through the finally block, so the counter still reaches zero and
                // onScanFinished is still called.
                if (cancelFlag.isCancelled()) {
                    continue;
                }
                listener.onProgress(file.getAbsolutePath());
                File[] files = file.listFiles();
                if (files == null || files.length == 0) {
                    continue;
                }

                for (File file1 : files) {
                    if (cancelFlag.isCancelled()) {
                        break;
                    }
                    if (file1.isDirectory()) {
                        pendingCount.incrementAndGet();
                        // hand the sub-directory to an idle thread, otherwise scan it here
                        if (executor.getActiveCount() < executor.getCorePoolSize()) {
                            executor.execute(new FileScanTask(executor, finder, pendingCount, listener, cancelFlag, file1));
                        } else {
                            directories.add(file1);
                        }
                    } else if (file1.canRead() && !file1.isHidden() && file1.length() > 1) {
                        String path = file1.getAbsolutePath();
                        if (path.endsWith(".lrc")) {
                            LyricUtil.addLyric(file1);
                            continue;
                        }
                        // The first isKnownPath call loads the MediaStore path set, so only audio
                        // files missing from MediaStore are reported.
                        if (LyricUtil.isAudioFile(path) && !finder.isKnownPath(path)) {
                            listener.onFileFound(path);
                        }
                    }
                }
            } finally {
                // Runs once per directory taken from the queue, including empty, unlistable and
                // skipped ones, so every earlier increment is matched.
                if (pendingCount.decrementAndGet() == 0) {
                    reachedZero = true;
                }
            }
        }
        // Only the task whose own decrement brought the counter to zero reports completion.
        if (reachedZero) {
            listener.onScanFinished();
        }
    }

    /**
     * onFileFound and onProgress may be called from several pool threads at once, while
     * onScanFinished is called by a single task.
     */
    public interface ScanListener {
        void onFileFound(String path);

        void onProgress(String path);

        void onScanFinished();
    }
}
