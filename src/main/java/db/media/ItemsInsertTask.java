package db.media;

import android.database.sqlite.SQLiteDatabase;
import app.mediastore.DbOperation;
import com.prisario.mediaplayer.entity.MediaItem;
import db.query.MediaRows;
import java.util.List;

/**
 * Saves items to mediatbl: a new path is added and the item gets its row id; the row of a path
 * already known is rewritten, e.g. with the item's new state (removed from the library, restored).
 */
public class ItemsInsertTask implements DbOperation<Boolean> {
    private final List<MediaItem> items;

    public ItemsInsertTask(List<MediaItem> items) {
        this.items = items;
    }

    @Override
    public boolean needsTransaction() {
        return true;
    }

    @Override
    public Boolean run(SQLiteDatabase database) {
        for (MediaItem item : items) {
            long id = database.insertWithOnConflict("mediatbl", null, MediaRows.itemValues(item),
                    SQLiteDatabase.CONFLICT_IGNORE);
            if (id != -1) {
                item.id = (int) id;
            } else {
                database.update("mediatbl", MediaRows.itemValues(item), "path = ?", new String[]{item.getPath()});
            }
        }
        return true;
    }
}
