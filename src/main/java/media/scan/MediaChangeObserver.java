/*
 * Debounces MediaStore change callbacks into one scan posted to the main looper; lastChangeTime
 * records when the last scan was started.
 */
package media.scan;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 媒体文件变化监听，如果多媒体文件有变化，6秒后开始扫描
 */
public class MediaChangeObserver extends ContentObserver {

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            MediaScanManager.getInstance().startScan();
            lastChangeTime = System.currentTimeMillis();
        }
    };
    private long lastChangeTime;

    public MediaChangeObserver() {
        super(null);
    }

    @Override
    public void onChange(boolean selfChange) {
        if (!selfChange) {
            // Any pending scan is dropped first, so a burst of changes collapses into one; while a
            // scan runs, none is rescheduled.
            handler.removeMessages(1);
            if (!MediaScanManager.getInstance().isScanning()) {
                // With the last start 2000 ms ago this gives 4000. At 10000 ms ago, or with
                // lastChangeTime still 0, it is negative and 1000 is used.
                long millis = 6000 - (System.currentTimeMillis() - lastChangeTime);
                millis = Math.max(1000, millis);
                handler.sendEmptyMessageDelayed(1, millis);
            }
        }
    }
}
