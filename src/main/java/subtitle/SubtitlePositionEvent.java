package subtitle;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * Posted when the subtitle settings (position, offset) of a media item changed; lists copy them
 * onto their own copies of the item.
 */
public class SubtitlePositionEvent {

    private final MediaItem mediaItem;

    public SubtitlePositionEvent(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }
}
