/*
 * Writes the lrc column of the mediatbl row with mediaId and reports whether such a row existed.
 */
package db.media;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.mediastore.DbOperation;

/**
 * Stores the lyric file chosen for an item (null clears it).
 */
public class LyricPathUpdate implements DbOperation<Boolean> {
    private final int mediaId;
    private final String lyricPath;

    public LyricPathUpdate(int mediaId, String lyricPath) {
        this.mediaId = mediaId;
        this.lyricPath = lyricPath;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Boolean run(SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        // A null path is stored as SQL NULL, which readColumns reads back as a null lyricPath.
        values.put("lrc", lyricPath);
        return database.update("mediatbl", values, "_id = ?", new String[]{String.valueOf(mediaId)}) > 0;
    }
}
