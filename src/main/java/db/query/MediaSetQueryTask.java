package db.query;

import android.database.sqlite.SQLiteDatabase;
import app.mediastore.DbOperation;
import com.prisario.mediaplayer.entity.MediaSet;
import java.util.List;

/**
 * Reads a user list again from settbl; null for built sets or a list that is gone.
 */
public class MediaSetQueryTask implements DbOperation<MediaSet> {
    private final MediaSet set;

    public MediaSetQueryTask(MediaSet set) {
        this.set = set;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public MediaSet run(SQLiteDatabase database) {
        if (set.getId() <= 0) {
            return null;
        }
        List<MediaSet> sets = MediaRows.queryLists(database, "s._id = ?", String.valueOf(set.getId()));
        return sets.isEmpty() ? null : sets.get(0);
    }
}
