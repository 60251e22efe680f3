package db.media;

import android.database.sqlite.SQLiteDatabase;
import app.mediastore.DbOperation;

/**
 * Empties the media library: items, list contents and bookmarks.
 */
public class ClearDatabaseTask implements DbOperation<Boolean> {

    public ClearDatabaseTask() {
    }

    @Override
    public boolean needsTransaction() {
        return true;
    }

    @Override
    public Boolean run(SQLiteDatabase database) {
        database.delete("mediatbl", null, null);
        database.delete("set_item_tbl", null, null);
        database.delete("bookmark", null, null);
        return true;
    }
}
