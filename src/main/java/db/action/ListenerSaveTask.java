/*
 * Writes one bookmark row holding the media id, name, position and time with a plain insert,
 * without a transaction.
 */
package db.action;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import app.mediastore.DbOperation;
import bookmark.Bookmark;

/**
 * Saves a bookmark and gives it its row id.
 */
public class ListenerSaveTask implements DbOperation<Boolean> {
    private final Bookmark bookmark;

    public ListenerSaveTask(Bookmark bookmark) {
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
        // A failed insert returns -1 rather than throwing. The bookmark's id is set only when a
        // real row was made, and the result tells the caller whether it was saved.
        long id = database.insert("bookmark", null, values);
        if (id != -1) {
            bookmark.setId((int) id);
        }
        return id != -1;
    }
}
