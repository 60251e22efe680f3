/*
 * Builds the music notification from a custom RemoteViews layout, and also owns the channel and
 * base builder that ColorNotification and LegacyNotification reuse. createBuilder makes sure the
 * channel exists before a builder is bound to it, then sets the texts and the open and dismiss
 * intents. buildNotification fills the layout from the NotificationInfo and the artwork, then
 * hangs it on that builder.
 */
package musicnotification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import artwork.ArtworkInfo;
import free.online.hd.video.player.R;
import notification.ArtworkNotification;
import notification.NotificationInfo;
import util.AndroidVersion;

/**
 * The music notification with the app's own layout: artwork, title, artist and the previous,
 * play/pause, next and close buttons. BaseNotification.create() picks it for audio by default.
 */
public class CustomNotification extends ArtworkNotification {

    /**
     * Shared by every builder made through createBuilder.
     */
    static final String CHANNEL_ID = "music_play_channel";

    public CustomNotification(Context context, boolean dark) {
        super(context, dark);
    }

    /**
     * A builder on the silent music channel (created on first use), with the texts, icons and the
     * content intent, which opens the music player screen.
     */
    static NotificationCompat.Builder createBuilder(Context context, NotificationManager manager, NotificationInfo info) {
        // Channels exist only from Android 8, and the null check leaves an existing channel, with
        // the user's changes to it, untouched.
        if (AndroidVersion.isOreoOrLater() && manager.getNotificationChannel(CHANNEL_ID) == null) {
            // Low importance makes the notification appear without sound or heads-up.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Music", NotificationManager.IMPORTANCE_LOW);
            channel.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            channel.setShowBadge(false);
            manager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setContentTitle(info.getTitle());
        builder.setContentText(info.getArtistName());
        builder.setSubText(info.getAlbumName());
        builder.setSmallIcon(info.getSmallIcon());
        builder.setContentIntent(info.getMusicPlayerIntent(context));
        // Swiping the notification away fires the close intent.
        builder.setDeleteIntent(info.getCloseIntent(context));
        // Ongoing only while playing, so a paused notification can be dismissed.
        builder.setOngoing(info.isPlaying());
        builder.setShowWhen(false);
        // Without this, updates on every play-state change would alert again.
        builder.setOnlyAlertOnce(true);
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        return builder;
    }

    @Override
    public Notification buildNotification(NotificationInfo info) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notify_layout_music);
        // Index 0 selects the artwork variant this layout uses, while ColorNotification asks for
        // index 1.
        ArtworkInfo artwork = info.getArtwork(0);
        if (artwork.hasBitmap()) {
            views.setImageViewBitmap(R.id.notify_image, artwork.getBitmap());
        } else {
            views.setImageViewResource(R.id.notify_image, info.getArtworkResId(0, dark));
        }
        views.setTextViewText(R.id.notify_text, info.getTitle());
        views.setTextViewText(R.id.notify_msg, info.getArtistName());
        views.setImageViewResource(R.id.notify_play_pause, info.isPlaying() ? R.drawable.notify_pause_selector : R.drawable.notify_play_selector);
        views.setOnClickPendingIntent(R.id.notify_play_pre, info.getPreviousIntent(context));
        views.setOnClickPendingIntent(R.id.notify_play_pause, info.getPlayPauseIntent(context));
        views.setOnClickPendingIntent(R.id.notify_next, info.getNextIntent(context));
        views.setOnClickPendingIntent(R.id.notify_exit, info.getCloseIntent(context));
        // A colour of 0 leaves the layout's own background in place.
        int color = getBackgroundColor(artwork);
        if (color != 0) {
            views.setInt(R.id.notify_root, "setBackgroundColor", color);
        }

        NotificationCompat.Builder builder = createBuilder(context, notificationManager, info);
        builder.setCustomContentView(views);
        // The same views serve both the collapsed and the expanded form.
        builder.setCustomBigContentView(views);
        // Null clears the large icon, so a placeholder resource is shown only inside the layout.
        Bitmap largeIcon = artwork.hasBitmap() ? artwork.getBitmap() : null;
        builder.setLargeIcon(largeIcon);
        return builder.build();
    }
}
