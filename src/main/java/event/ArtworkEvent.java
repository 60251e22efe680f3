package event;

import com.prisario.music.model.image.artwork.ArtworkRequest;

/**
 * Posted on the event bus when an artwork was picked for a request that is not stored (the
 * screen that asked shows it itself); a null path means reset.
 */
public class ArtworkEvent {
    public final ArtworkRequest request;
    public final String artworkPath;

    public ArtworkEvent(ArtworkRequest request, String artworkPath) {
        this.request = request;
        this.artworkPath = artworkPath;
    }
}
