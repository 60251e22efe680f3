package params;

/**
 * Asks the message bus to store the artwork chosen for one song (null path: back to its own).
 */
public class ArtworkSaveParams {
    public int musicId;
    public String artworkPath;
}
