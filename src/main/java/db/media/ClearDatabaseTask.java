package db.media;

import android.database.sqlite.SQLiteDatabase;
import app.mediastore.DbOperation;

/**
 * Clears what the library's removed items left behind (the scanner's last step): the list
 * entries of items no longer in mediatbl.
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
        database.delete("set_item_tbl", "m_id NOT IN (SELECT _id FROM mediatbl)", null);
        return true;
    }
}
