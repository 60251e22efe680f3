package db.media;

import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.equalizer.Effect;

import app.mediastore.DbOperation;

/**
 * Deletes the saved effect with the effect's id; true when a row went.
 */
public class EffectDeleteTask implements DbOperation<Boolean> {
    private final Effect effect;

    public EffectDeleteTask(Effect effect) {
        this.effect = effect;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Boolean run(SQLiteDatabase database) {
        return database.delete("effect", "_id = ?", new String[]{String.valueOf(effect.getId())}) > 0;
    }
}
