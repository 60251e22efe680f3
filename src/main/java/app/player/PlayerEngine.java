/*
 * The playback backend that BassPlayer drives from its task thread. It prepares an item, then
 * starts, pauses and seeks it, applies pitch, speed and tone gains and a video display, and
 * reports events to one PlayerListener. BassPlayer compares getState against 2.
 */
package app.player;

import com.prisario.mediaplayer.entity.MediaItem;

public interface PlayerEngine {

    boolean pause();

    MediaItem getCurrentItem();

    boolean isPaused();

    int getDuration();

    float getPitch();

    int getPosition();

    boolean start();

    void prepare(MediaItem mediaItem, boolean autoPlay, boolean forceChanged);

    void setPlayWhenReady(boolean playWhenReady);

    float getSpeed();

    boolean isPlaying();

    void setToneGains(float bassRange, float trebleRange);

    int getState();

    void setDisplay(VideoDisplay videoDisplay);

    void setListener(PlayerListener playerListener);

    void setPitch(float pitch);

    void release();

    void setPlaybackParams(float pitch, float speed);

    void seekTo(int position);
}
