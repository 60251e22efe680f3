package db.action;

import android.database.sqlite.SQLiteDatabase;
import app.mediastore.DbOperation;
import com.prisario.mediaplayer.entity.MediaSet;
import db.media.MediaSetsAddTask;
import db.query.MediaRows;
import java.util.List;

/**
 * The list of a type with this name, made first when there is none: the new-list dialog names a
 * list and goes on filling it, and the playlist scan takes the id of each list it adds.
 */
public class MediaSetByNameQueryTask implements DbOperation<MediaSet> {
    private final String name;
    private final int type;

    public MediaSetByNameQueryTask(String name, int type) {
        this.name = name;
        this.type = type;
    }

    @Override
    public boolean needsTransaction() {
        return true;
    }

    @Override
    public MediaSet run(SQLiteDatabase database) {
        List<MediaSet> sets = MediaRows.queryLists(database, "s.name = ? AND s.type = ?", name, String.valueOf(type));
        if (sets.isEmpty()) {
            MediaSet set = new MediaSet(0, name);
            set.setType(type);
            new MediaSetsAddTask(java.util.Collections.singletonList(set), false).run(database);
            sets = MediaRows.queryLists(database, "s.name = ? AND s.type = ?", name, String.valueOf(type));
        }
        return sets.isEmpty() ? null : sets.get(0);
    }
}
