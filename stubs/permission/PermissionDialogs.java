package permission;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.widget.Toast;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the maker's ROM permission library (permission.PermissionDialogs), which is not
 * available here. showTip tells the user what to allow and remembers the request code;
 * requestPermission, called when the screen comes back, answers a remembered code once. Stock
 * Android has no such ROM permissions, so the answer is "allowed".
 */
public final class PermissionDialogs {
    private static final Set<Integer> pending = new HashSet<>();

    private PermissionDialogs() {
    }

    /**
     * Whether the app may show a floating window (draw over other apps).
     */
    public static boolean hasPermission(Context context) {
        return Settings.canDrawOverlays(context);
    }

    public static void showTip(Activity activity, String message, int requestCode) {
        pending.add(requestCode);
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }

    public static void requestPermission(Activity activity, int requestCode, PermissionCallback callback) {
        if (pending.remove(requestCode)) {
            callback.onResult(true);
        }
    }
}
