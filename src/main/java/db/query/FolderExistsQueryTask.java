/*
 * Answers through MediaRows.exists whether any album_picture row has exactly this path in s_pic,
 * for any set id or name.
 */
package db.query;

import android.database.sqlite.SQLiteDatabase;
import app.mediastore.DbOperation;

/**
 * Checks whether some artwork row still uses the picture file.
 */
public class FolderExistsQueryTask implements DbOperation<Boolean> {
    private final String path;

    public FolderExistsQueryTask(String path) {
        this.path = path;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Boolean run(SQLiteDatabase database) {
        return MediaRows.exists(database, "SELECT _id FROM album_picture WHERE s_pic = ?", path);
    }
}
