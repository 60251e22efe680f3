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
}
