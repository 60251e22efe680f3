package db.media;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import app.mediastore.DbOperation;
import db.query.MediaRows;

/**
 * Checks whether a list of the type already has the name, or stores a video's subtitle offset
 * (ms) in its row.
 */
public class MediaSetNameCheckTask implements DbOperation<Boolean> {
    private final int type;
    private String name;
    private int offset;
    private int itemId;

    public MediaSetNameCheckTask(int type, String name) {
        this.type = type;
        this.name = name;
    }

    /** The subtitle offset of an item; the third value is not used. */
    public MediaSetNameCheckTask(int itemId, int offset, int unused) {
        this.type = 0;
        this.itemId = itemId;
        this.offset = offset;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Boolean run(SQLiteDatabase database) {
        if (name != null) {
            return MediaRows.exists(database, "SELECT _id FROM settbl WHERE type = ? AND name = ?",
                    String.valueOf(type), name);
        }
        ContentValues values = new ContentValues();
        values.put("subtitle_offset", offset);
        return database.update("mediatbl", values, "_id = ?", new String[]{String.valueOf(itemId)}) > 0;
    }
}
