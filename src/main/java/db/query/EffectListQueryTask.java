/*
 * Reads the effect rows of one type and maps each through readEffect, which EffectQueryTask also
 * uses for its single row.
 */
package db.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.equalizer.Effect;

import java.util.ArrayList;
import java.util.List;

import app.mediastore.DbOperation;

/**
 * The saved effects of one equalizer type, oldest first.
 */
public class EffectListQueryTask implements DbOperation<List<Effect>> {
    private final int type;

    public EffectListQueryTask(int type) {
        this.type = type;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public List<Effect> run(SQLiteDatabase database) {
        List<Effect> effects = new ArrayList<>();
        try (Cursor cursor = database.rawQuery("SELECT _id, type, name, bands FROM effect WHERE type = ? ORDER BY _id",
                new String[]{String.valueOf(type)})) {
            while (cursor.moveToNext()) {
                effects.add(readEffect(cursor));
            }
        }
        return effects;
    }

    /**
     * Builds an effect from a row of (_id, type, name, bands); bands holds the levels separated by
     * commas.
     */
    static Effect readEffect(Cursor cursor) {
        // Columns are read by position, so a feeding query must select _id, type, name, bands in
        // that order; row values overwrite the defaults for the id.
        Effect effect = Effect.createDefault(cursor.getInt(0));
        effect.setType(cursor.getInt(1));
        effect.setName(cursor.getString(2));
        String bands = cursor.getString(3);
        if (bands != null && !bands.isEmpty()) {
            // Example: 3,-2,0 sets bands 0 to 2; null or empty bands keeps the defaults, and a
            // trailing comma adds no level.
            String[] levels = bands.split(",");
            // Levels past MAX_BANDS are ignored; a piece that is not an integer makes parseInt
            // throw, ending the whole read.
            for (int i = 0; i < levels.length && i < Effect.MAX_BANDS; i++) {
                effect.setBand(i, Integer.parseInt(levels[i]));
            }
        }
        return effect;
    }
}
