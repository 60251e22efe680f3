/*
 * The delete and insert run together in a transaction. The old row is found by set id and
 * originalName, while the new row stores the current name, so a rename moves the artwork to the
 * new name.
 */
package db.media;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import app.mediastore.DbOperation;

/**
 * Replaces the artwork stored for a set (setId is the set id, name its name); a null path removes it.
 */
public class AlbumUpdateTask implements DbOperation<Boolean> {
    private final String name;
    private final String originalName;
    private final String path;
    private final int setId;

    public AlbumUpdateTask(String name, String originalName, String path, int setId) {
        this.name = name;
        this.originalName = originalName;
        this.path = path;
        this.setId = setId;
    }

    @Override
    public boolean needsTransaction() {
        return true;
    }

    @Override
    public Boolean run(SQLiteDatabase database) {
        // The lookup uses originalName so that a set renamed since its artwork was stored still
        // finds its old row. A null originalName is matched as the empty string.
        String[] args = {String.valueOf(setId), originalName == null ? "" : originalName};
        database.delete("album_picture", "s_id = ? AND s_name = ?", args);
        if (path == null) {
            return true;
        }
        ContentValues values = new ContentValues();
        values.put("s_id", setId);
        values.put("s_name", name);
        values.put("s_pic", path);
        // True when the insert gives a row id, and false when it returns -1.
        return database.insert("album_picture", null, values) != -1;
    }
}
