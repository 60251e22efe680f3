/*
 * Looks up the artwork path for a set in album_picture, keyed by both the set's id and its name,
 * and returns null when no row matches.
 */
package db.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.mediastore.DbOperation;
import com.prisario.mediaplayer.entity.MediaSet;

/**
 * Reads the artwork path stored for a set; null when it has none.
 */
public class MediaSetPathQueryTask implements DbOperation<String> {
    private final MediaSet set;

    public MediaSetPathQueryTask(MediaSet set) {
        this.set = set;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public String run(SQLiteDatabase database) {
        // A null set name is bound as an empty string, so it matches only rows whose s_name is the
        // empty string.
        try (Cursor cursor = database.rawQuery("SELECT s_pic FROM album_picture WHERE s_id = ? AND s_name = ?",
                new String[]{String.valueOf(set.getId()), set.getName() == null ? "" : set.getName()})) {
            // Only the first matching row is read; with no row the result is null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }
}
