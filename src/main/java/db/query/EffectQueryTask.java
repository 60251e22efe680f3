/*
 * Looks up one effect row by id and type together and maps it with EffectListQueryTask.readEffect.
 */
package db.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.equalizer.Effect;

import app.mediastore.DbOperation;

/**
 * The saved effect with this id for the equalizer type, or null when there is none.
 */
public class EffectQueryTask implements DbOperation<Effect> {
    private final int type;
    private final int id;

    public EffectQueryTask(int type, int id) {
        this.type = type;
        this.id = id;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Effect run(SQLiteDatabase database) {
        // The type must match too, so an id saved for another equalizer type still gives null; the
        // select list keeps the column order readEffect reads by position.
        try (Cursor cursor = database.rawQuery("SELECT _id, type, name, bands FROM effect WHERE _id = ? AND type = ?",
                new String[]{String.valueOf(id), String.valueOf(type)})) {
            return cursor.moveToFirst() ? EffectListQueryTask.readEffect(cursor) : null;
        }
    }
}
