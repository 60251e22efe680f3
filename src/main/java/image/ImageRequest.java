package image;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * What {@link ImageLoader#display} shows for a media item: its artwork (the chosen one, else the
 * media file itself, whose embedded cover or video frame Glide decodes), or the placeholder.
 */
public class ImageRequest {
    private final MediaItem mediaItem;
    private int placeholderRes;
    private int style;

    public ImageRequest(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public ImageRequest setPlaceholder(int placeholderRes) {
        this.placeholderRes = placeholderRes;
        return this;
    }

    /** The look asked for: 2 is the player screen's backdrop, which the view itself dims. */
    public ImageRequest setStyle(int style) {
        this.style = style;
        return this;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public int getPlaceholder() {
        return placeholderRes;
    }

    /** The image source: the chosen artwork's path, else the media file's path. */
    public String getSource() {
        if (mediaItem == null) {
            return null;
        }
        return mediaItem.artworkPath != null ? mediaItem.artworkPath : mediaItem.getPath();
    }
}
