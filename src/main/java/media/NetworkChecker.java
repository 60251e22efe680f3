package media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The network check, and the permission to draw over other apps that the floating video window
 * needs: its check, its request (answered as request code 10119) and whether a request is still
 * open.
 */
public final class NetworkChecker {

    /** The request code the overlay permission screen answers with. */
    public static final int REQUEST_OVERLAY = 10119;

    private static boolean requesting;

    private NetworkChecker() {
    }

    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Whether the app may draw over other apps; always true before Android 6.
     */
    public static boolean hasPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Opens the system screen that grants the permission; markRequesting records that an answer
     * is awaited.
     */
    public static void requestPermission(Activity activity, boolean markRequesting) {
        requesting = markRequesting;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, REQUEST_OVERLAY);
        }
    }

    public static boolean isRequesting() {
        return requesting;
    }

    public static void setRequesting(boolean requesting) {
        NetworkChecker.requesting = requesting;
    }
}
