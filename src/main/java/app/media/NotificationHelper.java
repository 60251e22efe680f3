package app.media;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Intents and pending intents that open the app's screens and reach its service, from
 * notifications, widgets and shortcuts.
 */
public final class NotificationHelper {

    private NotificationHelper() {
    }

    /** Opens the screen cls, in a task of its own when started from outside an activity. */
    public static Intent createClassIntent(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** Opens the app's launch screen with the folder path as extra "path". */
    public static Intent createPathIntent(Context context, String path) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).setPackage(context.getPackageName());
        }
        intent.putExtra("path", path);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** A pending intent that starts the activity intent. */
    public static PendingIntent createPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    /** A pending intent that sends the intent to the service. */
    public static PendingIntent getServicePendingIntent(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getService(context, requestCode, intent, flags);
    }
}
