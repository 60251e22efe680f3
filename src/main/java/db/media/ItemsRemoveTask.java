/*
 * Deletes each item's mediatbl row by id and then its entries in every list, returning true
 * whatever was found.
 */
package db.media;

import android.database.sqlite.SQLiteDatabase;
import app.mediastore.DbOperation;
import com.prisario.mediaplayer.entity.MediaItem;
import java.util.List;

/**
 * Removes items from mediatbl and from every list.
 */
public class ItemsRemoveTask implements DbOperation<Boolean> {
    private final List<MediaItem> items;

    public ItemsRemoveTask(List<MediaItem> items) {
        this.items = items;
    }

    @Override
    public boolean needsTransaction() {
        return true;
    }

    @Override
    public Boolean run(SQLiteDatabase database) {
        for (MediaItem item : items) {
            // One argument array serves both deletes; an id with no rows deletes nothing and
            // raises no error.
            String[] args = {String.valueOf(item.getId())};
            database.delete("mediatbl", "_id = ?", args);
            database.delete("set_item_tbl", "m_id = ?", args);
        }
        return true;
    }
}
