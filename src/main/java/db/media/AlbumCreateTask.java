/*
 * Artwork rows are kept in album_picture under the fixed set id -5. Any row for the name is
 * deleted before the new path is inserted, so a successful run leaves exactly one row for that
 * name.
 */
package db.media;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import app.mediastore.DbOperation;

/**
 * Stores the artwork of an album (replacing the one stored before); a null path only removes it.
 */
public class AlbumCreateTask implements DbOperation<Boolean> {
    private final String name;
    private final String path;

    public AlbumCreateTask(String name, String path) {
        this.name = name;
        this.path = path;
    }

    @Override
    public boolean needsTransaction() {
        return true;
    }

    @Override
    public Boolean run(SQLiteDatabase database) {
        // A null name is matched as the empty string, because a selection argument cannot be bound
        // as null.
        database.delete("album_picture", "s_id = -5 AND s_name = ?", new String[]{name == null ? "" : name});
        if (path == null) {
            // There is nothing to insert here, since removing the row was the whole request, so it
            // counts as success.
            return true;
        }
        ContentValues values = new ContentValues();
        values.put("s_id", -5);
        values.put("s_name", name);
        values.put("s_pic", path);
        return database.insert("album_picture", null, values) != -1;
    }
}
