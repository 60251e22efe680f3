/*
 * Writes each item's columns, as MediaRows.itemValues builds them, back to its mediatbl row. It
 * asks for a transaction for the batch.
 */
package db.task;

import android.database.sqlite.SQLiteDatabase;
import app.mediastore.DbOperation;
import com.prisario.mediaplayer.entity.MediaItem;
import db.query.MediaRows;
import java.util.List;

/**
 * Writes the stored columns of the given items of a media type back to mediatbl.
 */
public class ItemsUpdateTask implements DbOperation<Boolean> {
    private final int type;
    private final List<MediaItem> items;

    public ItemsUpdateTask(int type, List<MediaItem> items) {
        this.type = type;
        this.items = items;
    }

    @Override
    public boolean needsTransaction() {
        return true;
    }

    @Override
    public Boolean run(SQLiteDatabase database) {
        for (MediaItem item : items) {
            // Matching on both id and type leaves unchanged an item whose row has a different
            // type.
            database.update("mediatbl", MediaRows.itemValues(item), "_id = ? AND type = ?",
                    new String[]{String.valueOf(item.getId()), String.valueOf(type)});
        }
        // Returns true even when no row matched.
        return true;
    }
}
