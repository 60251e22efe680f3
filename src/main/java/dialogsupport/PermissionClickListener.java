package dialogsupport;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.prisario.music.dialog.DialogOpenVideoPermission;

/**
 * The buttons of the video permission dialog. Type 0 (settings): opens the app's settings page,
 * where the permission can be granted, and closes the dialog. Type 1 (cancel): closes the dialog.
 */
public class PermissionClickListener implements View.OnClickListener {
    private final DialogOpenVideoPermission dialog;
    private final int type;

    public PermissionClickListener(DialogOpenVideoPermission dialog, int type) {
        this.dialog = dialog;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        if (type == 0) {
            dialog.needPermission = false;
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", v.getContext().getPackageName(), null));
            dialog.activity.startActivity(intent);
        }
        dialog.dismiss();
    }
}
