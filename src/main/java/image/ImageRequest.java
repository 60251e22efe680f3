package image;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * What {@link ImageLoader#display} shows for a media item: its artwork (the chosen one, else the
 * media file itself, whose embedded cover or video frame Glide decodes), or the placeholder.
 */
public class ImageRequest {
    private final MediaItem mediaItem;
    private int placeholderRes;

    public ImageRequest(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public ImageRequest setPlaceholder(int placeholderRes) {
        this.placeholderRes = placeholderRes;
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
