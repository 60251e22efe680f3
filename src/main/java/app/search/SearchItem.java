package app.search;

/**
 * One result row of the search list: a song or a set (album, artist).
 */
public abstract class SearchItem {

    /** True for a song, false for a set. */
    public abstract boolean isMediaItem();

    /** The text the query is matched against and the row shows. */
    public abstract String getName();

    /** The second line of the row. */
    public abstract String getDescription();
}
