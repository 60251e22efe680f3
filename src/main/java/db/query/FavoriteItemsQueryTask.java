/*
 * Loads mediatbl rows through MediaRows.readItems with no ORDER BY and without consulting
 * hide_folder.
 */
package db.query;

import android.database.sqlite.SQLiteDatabase;
import app.mediastore.DbOperation;
import com.prisario.mediaplayer.entity.MediaItem;
import java.util.List;

/**
 * Reads every stored item (includeHidden) or only those shown in the lists.
 */
public class FavoriteItemsQueryTask implements DbOperation<List<MediaItem>> {
    private final boolean includeHidden;

    public FavoriteItemsQueryTask(boolean includeHidden) {
        this.includeHidden = includeHidden;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public List<MediaItem> run(SQLiteDatabase database) {
        // With includeHidden the rows with show 0 (removed from the library) and 2 (file deleted)
        // are returned as well.
        return MediaRows.readItems(database, includeHidden ? "SELECT * FROM mediatbl"
                : "SELECT * FROM mediatbl WHERE show = 1");
    }
}
