package permissioncompat;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Whether to explain a permission before asking again.
 */
public final class PermissionRationale {

    private PermissionRationale() {
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }
}
