/*
 * Tells whether the effect table already has a row with the effect's id, by selecting that id and
 * checking whether any row comes back.
 */
package db.task;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.equalizer.Effect;

import app.mediastore.DbOperation;

/**
 * Whether a saved effect already holds the effect's id.
 */
public class EffectUsedTask implements DbOperation<Boolean> {
    private final Effect effect;

    public EffectUsedTask(Effect effect) {
        this.effect = effect;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Boolean run(SQLiteDatabase database) {
        try (Cursor cursor = database.rawQuery("SELECT _id FROM effect WHERE _id = ?",
                new String[]{String.valueOf(effect.getId())})) {
            // moveToFirst is true exactly when the query returned at least one row.
            return cursor.moveToFirst();
        }
    }
}
