/*
 * Runs in a transaction. Each item goes into mediatbl with conflicts ignored, and a newly made row
 * id is written back into the item.
 */
package db.action;

import android.database.sqlite.SQLiteDatabase;
import app.mediastore.DbOperation;
import com.prisario.mediaplayer.entity.MediaItem;
import db.query.MediaRows;
import java.util.List;

/**
 * Adds the items that mediatbl does not know yet (by path); true when every item is stored afterwards.
 */
public class AllItemsSaveTask implements DbOperation<Boolean> {
    private final List<MediaItem> items;

    public AllItemsSaveTask(List<MediaItem> items) {
        this.items = items;
    }

    @Override
    public boolean needsTransaction() {
        return true;
    }

    @Override
    public Boolean run(SQLiteDatabase database) {
        boolean saved = true;
        for (MediaItem item : items) {
            // With CONFLICT_IGNORE, a row that is not inserted gives -1 instead of an exception,
            // and the item's id is left as it was.
            long id = database.insertWithOnConflict("mediatbl", null, MediaRows.itemValues(item),
                    SQLiteDatabase.CONFLICT_IGNORE);
            if (id != -1) {
                item.id = (int) id;
            } else if (!MediaRows.exists(database, "SELECT _id FROM mediatbl WHERE path = ?",
                    item.getPath() == null ? "" : item.getPath())) {
                saved = false;
            }
        }
        return saved;
    }
}
