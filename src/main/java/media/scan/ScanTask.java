/*
 * Runs one background scan with fullScan and rescan both false, discarding the result.
 */
package media.scan;

/**
 * 歌曲扫描任务
 */

public class ScanTask implements Runnable {
    @Override
    public void run() {
        MediaScanManager.getInstance().scanMedia(false, false);
    }
}
