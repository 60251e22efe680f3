/*
 * Builds the older notification style from a custom RemoteViews layout. Its previous, play/pause,
 * next and exit buttons fire the intents from NotificationInfo, and it shows the artwork, title
 * and artist. The layout is set as the custom content view of a NotificationCompat builder,
 * together with the title, album, large icon and tap intent.
 */
package notification;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import free.online.hd.video.player.R;

public class RemoteViewNotification extends BaseNotification {

    public RemoteViewNotification(Context context, boolean dark) {
        super(context, dark);
    }

    @Override
    public Notification buildNotification(NotificationInfo notificationInfo) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notify_layout_video);
        remoteViews.setOnClickPendingIntent(R.id.notify_play_pre, notificationInfo.getPreviousIntent(context));
        remoteViews.setOnClickPendingIntent(R.id.notify_play_pause, notificationInfo.getPlayPauseIntent(context));
        remoteViews.setOnClickPendingIntent(R.id.notify_next, notificationInfo.getNextIntent(context));
        remoteViews.setOnClickPendingIntent(R.id.notify_exit, notificationInfo.getCloseIntent(context));
        Bitmap bitmap = notificationInfo.getArtwork(0).getBitmap();
        // A missing or recycled bitmap cannot go into RemoteViews, so the artwork resource
        // matching the dark flag is shown instead.
        if (bitmap != null && !bitmap.isRecycled()) {
            remoteViews.setImageViewBitmap(R.id.notify_image, bitmap);
        } else {
            remoteViews.setImageViewResource(R.id.notify_image, notificationInfo.getArtworkResId(0, dark));
        }
        // The button image follows the play state at build time, so the icon changes only when the
        // notification is rebuilt.
        remoteViews.setImageViewResource(R.id.notify_play_pause, notificationInfo.isPlaying() ? R.drawable.notify_pause_selector : R.drawable.notify_play_selector);
        remoteViews.setTextViewText(R.id.notify_text, notificationInfo.getTitle());
        remoteViews.setTextViewText(R.id.notify_msg, notificationInfo.getArtistName());

        Bitmap largeIcon = notificationInfo.getArtwork(1).getBitmap();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getPackageName());
        builder.setContentTitle(notificationInfo.getTitle());
        builder.setSubText(notificationInfo.getAlbumName());
        builder.setCustomContentView(remoteViews);
        builder.setContentIntent(notificationInfo.getContentIntent(context));
        builder.setSmallIcon(notificationInfo.getSmallIcon());
        // A recycled large icon is dropped, and null leaves the notification without one.
        builder.setLargeIcon(largeIcon != null && !largeIcon.isRecycled() ? largeIcon : null);
        builder.setOngoing(true);
        builder.setTicker(notificationInfo.getTitle());
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        //android 8.0
        String channelId = "video_play_channel_1";
        builder.setChannelId(channelId);
        builder.setWhen(System.currentTimeMillis());
        builder.setShowWhen(false);
        builder.setOnlyAlertOnce(false);
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        return builder.build();
    }

}
