/*
 * Renames by name rather than id: every settbl row named oldName, of any type, gets newName, and
 * true means at least one row changed.
 */
package db.media;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import app.mediastore.DbOperation;

/**
 * Renames the lists called oldName.
 */
public class MediaSetRenameTask implements DbOperation<Boolean> {
    private final String oldName;
    private final String newName;

    public MediaSetRenameTask(String oldName, String newName) {
        this.oldName = oldName;
        this.newName = newName;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Boolean run(SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        values.put("name", newName);
        // Example: two lists called Road of different types are both renamed by one call.
        return database.update("settbl", values, "name = ?", new String[]{oldName}) > 0;
    }
}
