/*
 * Scans a set of root directories for audio files that MediaStore does not list yet, running one
 * FileScanTask per root on its own thread pool and collecting their callbacks. Progress is posted
 * to the handler as message 0 with the current directory path, at most once every 100 ms. The
 * result is posted as message 1 with a String array of the found paths, unless the scan was
 * cancelled. The AtomicInteger created in start is shared by all tasks, so that only the task
 * finishing the last directory reports completion.
 */
package scan;

import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import executor.BackgroundExecutor;
import util.CancelFlag;
import app.util.Logger;

public class AudioScanner implements FileScanTask.ScanListener {

    private final CancelFlag cancelFlag;
    private final MusicFileFinder finder;
    private final ThreadPoolExecutor executor;
    private final List<String> scannedPaths;
    private final List<String> pendingPaths = new ArrayList<>();
    private final Handler handler;

    /**
     * Copies the caller's paths so later changes to that list don't reach start; a null list gives
     * an empty scan that finishes at once.
     */
    public AudioScanner(Handler handler, List<String> pendingPaths) {
        if (pendingPaths != null) {
            this.pendingPaths.addAll(pendingPaths);
        }
        this.handler = handler;
        cancelFlag = new CancelFlag();
        executor = BackgroundExecutor.newExecutor("AudioScanThread", Runtime.getRuntime().availableProcessors() + 1);
        finder = new MusicFileFinder();
        scannedPaths = new ArrayList<>();
    }

    public void cancel() {
        // Only sets the flag: running tasks stop listing directories, and onScanFinished then
        // posts no result.
        cancelFlag.cancel();
    }

    private long lastProgressTime = 0;
    /**
     * Two separate locks, so throttling progress never waits on threads adding found paths.
     */
    private final byte[] fileLock = new byte[0];
    private final byte[] progressLock = new byte[0];

    @Override
    public void onProgress(String path) {
        synchronized (progressLock) {
            // report progress at most once every 100 ms
            long now = SystemClock.elapsedRealtime();
            // With one message sent at 1000 ms, a call at 1050 is dropped and a call at 1120 is
            // sent; the dropped paths are not shown.
            if (now - lastProgressTime > 100) {
                lastProgressTime = now;
                this.handler.obtainMessage(0, path).sendToTarget();
            }
        }
    }

    @Override
    public void onFileFound(String path) {
        synchronized (fileLock) {
            // Tasks on several pool threads add paths at the same time and ArrayList is not
            // thread-safe, hence the lock.
            scannedPaths.add(path);
        }
    }

    long startTime = SystemClock.elapsedRealtime();

    @Override
    public void onScanFinished() {
        if (Logger.isDebug) {
            Log.e("ScanCalculator", "onAudioScanFinished :" + (SystemClock.elapsedRealtime() - startTime));
        }
        synchronized (fileLock) {
            if (!cancelFlag.isCancelled()) {
                // The paths are copied into an array under the same lock, so the handler gets a
                // snapshot no scan thread changes afterwards.
                String[] filePaths = new String[scannedPaths.size()];
                scannedPaths.toArray(filePaths);
                this.handler.obtainMessage(1, filePaths).sendToTarget();
            }
        }
    }

    public void start() {
        startTime = SystemClock.elapsedRealtime();
        // The counter starts at the number of roots. With no pending paths no task runs, so
        // onScanFinished is called directly.
        if (pendingPaths.isEmpty()) {
            onScanFinished();
            return;
        }
        AtomicInteger pendingCount = new AtomicInteger(pendingPaths.size());
        for (String path : pendingPaths) {
            FileScanTask task = new FileScanTask(executor, finder, pendingCount, this, cancelFlag, new File(path));
            executor.execute(task);
        }
    }
}
