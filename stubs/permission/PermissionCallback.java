package permission;

/**
 * Stand-in for the maker's ROM permission library (permission.PermissionCallback), which is not
 * available here: told whether a permission asked for is allowed.
 */
public interface PermissionCallback {
    void onResult(boolean allowed);
}
