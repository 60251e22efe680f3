/*
 * Hides a folder by inserting its path into hide_folder, or shows it again by deleting that row.
 * The result reports whether the table changed.
 */
package db.task;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.mediastore.DbOperation;

/**
 * Hides a folder from the library (a row in hide_folder) or shows it again.
 */
public class FolderVisibilityTask implements DbOperation<Boolean> {
    private final boolean visible;
    private final String folderPath;

    public FolderVisibilityTask(boolean visible, String folderPath) {
        this.visible = visible;
        this.folderPath = folderPath;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Boolean run(SQLiteDatabase database) {
        if (visible) {
            // True only when a row was deleted, so showing a folder that was not hidden gives
            // false.
            return database.delete("hide_folder", "folder_path = ?", new String[]{folderPath}) > 0;
        }
        ContentValues values = new ContentValues();
        values.put("folder_path", folderPath);
        // insertWithOnConflict gives -1 when the insert is ignored or fails, so true means a new
        // row was written.
        return database.insertWithOnConflict("hide_folder", null, values, SQLiteDatabase.CONFLICT_IGNORE) != -1;
    }
}
