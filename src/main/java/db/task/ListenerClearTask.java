/*
 * Deletes one bookmark row, found by the bookmark's id.
 */
package db.task;

import android.database.sqlite.SQLiteDatabase;
import app.mediastore.DbOperation;
import bookmark.Bookmark;

/**
 * Deletes a bookmark.
 */
public class ListenerClearTask implements DbOperation<Boolean> {
    private final Bookmark bookmark;

    public ListenerClearTask(Bookmark bookmark) {
        this.bookmark = bookmark;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Boolean run(SQLiteDatabase database) {
        // True only when a row was deleted; an id that has no row gives false.
        return database.delete("bookmark", "_id = ?", new String[]{String.valueOf(bookmark.getId())}) > 0;
    }
}
