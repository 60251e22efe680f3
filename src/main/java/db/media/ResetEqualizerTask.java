package db.media;

import android.database.sqlite.SQLiteDatabase;

import app.mediastore.DbOperation;

/**
 * Deletes every saved effect, leaving only the built-in presets.
 */
public class ResetEqualizerTask implements DbOperation<Boolean> {

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Boolean run(SQLiteDatabase database) {
        database.delete("effect", null, null);
        return Boolean.TRUE;
    }
}
