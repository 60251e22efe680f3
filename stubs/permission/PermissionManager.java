package permission;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Stand-in for the maker's helper for phone-maker (ROM) permissions such as "create home-screen
 * shortcuts" (permission.PermissionManager), which is not available here. Stock Android has no
 * such permissions, so every request reports status 0 (granted); asking opens the app's settings.
 */
public class PermissionManager {
    private static final PermissionManager INSTANCE = new PermissionManager();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    /** The state of the permission of the given type (16: home-screen shortcuts). */
    public PermissionRequest getRequest(Activity activity, int type) {
        return new PermissionRequest(type, 0, activity.getString(activity.getApplicationInfo().labelRes));
    }

    public void requestPermission(Activity activity, PermissionRequest request) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    /** Same as {@link #getRequest(Activity, int)}. */
    public PermissionRequest checkPermission(Activity activity, int type) {
        return getRequest(activity, type);
    }

    /** Same as {@link #requestPermission(Activity, PermissionRequest)}. */
    public void openPermissionSettings(Activity activity, PermissionRequest request) {
        requestPermission(activity, request);
    }
}
