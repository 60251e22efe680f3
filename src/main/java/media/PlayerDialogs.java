package media;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import free.online.hd.video.player.R;

/**
 * Dialogs of the video player's settings.
 */
public final class PlayerDialogs {

    private PlayerDialogs() {
    }

    /**
     * Explains that the floating window needs the draw-over-apps permission and, on OK, opens the
     * system screen that grants it (answered as NetworkChecker.REQUEST_OVERLAY); markRequesting
     * records that the answer is awaited.
     */
    public static void showSettingDialog(final Activity activity, final boolean markRequesting) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.float_permission_title)
                .setMessage(R.string.float_permission_message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> NetworkChecker.requestPermission(activity, markRequesting))
                .show();
    }
}
