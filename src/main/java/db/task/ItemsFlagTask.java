/*
 * Sets the show column of the given items to 0 to hide them or to 1 to show them. It updates one
 * row match per item and asks for a transaction for the batch.
 */
package db.task;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import app.mediastore.DbOperation;
import com.prisario.mediaplayer.entity.MediaItem;
import java.util.List;

/**
 * Hides the items from the lists (hidden true) or shows them again, through the show column.
 */
public class ItemsFlagTask implements DbOperation<Boolean> {
    private final List<MediaItem> items;
    private final boolean hidden;

    public ItemsFlagTask(List<MediaItem> items, boolean hidden) {
        this.items = items;
        this.hidden = hidden;
    }

    @Override
    public boolean needsTransaction() {
        return true;
    }

    @Override
    public Boolean run(SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        // The same ContentValues object is reused for every item's update.
        values.put("show", hidden ? 0 : 1);
        for (MediaItem item : items) {
            // A row matches by id or by path, so other rows that share the item's path change too;
            // a null path is bound as an empty string.
            database.update("mediatbl", values, "_id = ? OR path = ?",
                    new String[]{String.valueOf(item.getId()), item.getPath() == null ? "" : item.getPath()});
        }
        // Returns true whatever the updates matched.
        return true;
    }
}
