/*
 * Asks whether to leave a running scan. On confirm, interruptScan is called when the host is a
 * ScanMusicActivity; cancel does nothing, and neither method dismisses the dialog.
 */
package app.media.action;

import android.app.Activity;

import com.prisario.music.activity.ScanMusicActivity;

import free.online.hd.video.player.R;

import app.dialog.CommonDialog;

public class ScanAction extends MediaAction {

    public ScanAction(ActionParams params) {
        super(params);
    }

    @Override
    public void onConfirm(CommonDialog dialog) {
        Activity activity = dialog.getHostActivity();
        if (activity instanceof ScanMusicActivity) {
            ((ScanMusicActivity) activity).interruptScan();
        }
    }

    @Override
    public void onCancel(CommonDialog dialog) {

    }

    @Override
    public void setupDialog(CommonDialog dialog) {
        dialog.setTitle(R.string.exit);
        dialog.setMessage(R.string.scan_interrupt);
        dialog.setOkText(R.string.exit);
    }
}
