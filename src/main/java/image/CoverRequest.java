package image;

import com.prisario.mediaplayer.entity.MediaSet;

/**
 * An image request for a media set (folder, playlist): its cover picture, or the placeholder.
 */
public class CoverRequest extends ImageRequest {
    private final MediaSet mediaSet;

    public CoverRequest(MediaSet mediaSet) {
        super(null);
        this.mediaSet = mediaSet;
    }

    @Override
    public CoverRequest setPlaceholder(int placeholderRes) {
        super.setPlaceholder(placeholderRes);
        return this;
    }

    /** The set's cover path (e.g. its first video), or null when it has none. */
    @Override
    public String getSource() {
        return mediaSet == null ? null : mediaSet.artworkPath;
    }
}
