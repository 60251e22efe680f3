/*
 * A value object that describes how playback of one item ended: the item, whether the engine was
 * still playing, and an error code. BassPlayer builds it on completion, and PlaybackController
 * builds one for each callback. create fills all three fields; an error of 0 means no error.
 */
package app.player;

import com.prisario.mediaplayer.entity.MediaItem;

public class CompleteInfo {

    private MediaItem mediaItem;
    private boolean playingWhenComplete;
    private int error;

    public static CompleteInfo create(MediaItem item, boolean playingWhenComplete, int error) {
        CompleteInfo completion = new CompleteInfo();
        completion.setPlayingWhenComplete(playingWhenComplete);
        completion.setError(error);
        completion.setMediaItem(item);
        return completion;
    }

    public int getError() {
        return error;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public boolean hasError() {
        return error != 0;
    }

    public boolean isPlayingWhenComplete() {
        return playingWhenComplete;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setMediaItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public void setPlayingWhenComplete(boolean playingWhenComplete) {
        this.playingWhenComplete = playingWhenComplete;
    }

    @Override
    public String toString() {
        // Reads the path from the media item, so mediaItem must be set before this is called.
        return "CompleteInfo{" +
                "isPlayingWhenComplete=" + playingWhenComplete +
                ", error=" + error +
                ", mMediaItem=" + mediaItem.getPath() +
                '}';
    }
}
