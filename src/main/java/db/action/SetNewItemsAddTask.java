package db.action;

import android.database.sqlite.SQLiteDatabase;
import app.mediastore.DbOperation;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import db.query.MediaRows;
import java.util.List;

/**
 * Adds the items to a list and counts how many were new to it: the callers (picker, new-list dialog,
 * playlist chooser) add the chosen videos and report "n added", or "already in the list" for 0.
 */
public class SetNewItemsAddTask implements DbOperation<Integer> {
    private final int setId;
    private final List<MediaItem> items;

    public SetNewItemsAddTask(int setId, List<MediaItem> items) {
        this.setId = setId;
        this.items = items;
    }

    @Override
    public boolean needsTransaction() {
        return true;
    }

    @Override
    public Integer run(SQLiteDatabase database) {
        int count = 0;
        for (MediaItem item : items) {
            if (!MediaRows.exists(database, "SELECT _id FROM set_item_tbl WHERE s_id = ? AND m_id = ?",
                    String.valueOf(setId), String.valueOf(item.getId()))) {
                count++;
            }
        }
        new ItemsAddToSetsTask(items, java.util.Collections.singletonList(new MediaSet(setId))).run(database);
        return count;
    }
}
