package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;

/**
 * Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player), which is not available
 * here. It hands playback on to android.media.MediaPlayer and holds only the members the tree
 * calls.
 */
public class IjkMediaPlayer extends MediaPlayer {

    /**
     * ijkplayer loads its native libraries here; the platform player needs none, so this does
     * nothing. The loader argument is ignored.
     */
    public static void loadLibrariesOnce(Object libLoader) {
    }

    /**
     * Whether the hardware codec decodes the media. The platform player always decodes through
     * the device's media codecs, so this is always true.
     */
    public boolean getCodecStatus() {
        return true;
    }
}
