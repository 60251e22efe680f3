package callback;

import androidx.core.app.ActivityCompat;

import java.util.List;

/**
 * The host of a runtime permission request: told which of the asked permissions were granted and
 * which were denied.
 */
public interface LifecycleListener extends ActivityCompat.OnRequestPermissionsResultCallback {

    void onPermissionsGranted(int requestCode, List<String> perms);

    void onPermissionsDenied(int requestCode, List<String> perms);
}
