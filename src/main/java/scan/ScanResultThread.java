/*
 * Runs the MediaScanManager scan on a new thread, posts its ScanResult to the handler as message
 * 4, and then drops the handler reference. Instances are made only through startScan, which starts
 * the thread at once.
 */
package scan;

import android.content.Context;
import android.os.Handler;

import media.scan.MediaScanManager;
import media.scan.ScanResult;

public class ScanResultThread extends Thread {
    private Handler handler;

    private ScanResultThread(Context c, Handler handler) {
        this.handler = handler;
        c.getApplicationContext();
    }

    @Override
    public void run() {
        ScanResult data = MediaScanManager.getInstance().scanMedia(false, true);
        if (handler != null) {
            handler.obtainMessage(4, data).sendToTarget();
        }
        handler = null;
    }

    public static void startScan(Context c, Handler handler) {
        ScanResultThread thread = new ScanResultThread(c, handler);
        thread.start();
    }
}
