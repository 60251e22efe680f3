/*
 * Root of the playback notifications; it holds the context, the system NotificationManager and a
 * fixed dark flag for subclasses. create picks the subclass from the current item and the device,
 * and buildNotification turns a NotificationInfo into the Notification.
 */
package notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import app.media.MusicPreferences;
import artwork.ArtworkInfo;
import musicnotification.ColorNotification;
import musicnotification.CustomNotification;
import musicnotification.LegacyNotification;
import util.AndroidVersion;
import util.DeviceUtil;

public abstract class BaseNotification {

    protected Context context;
    protected NotificationManager notificationManager;
    protected final boolean dark;

    protected BaseNotification(Context context, boolean dark) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.dark = dark;
    }

    public static BaseNotification create(Context context, NotificationInfo info, boolean dark) {
        // Audio items use the custom layout when it is supported and old_notification is off.
        // Otherwise color_notification, true by default, chooses between the colour and legacy
        // styles. Other items use RemoteViewNotification before Lollipop and
        // MediaStyleNotification from Lollipop on.
        if (info.getCurrentItem().isAudio()) {
            if (AndroidVersion.isCustomNotificationSupported() && !MusicPreferences.getSharedInstance().getBoolean("old_notification", false)) {
                return new CustomNotification(context, dark);
            }
            if (MusicPreferences.getSharedInstance().getBoolean("color_notification", true)) {
                return new ColorNotification(context, dark);
            }else {
                return new LegacyNotification(context, dark);
            }
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return new RemoteViewNotification(context, dark);
        } else {
            return new MediaStyleNotification(context, dark);
        }
    }

    public abstract Notification buildNotification(NotificationInfo notificationInfo);

    protected int getBackgroundColor(ArtworkInfo info) {
        // Dark mode returns a fixed dark colour only on flagged Android 9 devices and 0 elsewhere;
        // light mode always returns a fixed opaque colour.
        if (dark) {
            // some Android 9 devices need an explicit dark background
            return Build.VERSION.SDK_INT == Build.VERSION_CODES.P && DeviceUtil.needsDarkNotificationColor() ? 0xFF262626 : 0;
        } else {
            return 0xFFF5F5F5;
        }
    }

}
