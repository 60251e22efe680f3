/*
 * Writes each set's position in the given list as its sort value in settbl, the order in which
 * MediaRows.queryLists returns lists.
 */
package db.media;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import app.mediastore.DbOperation;
import com.prisario.mediaplayer.entity.MediaSet;
import java.util.List;

/**
 * Stores the order of the lists of a type as given.
 */
public class MediaSetsMoveTask implements DbOperation<Boolean> {
    private final int type;
    private final List<MediaSet> sets;

    public MediaSetsMoveTask(int type, List<MediaSet> sets) {
        this.type = type;
        this.sets = sets;
    }

    @Override
    public boolean needsTransaction() {
        return true;
    }

    @Override
    public Boolean run(SQLiteDatabase database) {
        // The type test leaves a set of another type unchanged even when it is in the list; [C, A]
        // gives C 0 and A 1.
        for (int i = 0; i < sets.size(); i++) {
            ContentValues values = new ContentValues();
            values.put("sort", i);
            database.update("settbl", values, "_id = ? AND type = ?",
                    new String[]{String.valueOf(sets.get(i).getId()), String.valueOf(type)});
        }
        return true;
    }
}
