/*
 * Database operation that rewrites one bookmark row, matched by its id, with the bookmark's media
 * id, name, position and time; it runs without a transaction.
 */
package db.media;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.mediastore.DbOperation;
import bookmark.Bookmark;

public class BookmarkUpdate implements DbOperation<Boolean> {

    private Bookmark bookmark;
    public BookmarkUpdate(Bookmark bookmark) {
        this.bookmark = bookmark;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Boolean run(SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        values.put("m_id", bookmark.getMediaId());
        values.put("name", bookmark.getName());
        values.put("position", bookmark.getPosition());
        values.put("book_time", bookmark.getTime());
        // With CONFLICT_REPLACE, a clash on a unique column replaces the other row; the result is
        // TRUE however many rows changed.
        database.updateWithOnConflict("bookmark", values, "_id = ?", new String[] { String.valueOf(bookmark.getId()) }, SQLiteDatabase.CONFLICT_REPLACE);
        values.clear();
        return Boolean.TRUE;
    }
}
