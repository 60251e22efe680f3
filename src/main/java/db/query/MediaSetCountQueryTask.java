/*
 * Counts a set's items by loading them all through MediaRows.queryItems and taking the size of
 * that list; it is a read, so it asks for no transaction.
 */
package db.query;

import android.database.sqlite.SQLiteDatabase;
import app.mediastore.DbOperation;
import com.prisario.mediaplayer.entity.MediaSet;

/**
 * Counts the items of a set.
 */
public class MediaSetCountQueryTask implements DbOperation<Integer> {
    private final MediaSet set;

    public MediaSetCountQueryTask(MediaSet set) {
        this.set = set;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Integer run(SQLiteDatabase database) {
        return MediaRows.queryItems(database, set).size();
    }
}
