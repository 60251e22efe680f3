package event;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * Posted on the event bus when the current media item changed (another song or video started, or
 * the current one was edited). The item may be null when nothing is loaded.
 */
public class MusicChangedEvent {

    private final MediaItem mediaItem;

    public MusicChangedEvent(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public static MusicChangedEvent create(MediaItem mediaItem) {
        return new MusicChangedEvent(mediaItem);
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public MediaItem getItem() {
        return mediaItem;
    }
}
