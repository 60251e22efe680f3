/*
 * Builds the media-style notification for video playback, with five actions, the artwork as large
 * icon, an optional palette colour and the app's media session token. Before Android 8.0 it clears
 * defaults. From 8.0 on, it creates the low-importance channel on any build that finds it missing.
 * Action order matters because the compact view selects actions by index.
 */
package notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.NotificationCompat;

import app.player2.VideoPlaybackController;
import app.playmode.PlayModes;
import artwork.ArtworkInfo;
import free.online.hd.video.player.R;
import androidx.media.app.NotificationCompat.MediaStyle;
import app.util.AppContext;
import util.AndroidVersion;
import util.DeviceUtil;

public class MediaStyleNotification extends ArtworkNotification {

    public MediaStyleNotification(Context context, boolean dark) {
        super(context, dark);
    }

    @SuppressLint("NewApi")
    @Override
    public Notification buildNotification(NotificationInfo notificationInfo) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName());

        // notification channels exist only on Android 8.0 and later
        if (!AndroidVersion.isOreoOrLater()) {
            builder.setDefaults(0);
        } else if (notificationManager.getNotificationChannel("video_play_channel_1") == null) {
            NotificationChannel videoChannel = new NotificationChannel("video_play_channel_1", "Video channel_1", NotificationManager.IMPORTANCE_LOW);
            videoChannel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            videoChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(videoChannel);
        }

        ArtworkInfo info = notificationInfo.getArtwork(1);
        // Without artwork, the size-1 light fallback resource is loaded through the soft cache in
        // ArtworkNotification.
        Bitmap largeIcon = info.hasBitmap() ? info.getBitmap() : loadBitmap(notificationInfo.getArtworkResId(1, false));

        builder.setContentTitle(notificationInfo.getTitle());
        builder.setSubText(notificationInfo.getAlbumName());
        builder.setLargeIcon(largeIcon);

        // mode
        VideoPlaybackController playbackController = VideoPlaybackController.getInstance();
        // Action index 0 is the play-mode button, with its icon taken from the controller's
        // default mode.
        builder.addAction(PlayModes.modeDrawable(playbackController.getDefaultMode()), "Random", notificationInfo.getRandomIntent(context));

        // previous
        PendingIntent previousIntent = notificationInfo.getPreviousIntent(context);
        // Previous is index 1; play/pause becomes 2, next 3 and stop 4, the order that
        // setShowActionsInCompactView relies on.
        builder.addAction(R.drawable.video_previous_black, "PREVIOUS", previousIntent);

        // play/pause
        if (notificationInfo.isPlaying()) {
            builder.addAction(R.drawable.video_pause_black, "PAUSE", notificationInfo.getPlayPauseIntent(context));
        } else {
            builder.addAction(R.drawable.video_play_black, "PLAY", notificationInfo.getPlayPauseIntent(context));
        }

        // next
        builder.addAction(R.drawable.video_next_black, "NEXT", notificationInfo.getNextIntent(context));

        // stop
        builder.addAction(R.drawable.video_close_black, "STOP", notificationInfo.getCloseIntent(context));
        builder.setContentIntent(notificationInfo.getContentIntent(context));
        builder.setSmallIcon(notificationInfo.getSmallIcon());
        builder.setOngoing(true);
        builder.setTicker(notificationInfo.getTitle());
        builder.setPriority(Notification.PRIORITY_MAX);
        // Same channel id as the one created above, so on Android 8.0 and later the notification
        // goes to that channel.
        builder.setChannelId("video_play_channel_1");
        builder.setWhen(System.currentTimeMillis());
        builder.setOnlyAlertOnce(false);
        builder.setShowWhen(false);
        builder.setNumber(0);

        // Colorize
        boolean fixColor = DeviceUtil.needsNotificationIconFix() && Build.VERSION.SDK_INT == Build.VERSION_CODES.P;
        // On Android 9 devices that DeviceUtil flags, the colour and colorized flag are left
        // unset; elsewhere the background comes from the artwork palette or the base default.
        if (!fixColor) {
            builder.setColor(getBackgroundColor(info));
            builder.setColorized(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        }

        MediaStyle style = new MediaStyle();
        style.setShowCancelButton(true);
        style.setCancelButtonIntent(notificationInfo.getCloseIntent(context));
        // The collapsed view shows previous, play/pause and next; adding an action before them
        // shifts which buttons appear.
        style.setShowActionsInCompactView(1, 2, 3);
        MediaSessionCompat mediaSessionCompat = AppContext.getInstance().getMediaSession();
        // The session token is attached only when AppContext has a session, which links the
        // notification to the system media controls.
        if (mediaSessionCompat != null) {
            style.setMediaSession(mediaSessionCompat.getSessionToken());
        }
        // Calling build on the style returns the builder's notification with the media style
        // applied, so the builder must be set first.
        style.setBuilder(builder);
        return style.build();
    }

}
