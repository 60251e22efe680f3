package db.action;

import android.database.sqlite.SQLiteDatabase;
import app.mediastore.DbOperation;
import com.prisario.mediaplayer.entity.MediaSet;
import db.query.MediaRows;
import java.util.List;

/**
 * Finds the list of a type by name; null when there is none.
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
        return false;
    }

    @Override
    public MediaSet run(SQLiteDatabase database) {
        List<MediaSet> sets = MediaRows.queryLists(database, "s.name = ? AND s.type = ?", name, String.valueOf(type));
        return sets.isEmpty() ? null : sets.get(0);
    }
}
