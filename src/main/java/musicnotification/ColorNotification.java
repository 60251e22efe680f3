/*
 * Builds the media-style music notification on the shared music channel builder. It has the
 * artwork, or its fallback resource, as the large icon, four transport actions and a background
 * colour taken from the artwork.
 */
package musicnotification;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationCompat;
import androidx.media.app.NotificationCompat.MediaStyle;

import app.util.AppContext;
import artwork.ArtworkInfo;
import free.online.hd.video.player.R;
import notification.ArtworkNotification;
import notification.NotificationInfo;

/**
 * The system media-style music notification, coloured from the artwork (the "color_notification"
 * setting with the old notification style).
 */
public class ColorNotification extends ArtworkNotification {

    public ColorNotification(Context context, boolean dark) {
        super(context, dark);
    }

    @Override
    public Notification buildNotification(NotificationInfo info) {
        NotificationCompat.Builder builder = CustomNotification.createBuilder(context, notificationManager, info);
        ArtworkInfo artwork = info.getArtwork(1);
        // Without a decoded artwork bitmap, the placeholder resource for the current theme is
        // loaded as a bitmap, so the large icon still gets a picture.
        builder.setLargeIcon(artwork.hasBitmap() ? artwork.getBitmap() : loadBitmap(info.getArtworkResId(1, dark)));
        // Indices follow the order added: 0 previous, 1 play/pause, 2 next, 3 close.
        builder.addAction(R.drawable.video_previous_black, "PREVIOUS", info.getPreviousIntent(context));
        builder.addAction(info.isPlaying() ? R.drawable.video_pause_black : R.drawable.video_play_black,
                info.isPlaying() ? "PAUSE" : "PLAY", info.getPlayPauseIntent(context));
        builder.addAction(R.drawable.video_next_black, "NEXT", info.getNextIntent(context));
        builder.addAction(R.drawable.video_close_black, "STOP", info.getCloseIntent(context));
        builder.setColor(getBackgroundColor(artwork));
        // Colorized asks the system to fill the notification with the colour just set.
        builder.setColorized(true);
        MediaStyle style = new MediaStyle();
        // The compact view shows previous, play/pause and next, and the close action appears only
        // in the expanded view.
        style.setShowActionsInCompactView(0, 1, 2);
        // Without a media session, the style is left unlinked.
        if (AppContext.getInstance().getMediaSession() != null) {
            style.setMediaSession(AppContext.getInstance().getMediaSession().getSessionToken());
        }
        builder.setStyle(style);
        return builder.build();
    }
}
