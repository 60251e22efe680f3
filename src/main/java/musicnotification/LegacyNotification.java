/*
 * Builds the plain music notification from the shared music channel builder, with four transport
 * actions and no media style, artwork, colour or custom layout.
 */
package musicnotification;

import android.app.Notification;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import free.online.hd.video.player.R;
import notification.BaseNotification;
import notification.NotificationInfo;

/**
 * The plain music notification: texts and the previous, play/pause, next and close buttons, no
 * artwork colours.
 */
public class LegacyNotification extends BaseNotification {

    public LegacyNotification(Context context, boolean dark) {
        super(context, dark);
    }

    @Override
    public Notification buildNotification(NotificationInfo info) {
        NotificationCompat.Builder builder = CustomNotification.createBuilder(context, notificationManager, info);
        // Actions keep the same order as in ColorNotification, and the play/pause icon and label
        // follow the playing state at build time.
        builder.addAction(R.drawable.video_previous_black, "PREVIOUS", info.getPreviousIntent(context));
        builder.addAction(info.isPlaying() ? R.drawable.video_pause_black : R.drawable.video_play_black,
                info.isPlaying() ? "PAUSE" : "PLAY", info.getPlayPauseIntent(context));
        builder.addAction(R.drawable.video_next_black, "NEXT", info.getNextIntent(context));
        builder.addAction(R.drawable.video_close_black, "STOP", info.getCloseIntent(context));
        // Nothing links this notification to the media session.
        return builder.build();
    }
}
