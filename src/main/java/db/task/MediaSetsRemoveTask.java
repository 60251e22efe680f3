/*
 * Deletes each given list completely: its settbl row, its item links and its artwork rows. It asks
 * for a transaction for the batch.
 */
package db.task;

import android.database.sqlite.SQLiteDatabase;
import app.mediastore.DbOperation;
import com.prisario.mediaplayer.entity.MediaSet;
import java.util.List;

/**
 * Deletes lists with their contents and artwork.
 */
public class MediaSetsRemoveTask implements DbOperation<Boolean> {
    private final List<MediaSet> sets;

    public MediaSetsRemoveTask(List<MediaSet> sets) {
        this.sets = sets;
    }

    @Override
    public boolean needsTransaction() {
        return true;
    }

    @Override
    public Boolean run(SQLiteDatabase database) {
        for (MediaSet set : sets) {
            // One argument array serves all three deletes, because each table keys the list by the
            // same id.
            String[] args = {String.valueOf(set.getId())};
            database.delete("settbl", "_id = ?", args);
            database.delete("set_item_tbl", "s_id = ?", args);
            database.delete("album_picture", "s_id = ?", args);
        }
        return true;
    }
}
