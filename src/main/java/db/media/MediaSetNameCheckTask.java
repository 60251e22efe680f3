package db.media;

import android.database.sqlite.SQLiteDatabase;
import app.mediastore.DbOperation;
import db.query.MediaRows;

/**
 * Checks whether a list of the type already has the name, or whether a list holds an item.
 */
public class MediaSetNameCheckTask implements DbOperation<Boolean> {
    private final int type;
    private String name;
    private int setId;
    private int itemId;

    public MediaSetNameCheckTask(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public MediaSetNameCheckTask(int type, int setId, int itemId) {
        this.type = type;
        this.setId = setId;
        this.itemId = itemId;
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
        return MediaRows.exists(database, "SELECT _id FROM set_item_tbl WHERE s_id = ? AND m_id = ?",
                String.valueOf(setId), String.valueOf(itemId));
    }
}
