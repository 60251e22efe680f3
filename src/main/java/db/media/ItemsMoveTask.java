/*
 * Writes each item's position in the given list as the sort value of its set_item_tbl entry in
 * list setId, which is the order MediaRows reads a user's list back in.
 */
package db.media;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import app.mediastore.DbOperation;
import com.prisario.mediaplayer.entity.MediaItem;
import java.util.List;

/**
 * Stores the order of the items of one list as given.
 */
public class ItemsMoveTask implements DbOperation<Boolean> {
    private final int setId;
    private final List<MediaItem> items;

    public ItemsMoveTask(int setId, List<MediaItem> items) {
        this.setId = setId;
        this.items = items;
    }

    @Override
    public boolean needsTransaction() {
        return true;
    }

    @Override
    public Boolean run(SQLiteDatabase database) {
        // Position becomes sort, so [B, A] gives B 0 and A 1; an item with no entry in this list
        // updates nothing.
        for (int i = 0; i < items.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("sort", i);
            database.update("set_item_tbl", values, "s_id = ? AND m_id = ?",
                    new String[]{String.valueOf(setId), String.valueOf(items.get(i).getId())});
        }
        return true;
    }
}
