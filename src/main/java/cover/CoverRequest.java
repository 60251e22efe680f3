package cover;

import com.prisario.mediaplayer.entity.MediaSet;

/**
 * A request for the cover image of a media set.
 */
public class CoverRequest {
    public final MediaSet mediaSet;

    public CoverRequest(MediaSet mediaSet) {
        this.mediaSet = mediaSet;
    }

    /** The set's own artwork, or null when it has none. */
    public String getPath() {
        return mediaSet.artworkPath;
    }
}
