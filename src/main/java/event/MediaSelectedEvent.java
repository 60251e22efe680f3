package event;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * Posted when the subtitle selection of a media item changed.
 */
public class MediaSelectedEvent {

    private final MediaItem mediaItem;

    private MediaSelectedEvent(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public static MediaSelectedEvent create(MediaItem mediaItem) {
        return new MediaSelectedEvent(mediaItem);
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }
}
