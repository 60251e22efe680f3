package media;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import free.online.hd.video.player.R;

/**
 * Dialogs of the video player's settings.
 */
public final class PlayerDialogs {

    /** The request code of the overlay-permission settings screen. */
    public static final int REQUEST_FLOAT_PERMISSION = 10119;

    private PlayerDialogs() {
    }

    /**
     * Explains that the floating window needs the draw-over-apps permission and, on OK, opens the
     * system screen that grants it; with forResult the activity hears back under
     * REQUEST_FLOAT_PERMISSION.
     */
    public static void showSettingDialog(final Activity activity, final boolean forResult) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.float_permission_title)
                .setMessage(R.string.float_permission_message)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + activity.getPackageName()));
                    if (forResult) {
                        activity.startActivityForResult(intent, REQUEST_FLOAT_PERMISSION);
                    } else {
                        activity.startActivity(intent);
                    }
                })
                .show();
    }
}
