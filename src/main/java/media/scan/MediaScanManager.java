/*
 * Process-wide singleton that starts media scans. It registers a content observer on the external
 * audio and video tables plus a storage listener, and both paths end in startScan, which queues a
 * ScanTask on the background executor. That task calls scanMedia, which runs a MediaStoreScanner
 * against the application. The scanning flag changes only through setScanning, and the observer
 * reads it to skip scheduling.
 */
package media.scan;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.MediaStore;

import com.lb.library.storage.StorageHelper;

import navigation.BackPressHandler;

import util.AndroidVersion;
import app.util.AppContext;

import executor.BackgroundExecutor;

/**
 * 歌曲扫描管理类
 */
public class MediaScanManager implements BackPressHandler {

    private static MediaScanManager instance;

    private boolean registered = false;
    private final MediaChangeObserver observer;

    private MediaScanManager() {
        observer = new MediaChangeObserver();
    }

    public static MediaScanManager getInstance() {
        if (instance == null) {
            synchronized (MediaScanManager.class) {
                if (instance == null) {
                    instance = new MediaScanManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void onStorageChanged() {
        startScan();
    }

    private boolean scanning;

    public boolean isScanning() {
        return scanning;
    }

    /**
     * 注册媒体文件监听
     *
     * @param context 上下文
     */
    public void register(Context context) {
        if (!registered) {
            registered = true;
            StorageHelper.addStorageListener(this);
            // From Android Q on, notifyForDescendants is true, so changes to item URIs under the
            // table also reach the observer. The registered flag keeps repeated calls from adding
            // the listener and observer twice.
            context.getContentResolver().registerContentObserver(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, AndroidVersion.isAtLeast(Build.VERSION_CODES.Q), observer);
            context.getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, AndroidVersion.isAtLeast(Build.VERSION_CODES.Q), observer);
        }
    }

    /**
     * 开始扫描歌曲
     */
    public void startScan() {
        synchronized (this) {
            // Every call queues its own task; the lock covers only the submission and does not
            // merge repeated requests.
            BackgroundExecutor.getExecutor().execute(new ScanTask());
        }
    }

    public void setScanning(boolean scanning) {
        this.scanning = scanning;
    }

    public ScanResult scanMedia(boolean fullScan, boolean rescan) {
        Application application = AppContext.getInstance().getApplication();
        if (application != null) {
            return new MediaStoreScanner().scan(application, fullScan, rescan);
        }
        // Without an application no scan runs, and an empty result with every count at zero is
        // returned.
        return new ScanResult();
    }

    /**
     * 反注册媒体文件监听
     *
     * @param context 上下文
     */
    public void unregister(Context context) {
        if (registered) {
            registered = false;
            StorageHelper.removeStorageListener(this);
            // One unregister call removes the observer from both URIs it was registered on.
            context.getContentResolver().unregisterContentObserver(observer);
        }
    }
}
