/*
 * Runs one LIKE search on mediatbl for a media type and maps the rows with MediaRows.readItems.
 */
package db.query;

import android.database.sqlite.SQLiteDatabase;
import app.mediastore.DbOperation;
import com.prisario.mediaplayer.entity.MediaItem;
import java.util.List;

/**
 * Searches the items of a type whose title, artist or album contains the text.
 */
public class MediaItemsQueryTask implements DbOperation<List<MediaItem>> {
    private final int type;
    private final String text;
    private final boolean includeHidden;

    public MediaItemsQueryTask(int type, String text, boolean includeHidden) {
        this.type = type;
        this.text = text;
        this.includeHidden = includeHidden;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public List<MediaItem> run(SQLiteDatabase database) {
        // Example: love becomes %love%; null or empty text gives %%, matching any row whose title,
        // artist or album is not NULL.
        String like = "%" + (text == null ? "" : text) + "%";
        // Arguments bind in placeholder order: type, then the pattern three times; hide_folder is
        // not consulted either way.
        return MediaRows.readItems(database, "SELECT * FROM mediatbl WHERE type = ?"
                        + (includeHidden ? "" : " AND show = 1") + " AND (title LIKE ? OR artist LIKE ? OR album LIKE ?) ORDER BY title",
                String.valueOf(type), like, like, like);
    }
}
