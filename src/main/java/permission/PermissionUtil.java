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
        return android.os.Build.VERSION.SDK_INT >= 30
                && android.os.Environment.isExternalStorageManager(android.os.Environment.getExternalStorageDirectory());
    }

    public static String[] getMediaPermissions() {
        return app.ads.util.MediaPermissions.getMediaPermissions();
    }

    public static dialog.PermissionDialogConfig createDialogConfig(Context context) {
        return helper.EditTextStyler.createDialogConfig(context);
    }
}
