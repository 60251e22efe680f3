/*
 * A video output that a MediaPlayer attaches to and detaches from.
 */
package app.player;

import android.media.MediaPlayer;

public interface VideoDisplay {

    int getDisplayType();

    void attachPlayer(MediaPlayer mediaPlayer);

    void detachPlayer(MediaPlayer mediaPlayer);
}
