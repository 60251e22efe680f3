/*
 * Hands the set to MediaRows.queryItems, which picks the query from the set's id and, for built
 * sets, filters by the set's media type and its name or path.
 */
package db.query;

import android.database.sqlite.SQLiteDatabase;
import app.mediastore.DbOperation;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import java.util.List;

/**
 * Reads the items of a set (see MediaRows for the set ids).
 */
public class ItemsInSetQueryTask implements DbOperation<List<MediaItem>> {
    private final MediaSet set;

    public ItemsInSetQueryTask(MediaSet set) {
        this.set = set;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public List<MediaItem> run(SQLiteDatabase database) {
        return MediaRows.queryItems(database, set);
    }
}
