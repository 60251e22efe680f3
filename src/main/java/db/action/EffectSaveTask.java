/*
 * Flattens an equalizer effect into one row of the effect table, keyed by its id. Since this is a
 * single insert, it runs without a transaction.
 */
package db.action;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.equalizer.Effect;

import app.mediastore.DbOperation;

/**
 * Saves the effect under its id, replacing an earlier save; true when the row was written.
 */
public class EffectSaveTask implements DbOperation<Boolean> {
    private final Effect effect;

    public EffectSaveTask(Effect effect) {
        this.effect = effect;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Boolean run(SQLiteDatabase database) {
        // Every one of the MAX_BANDS slots is written in order, joined by commas. For example,
        // values -3, 0 and 5 in the first three slots start the string with "-3,0,5", so a reader
        // must split it the same way.
        StringBuilder bands = new StringBuilder();
        for (int i = 0; i < Effect.MAX_BANDS; i++) {
            if (i > 0) {
                bands.append(',');
            }
            bands.append(effect.getBand(i));
        }
        ContentValues values = new ContentValues();
        values.put("_id", effect.getId());
        values.put("type", effect.getType());
        values.put("name", effect.getName());
        values.put("bands", bands.toString());
        // CONFLICT_REPLACE removes the row that has the same _id and inserts this one, so saving
        // again overwrites the type, the name and the bands.
        return database.insertWithOnConflict("effect", null, values, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }
}
