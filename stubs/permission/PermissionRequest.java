package permission;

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

    /** The request for the permission of the given type, granted (status 0) on stock Android. */
    public static PermissionRequest of(int type) {
        return new PermissionRequest(type, 0, null);
    }

    /** How the permission can be asked for, as flags; none on stock Android. */
    public int getPermissions() {
        return 0;
    }
}
