package db.query;

import android.database.sqlite.SQLiteDatabase;
import app.mediastore.DbOperation;
import com.prisario.mediaplayer.entity.MediaSet;
import java.util.List;

/**
 * Brings the given set up to date: a user list takes its stored row again, and every set its item
 * count as {@link MediaSetCountQueryTask} finds it.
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
        if (set.getId() > 0) {
            List<MediaSet> sets = MediaRows.queryLists(database, "s._id = ?", String.valueOf(set.getId()));
            if (!sets.isEmpty()) {
                set.copyFrom(sets.get(0));
            }
        }
        set.setCount(new MediaSetCountQueryTask(set).run(database));
        return set;
    }
}
