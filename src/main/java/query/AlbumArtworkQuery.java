package query;

import com.prisario.mediaplayer.entity.MediaSet;

/**
 * Asks the message bus for the artwork stored for a set; the result is its path or null.
 */
public class AlbumArtworkQuery {
    /** The kind of artwork asked for (2: the one the user chose for the set). */
    public final int kind;
    public MediaSet mediaSet;

    public AlbumArtworkQuery(int kind) {
        this.kind = kind;
    }
}
