/*
 * For each set, the count of its rows in set_item_tbl gives the next sort position. The items are
 * then inserted in the given order, each taking the next position. All of this runs in one
 * transaction.
 */
package db.action;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import app.mediastore.DbOperation;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import db.query.MediaRows;
import java.util.List;

/**
 * Adds the items to each list, after the items already in it; items a list holds already are skipped.
 */
public class ItemsAddToSetsTask implements DbOperation<Boolean> {
    private final List<MediaItem> items;
    private final List<MediaSet> sets;

    public ItemsAddToSetsTask(List<MediaItem> items, List<MediaSet> sets) {
        this.items = items;
        this.sets = sets;
    }

    @Override
    public boolean needsTransaction() {
        return true;
    }

    @Override
    public Boolean run(SQLiteDatabase database) {
        boolean added = false;
        for (MediaSet set : sets) {
            String setId = String.valueOf(set.getId());
            // The count is the first new position. For example, a set holding 4 rows gives its new
            // items the positions 4, 5 and 6.
            int sort = MediaRows.count(database, "SELECT COUNT(*) FROM set_item_tbl WHERE s_id = ?", setId);
            for (MediaItem item : items) {
                ContentValues values = new ContentValues();
                values.put("s_id", set.getId());
                values.put("m_id", item.getId());
                values.put("sort", sort);
                // An ignored insert returns -1 and uses up no position. With positions starting at
                // 4 and the second of three items skipped, the other two get 4 and 5.
                if (database.insertWithOnConflict("set_item_tbl", null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1) {
                    sort++;
                    added = true;
                }
            }
        }
        // False when no row went in for any set, which includes an empty list of items or of sets.
        return added;
    }
}
