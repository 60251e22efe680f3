package host.media;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Stand-in for the native playback-rate half of android.media.MediaPlayer, which Robolectric's
 * ShadowMediaPlayer leaves out (there getPlaybackParams returns null, never so on a device): a
 * Robolectric shadow that keeps the PlaybackParams last set, starting at speed 1. Registered in
 * robolectric.properties, so playback under Robolectric runs on ShadowMediaPlayer plus this. It
 * lives with the tests because it needs Robolectric's own classes.
 */
@Implements(MediaPlayer.class)
public class ShadowPlaybackMediaPlayer extends ShadowMediaPlayer {

    private PlaybackParams playbackParams = new PlaybackParams().setSpeed(1f);

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return playbackParams;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        playbackParams = params;
    }
}
