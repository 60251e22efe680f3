package permission;

import app.util.AppContext;
import free.online.hd.video.player.R;

/**
 * Stand-in for the maker's ROM permission state (permission.PermissionRequest), which is not
 * available here: the type, its status (0 granted, 1 denied, 2 unknown) and the name shown to the
 * user.
 */
public class PermissionRequest {
    private final int type;
    private final int status;
    private final String displayName;

    public PermissionRequest(int type, int status, String displayName) {
        this.type = type;
        this.status = status;
        this.displayName = displayName;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * The request for the permission of the given type (32: notifications), granted (status 0)
     * on stock Android, named as the system settings name it.
     */
    public static PermissionRequest of(int type) {
        return new PermissionRequest(type, 0, type == 32
                ? AppContext.getInstance().getContext().getString(R.string.permission_name_notifications) : null);
    }

    /** How the permission can be asked for, as flags; none on stock Android. */
    public int getPermissions() {
        return 0;
    }
}
