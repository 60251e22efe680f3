/*
 * Runs one existence query per item on its id and counts the misses, so an empty list gives 0.
 */
package db.media;

import android.database.sqlite.SQLiteDatabase;
import app.mediastore.DbOperation;
import com.prisario.mediaplayer.entity.MediaItem;
import db.query.MediaRows;
import java.util.List;

/**
 * Counts the given items whose row is no longer in mediatbl.
 */
public class ItemsRemovedCountTask implements DbOperation<Integer> {
    private final List<MediaItem> items;

    public ItemsRemovedCountTask(List<MediaItem> items) {
        this.items = items;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Integer run(SQLiteDatabase database) {
        int removed = 0;
        for (MediaItem item : items) {
            // Example: three items, one of them deleted by ItemsRemoveTask, give 1; an item listed
            // twice is counted twice.
            if (!MediaRows.exists(database, "SELECT _id FROM mediatbl WHERE _id = ?", String.valueOf(item.getId()))) {
                removed++;
            }
        }
        return removed;
    }
}
