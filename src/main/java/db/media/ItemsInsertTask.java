package db.media;

import android.database.sqlite.SQLiteDatabase;
import app.mediastore.DbOperation;
import com.prisario.mediaplayer.entity.MediaItem;
import db.query.MediaRows;
import java.util.List;

/**
 * Adds new items to mediatbl (a path already known is kept) and gives each item its row id.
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
            }
        }
        return true;
    }
}
