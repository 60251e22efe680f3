package permission;

import android.content.Context;

import app.util.AppContext;

/**
 * Placement limits of the app wall.
 */
public class PermissionUtil {

    /**
     * The lowest gift order the named placement shows ("wall": the app wall page); gifts below
     * it are kept for other placements. Stored with the app wall's settings, 0 when unset.
     */
    public static int getLimit(String placement) {
        return AppContext.getInstance().getContext()
                .getSharedPreferences("app_wall", Context.MODE_PRIVATE)
                .getInt("limit_" + placement, 0);
    }

    /** True when the media permissions (MediaPermissions.getMediaPermissions) are all granted. */
    public static boolean checkMediaPermission(Context context) {
        return com.lb.library.permission.PermissionHelper.hasPermissions(context,
                app.ads.util.MediaPermissions.getMediaPermissions());
    }

    /** True when the app holds all-files access (Android 11 and later). */
    public static boolean isAccessGranted(Context context) {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R
                && android.os.Environment.isExternalStorageManager(android.os.Environment.getExternalStorageDirectory());
    }

    public static String[] getMediaPermissions() {
        return app.ads.util.MediaPermissions.getMediaPermissions();
    }

    public static dialog.PermissionDialogConfig createDialogConfig(Context context) {
        return helper.EditTextStyler.createDialogConfig(context);
    }

    /** Told when the overlay permission asked for has been granted. */
    public interface OverlayCallback {
        void onOverlayGranted();
    }

    /** The request code of the overlay permission asked for and not answered yet, 0 when none. */
    private static int pendingOverlayRequest;

    /** True when the app may draw over other apps. */
    public static boolean hasOverlayPermission(Context context) {
        return android.provider.Settings.canDrawOverlays(context);
    }

    /** Opens the system page where the user grants this app the overlay permission. */
    public static void requestOverlayPermission(android.app.Activity activity, int requestCode) {
        pendingOverlayRequest = requestCode;
        activity.startActivityForResult(new android.content.Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                android.net.Uri.parse("package:" + activity.getPackageName())), requestCode);
    }

    /**
     * Back from the overlay permission page: when the request with this code was made, it ends
     * here, and the callback runs if the permission was granted.
     */
    public static void requestOverlayPermission(android.app.Activity activity, int requestCode, OverlayCallback callback) {
        if (pendingOverlayRequest == requestCode) {
            pendingOverlayRequest = 0;
            if (hasOverlayPermission(activity)) {
                callback.onOverlayGranted();
            }
        }
    }

    /** The value at fraction (0..1) of the way from start to end. */
    public static float lerp(float start, float end, float fraction) {
        return start + (end - start) * fraction;
    }
}
