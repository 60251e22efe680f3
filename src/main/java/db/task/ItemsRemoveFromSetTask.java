/*
 * Deletes the links between one list and each given item from set_item_tbl and reports whether any
 * link existed. It asks for a transaction.
 */
package db.task;

import android.database.sqlite.SQLiteDatabase;

import app.mediastore.DbOperation;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.List;

/**
 * Takes items out of one list; true when any was in it.
 */
public class ItemsRemoveFromSetTask implements DbOperation<Boolean> {
    private final int setId;
    private final List<MediaItem> items;

    public ItemsRemoveFromSetTask(int setId, List<MediaItem> items) {
        this.setId = setId;
        this.items = items;
    }

    @Override
    public boolean needsTransaction() {
        return true;
    }

    @Override
    public Boolean run(SQLiteDatabase database) {
        // Adds up the rows deleted for each item's id.
        int removed = 0;
        for (MediaItem item : items) {
            removed += database.delete("set_item_tbl", "s_id = ? AND m_id = ?",
                    new String[]{String.valueOf(setId), String.valueOf(item.getId())});
        }
        // False for an empty item list, or when none of the items was in the list.
        return removed > 0;
    }
}
