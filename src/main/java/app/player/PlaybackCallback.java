/*
 * Receives item, play-state, setting and playlist changes, with setCallbackListener registering a
 * completion-info listener.
 */
package app.player;

import com.prisario.mediaplayer.entity.MediaItem;

import app.holder.IntBox;
import app.holder.IntHolder;

public interface PlaybackCallback {
    void onItemChanged(MediaItem item, boolean needReset);
    void onPlayStateChanged(boolean isPlaying);
    void onSettingChanged(IntHolder settingCode);
    void onPlaylistChanged(IntBox index);

    void setCallbackListener(CompleteInfo listener);
}
