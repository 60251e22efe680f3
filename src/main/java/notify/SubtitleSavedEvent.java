package notify;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * Posted when a downloaded subtitle was stored as the subtitle of an item.
 */
public class SubtitleSavedEvent {

    private final MediaItem mediaItem;

    public SubtitleSavedEvent(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }
}
