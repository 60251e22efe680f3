package app.permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Asks for the all-files storage access that Android 11 and later grant in the system settings.
 */
public final class PermissionRequester {

    private PermissionRequester() {
    }

    /** Opens the app's all-files access setting; the activity hears back under requestCode. */
    public static void requestPermission(Activity activity, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }
}
