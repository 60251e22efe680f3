/*
 * Callbacks from a player engine about seeks, play-state codes, preparation progress with
 * duration, and buffering percentage.
 */
package app.player;

import com.prisario.mediaplayer.entity.MediaItem;

public interface PlayerListener {
    void onSeekCompleted(MediaItem mediaItem);

    void onPlayStateChanged(MediaItem mediaItem, int opCode);

    void onPrepareStateChanged(MediaItem mediaItem, int state, int duration);

    void onBufferProgress(MediaItem mediaItem, int percentage);

}
