/*
 * Reads every bookmark stored for one media id into Bookmark objects, one for each matching row,
 * and returns an empty list when there are none.
 */
package db.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import app.mediastore.DbOperation;
import bookmark.Bookmark;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the bookmarks of one media item.
 */
public class MediaSetsListQueryTask implements DbOperation<List<Bookmark>> {
    private final int mediaId;

    public MediaSetsListQueryTask(int mediaId) {
        this.mediaId = mediaId;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public List<Bookmark> run(SQLiteDatabase database) {
        List<Bookmark> bookmarks = new ArrayList<>();
        // The column order fixes the cursor indexes read below: 0 id, 1 media id, 2 name, 3
        // position, 4 time.
        try (Cursor cursor = database.rawQuery("SELECT _id, m_id, name, position, book_time FROM bookmark WHERE m_id = ?",
                new String[]{String.valueOf(mediaId)})) {
            while (cursor.moveToNext()) {
                Bookmark bookmark = new Bookmark();
                bookmark.setId(cursor.getInt(0));
                bookmark.setMediaId(cursor.getInt(1));
                bookmark.setName(cursor.getString(2));
                bookmark.setPosition(cursor.getInt(3));
                // book_time is read as a long and position as an int, matching the setters they go
                // to.
                bookmark.setTime(cursor.getLong(4));
                bookmarks.add(bookmark);
            }
        }
        return bookmarks;
    }
}
