package db.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.mediastore.DbOperation;

/**
 * Finds the list of a type with the name; its id, or null when there is none.
 */
public class FolderPathQueryTask implements DbOperation<Integer> {
    private final String name;
    private final int type;

    public FolderPathQueryTask(String name, int type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Integer run(SQLiteDatabase database) {
        try (Cursor cursor = database.rawQuery("SELECT _id FROM settbl WHERE name = ? AND type = ?",
                new String[]{name, String.valueOf(type)})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : null;
        }
    }
}
