package host.media;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;

/**
 * Stand-in for the native parts of android.media.MediaPlayer that Robolectric's ShadowMediaPlayer
 * leaves out: the playback rate (there getPlaybackParams returns null, never so on a device) and
 * the video's frame size (there always 0). A Robolectric shadow that keeps the PlaybackParams last
 * set, starting at speed 1, and reads the size of a file source from its media metadata (as
 * MediaMetadataRetriever, and so ShadowMediaMetadataRetriever, reports it). Registered in
 * robolectric.properties, so playback under Robolectric runs on ShadowMediaPlayer plus this. It
 * lives with the tests because it needs Robolectric's own classes.
 */
@Implements(MediaPlayer.class)
public class ShadowPlaybackMediaPlayer extends ShadowMediaPlayer {

    private PlaybackParams playbackParams = new PlaybackParams().setSpeed(1f);
    private String path;

    @Implementation
    @Override
    protected void setDataSource(String path) throws IOException {
        this.path = path;
        super.setDataSource(path);
    }

    @Implementation
    @Override
    protected int getVideoWidth() {
        return metadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
    }

    @Implementation
    @Override
    protected int getVideoHeight() {
        return metadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
    }

    private int metadata(int key) {
        if (path == null) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(key);
            return value == null ? 0 : Integer.parseInt(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                // nothing held
            }
        }
    }

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return playbackParams;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        playbackParams = params;
    }
}
