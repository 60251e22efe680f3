/*
 * Writes the new name to the settbl row whose id is the set object's own id, then copies the name
 * onto that object only when a row changed.
 */
package db.media;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import app.mediastore.DbOperation;
import com.prisario.mediaplayer.entity.MediaSet;

/**
 * Renames one list and updates the set object with the new name.
 */
public class MediaSetRenameByIdTask implements DbOperation<Boolean> {
    private final int setId;
    private final MediaSet set;
    private final String newName;

    public MediaSetRenameByIdTask(int setId, MediaSet set, String newName) {
        this.setId = setId;
        this.set = set;
        this.newName = newName;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Boolean run(SQLiteDatabase database) {
        ContentValues values = new ContentValues();
        values.put("name", newName);
        boolean changed = database.update("settbl", values, "_id = ?", new String[]{String.valueOf(set.getId())}) > 0;
        // With no matching row the object keeps its old name, so it stays in step with the table,
        // and false is returned.
        if (changed) {
            set.setName(newName);
        }
        return changed;
    }
}
