package app.media;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * Checks of special permissions.
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    /** True when the app may draw over other apps (the floating video window). */
    public static boolean hasFloatPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
