/*
 * Database operation that stores a media row's lyric position and margin in mediatbl and runs
 * without a transaction.
 */
package db.media;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.mediastore.DbOperation;

public class LrcPositionUpdate implements DbOperation<Boolean> {
    private int mediaId;
    private int lrcPosition, lrcMargin;
    private String lrc;
    private boolean hasLrc;

    public LrcPositionUpdate(int mediaId, int lrcMargin, int lrcPosition) {
        this.mediaId = mediaId;
        this.lrcMargin = lrcMargin;
        this.lrcPosition = lrcPosition;
        this.hasLrc = false;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Boolean run(SQLiteDatabase database) {
        ContentValues cv = new ContentValues();
        // The lyric text column is written only when hasLrc is set; otherwise its stored value
        // stays as it is.
        if (hasLrc) {
            cv.put("lrc", lrc);
        }
        cv.put("lrc_position", lrcPosition);
        cv.put("lrc_margin", lrcMargin);
        int change = database.update("mediatbl", cv, "_id = ?", new String[]{String.valueOf(mediaId)});
        // True only when a row with this media id exists and was updated.
        return change > 0;
    }

}
