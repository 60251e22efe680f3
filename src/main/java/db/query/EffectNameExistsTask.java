/*
 * Looks for a row of effect matching both the name and the equalizer type, so one name may be
 * saved once per type.
 */
package db.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.mediastore.DbOperation;

/**
 * Whether an effect of the equalizer type is already saved under this name.
 */
public class EffectNameExistsTask implements DbOperation<Boolean> {
    private final String name;
    private final int type;

    public EffectNameExistsTask(String name, int type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Boolean run(SQLiteDatabase database) {
        try (Cursor cursor = database.rawQuery("SELECT _id FROM effect WHERE name = ? AND type = ?",
                new String[]{name, String.valueOf(type)})) {
            // moveToFirst is true exactly when the query returned a row; the cursor is closed on
            // return.
            return cursor.moveToFirst();
        }
    }
}
