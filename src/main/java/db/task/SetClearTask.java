package db.task;

import android.database.sqlite.SQLiteDatabase;
import app.mediastore.DbOperation;
import com.prisario.mediaplayer.entity.MediaSet;

/**
 * Removes every item from a list; true when the list held any.
 */
public class SetClearTask implements DbOperation<Boolean> {
    private final MediaSet set;

    public SetClearTask(MediaSet set) {
        this.set = set;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Boolean run(SQLiteDatabase database) {
        return database.delete("set_item_tbl", "s_id = ?", new String[]{String.valueOf(set.getId())}) > 0;
    }
}
