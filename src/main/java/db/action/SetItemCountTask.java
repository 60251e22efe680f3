package db.action;

import android.database.sqlite.SQLiteDatabase;
import app.mediastore.DbOperation;
import com.prisario.mediaplayer.entity.MediaItem;
import db.query.MediaRows;
import java.util.List;

/**
 * Counts how many of the items a list holds.
 */
public class SetItemCountTask implements DbOperation<Integer> {
    private final int setId;
    private final List<MediaItem> items;

    public SetItemCountTask(int setId, List<MediaItem> items) {
        this.setId = setId;
        this.items = items;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Integer run(SQLiteDatabase database) {
        int count = 0;
        for (MediaItem item : items) {
            if (MediaRows.exists(database, "SELECT _id FROM set_item_tbl WHERE s_id = ? AND m_id = ?",
                    String.valueOf(setId), String.valueOf(item.getId()))) {
                count++;
            }
        }
        return count;
    }
}
