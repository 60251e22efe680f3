package dialogsupport;

import android.content.DialogInterface;

import com.prisario.music.dialog.DialogOpenVideoPermission;

/**
 * Told when a dialog has been dismissed; what follows depends on the type. Type 0, the video
 * permission dialog: left without going to the settings, the screen that needs the permission
 * closes.
 */
public class DismissListener implements DialogInterface.OnDismissListener {
    private final Object dialog;
    private final int type;

    public DismissListener(Object dialog, int type) {
        this.dialog = dialog;
        this.type = type;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (type == 0) {
            DialogOpenVideoPermission permissionDialog = (DialogOpenVideoPermission) dialog;
            if (permissionDialog.needPermission && permissionDialog.activity != null) {
                permissionDialog.activity.finish();
            }
        }
    }
}
