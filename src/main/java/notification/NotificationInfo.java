/*
 * Contract a notification reads for the current item: text, artwork, play state, and a
 * PendingIntent for each button or tap target.
 */
package notification;

import android.app.PendingIntent;
import android.content.Context;

import com.prisario.mediaplayer.entity.MediaItem;

import artwork.ArtworkInfo;

public interface NotificationInfo {

    String getTitle();

    String getArtistName();

    String getAlbumName();

    /**
     * The shown builders pass 0 for the in-layout image and 1 for the large icon.
     */
    ArtworkInfo getArtwork(int size);

    /**
     * The shown builders pass either the notification's dark flag or false.
     */
    int getArtworkResId(int size, boolean dark);

    int getSmallIcon();

    MediaItem getCurrentItem();

    boolean isPlaying();

    boolean isFavorite();

    boolean isShuffle();

    PendingIntent getContentIntent(Context context);

    PendingIntent getPreviousIntent(Context context);

    PendingIntent getNextIntent(Context context);

    PendingIntent getCloseIntent(Context context);

    PendingIntent getPlayPauseIntent(Context context);

    PendingIntent getRepeatIntent(Context context);

    PendingIntent getRandomIntent(Context context);

    PendingIntent getLyricIntent(Context context);

    PendingIntent getMusicPlayerIntent(Context context);
}
