package dialogaction;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;

/**
 * The screen a permission request is made from: it shows the explanation and receives the result
 * in its onRequestPermissionsResult.
 */
public class DialogAction {
    private final Activity activity;

    private DialogAction(Activity activity) {
        this.activity = activity;
    }

    public static DialogAction newInstance(Activity activity) {
        return new DialogAction(activity);
    }

    public Activity getContext() {
        return activity;
    }

    public boolean shouldShowRationale(String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public void requestPermissions(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
