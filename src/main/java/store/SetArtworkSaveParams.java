package store;

/**
 * Asks the message bus to store the artwork chosen for a set (album, artist, genre, playlist);
 * null path: back to its own. autoRefresh tells whether every song of the set takes it too.
 */
public class SetArtworkSaveParams {
    public final String name;
    public final int setId;
    public final String artworkPath;
    public final boolean autoRefresh;

    public SetArtworkSaveParams(String name, int setId, String artworkPath, boolean autoRefresh) {
        this.name = name;
        this.setId = setId;
        this.artworkPath = artworkPath;
        this.autoRefresh = autoRefresh;
    }
}
