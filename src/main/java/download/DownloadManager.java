/*
 * Runs HTTP downloads of video links into the public Download folder and keeps their state in
 * DownloadDatabase. addTask names the target file and records a waiting task; start marks it
 * downloading and runs download on a new thread; pause and delete take it out of runningTasks,
 * which the thread checks between reads to stop. Success marks the row finished, has the media
 * scanner index the file and posts a RefreshEvent; an error marks it failed. Progress reaches
 * listeners that are FragmentDownloadProgress through snapshots posted to the main thread.
 */
package download;

import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.prisario.video.entity.DownloadFile;
import com.prisario.video.fragment.FragmentDownloadProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.util.AppContext;
import dispatch.EventDispatcher;
import events.RefreshEvent;
import util.FileUtil;

/**
 * Downloads video links over HTTP into the Download folder, one thread per task. The progress list
 * (a listener) is told of each task's progress; a finished file is added to the media library and
 * the screens reload their lists.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    public final List<DownloadListener> listeners = new ArrayList<>();
    /** The tasks downloading now and the ones waiting, by link. */
    public final HashMap<String, DownloadFile> runningTasks = new HashMap<>();
    public final HashMap<String, DownloadFile> waitingTasks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /** Makes a waiting task for the link, saved under the Download folder. */
    public synchronized DownloadFile addTask(String url) {
        DownloadFile file = new DownloadFile();
        file.url = url;
        // The last segment of the link's path names the file; a link with no path segment gets
        // "video".
        String name = android.net.Uri.parse(url).getLastPathSegment();
        if (name == null) {
            name = "video";
        }
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        folder.mkdirs();
        File target = new File(folder, name);
        // Counts up until the name is free on disk, trying 1, then 2 and so on, with the number
        // placed between the name's base and its extension as FileUtil splits them.
        for (int i = 1; target.exists(); i++) {
            target = new File(folder, FileUtil.getNameWithoutExtension(name) + "(" + i + ")" + FileUtil.getExtension(name, true));
        }
        file.title = target.getName();
        file.savePath = target.getPath();
        file.downloadDate = System.currentTimeMillis();
        file.downloadState = DownloadDatabase.STATE_WAITING;
        // insert fills file.id before the task is queued.
        DownloadDatabase.getInstance().insert(file);
        waitingTasks.put(url, file);
        return file;
    }

    /** Downloads the task's link from the start on a thread of its own. */
    public synchronized void start(final DownloadFile file) {
        // A link already downloading is not started twice.
        if (runningTasks.containsKey(file.url)) {
            return;
        }
        file.downloadState = DownloadDatabase.STATE_DOWNLOADING;
        // Progress starts again at 0 because download reopens the target with FileOutputStream,
        // which truncates it.
        file.downloadedSize = 0;
        DownloadDatabase.getInstance().update(file);
        runningTasks.put(file.url, file);
        waitingTasks.remove(file.url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(file);
            }
        }, "download").start();
    }

    /** Stops the task; it stays in the list as paused. */
    public synchronized void pause(DownloadFile file, boolean notify) {
        // Taking the task out of runningTasks is what stops its thread: the next isRunning check
        // fails and download returns, leaving the partly written file.
        runningTasks.remove(file.url);
        waitingTasks.remove(file.url);
        file.downloadState = DownloadDatabase.STATE_PAUSED;
        DownloadDatabase.getInstance().update(file);
        if (notify) {
            notifyProgress(file);
        }
    }

    /** Stops the task and forgets it; deleteFile also removes what was saved. */
    public synchronized void delete(DownloadFile file, boolean deleteFile) {
        runningTasks.remove(file.url);
        waitingTasks.remove(file.url);
        DownloadDatabase.getInstance().delete(file);
        if (deleteFile && file.savePath != null) {
            new File(file.savePath).delete();
        }
    }

    private synchronized boolean isRunning(DownloadFile file) {
        // Compares objects, not links, so a thread keeps going only while its own DownloadFile is
        // the one registered; pause, delete or another object under the same link stop it.
        return runningTasks.get(file.url) == file;
    }

    private void download(DownloadFile file) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(file.url).openConnection();
            // getContentLength is -1 when the server sends no length; on success totalSize is
            // replaced by the bytes read.
            file.totalSize = connection.getContentLength();
            long lastNotify = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file.savePath)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (!isRunning(file)) {
                        return;
                    }
                    out.write(buffer, 0, read);
                    file.downloadedSize += read;
                    // Allows at most one update per 200 ms, so a stream of 8 KB reads does not
                    // flood the main thread.
                    if (System.currentTimeMillis() - lastNotify > 200) {
                        lastNotify = System.currentTimeMillis();
                        notifyProgress(file);
                    }
                }
            }
            // The last check and the finished state happen under the manager's lock, so pause or
            // delete cannot slip in between and have their state overwritten.
            synchronized (this) {
                if (!isRunning(file)) {
                    return;
                }
                runningTasks.remove(file.url);
                file.totalSize = file.downloadedSize;
                file.downloadState = DownloadDatabase.STATE_FINISHED;
                DownloadDatabase.getInstance().update(file);
            }
            MediaScannerConnection.scanFile(AppContext.getInstance().getContext(), new String[]{file.savePath}, null, null);
            notifyFinished(file);
        } catch (Exception e) {
            // Only a task still registered is marked failed; a paused or deleted task keeps what
            // pause or delete left.
            synchronized (this) {
                if (isRunning(file)) {
                    runningTasks.remove(file.url);
                    file.downloadState = DownloadDatabase.STATE_FAILED;
                    DownloadDatabase.getInstance().update(file);
                }
            }
            notifyProgress(file);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Shows the task's progress and state in the progress lists. */
    private void notifyProgress(final DownloadFile file) {
        // Values are read on the calling thread before posting, so the main thread shows them as
        // they were at this call while the download thread keeps changing file.
        final long downloaded = file.downloadedSize;
        final long total = file.totalSize;
        final int state = file.downloadState;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners()) {
                    if (listener instanceof FragmentDownloadProgress) {
                        FragmentDownloadProgress fragment = (FragmentDownloadProgress) listener;
                        int index = fragment.downloadFiles.indexOf(file);
                        if (index != -1) {
                            // The entry that indexOf finds in the fragment's own list gets the
                            // snapshot values; it need not be the same object as file.
                            DownloadFile shown = fragment.downloadFiles.get(index);
                            shown.downloadedSize = downloaded;
                            shown.totalSize = total;
                            shown.downloadState = state;
                            fragment.adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /** Takes the finished task off the progress lists and has the screens reload their lists. */
    private void notifyFinished(final DownloadFile file) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners()) {
                    if (listener instanceof FragmentDownloadProgress) {
                        ((FragmentDownloadProgress) listener).removeDownloadFile(file);
                    }
                }
                EventDispatcher.getInstance().post(new RefreshEvent());
            }
        });
    }

    /**
     * Copied under the manager's lock so the main-thread loops walk a snapshot.
     */
    private synchronized List<DownloadListener> listeners() {
        return new ArrayList<>(listeners);
    }
}
