package app.lyric;

/**
 * Where the lyrics of an item were found. Types: 0 a timed lyric file (.lrc), 5 a plain text
 * file without time tags, 1 no item, 2 no lyric file, 3 the item's lyrics are turned off.
 */
public class LyricInfo {
    public static final int TYPE_TIMED = 0;
    public static final int TYPE_NO_ITEM = 1;
    public static final int TYPE_NOT_FOUND = 2;
    public static final int TYPE_NONE = 3;
    public static final int TYPE_TEXT = 5;

    private final int type;
    private final String path;

    public LyricInfo(int type, String path) {
        this.type = type;
        this.path = path;
    }

    public int getType() {
        return type;
    }

    /** The lyric file; null unless the type is 0 or 5. */
    public String getPath() {
        return path;
    }
}
