package db.media;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import app.mediastore.DbOperation;
import db.task.FolderVisibilityTask;
import com.prisario.mediaplayer.entity.MediaSet;
import java.util.List;

/**
 * Adds user lists to settbl. With keepIds the sets keep their ids; otherwise each set gets its new row id.
 * A folder set (-6, or -17 from the hidden folders) is hidden from the library instead (a row in
 * hide_folder) when the flag is true, and shown again when it is false.
 */
public class MediaSetsAddTask implements DbOperation<Boolean> {
    private final List<MediaSet> mediaSets;
    private final boolean keepIds;

    public MediaSetsAddTask(List<MediaSet> mediaSets, boolean keepIds) {
        this.mediaSets = mediaSets;
        this.keepIds = keepIds;
    }

    @Override
    public boolean needsTransaction() {
        return true;
    }

    @Override
    public Boolean run(SQLiteDatabase database) {
        for (MediaSet set : mediaSets) {
            if (set.getId() == -6 || set.getId() == -17) {
                new FolderVisibilityTask(!keepIds, set.getPath()).run(database);
                continue;
            }
            ContentValues values = new ContentValues();
            if (keepIds) {
                values.put("_id", set.getId());
            }
            values.put("name", set.getName());
            values.put("type", set.getType());
            values.put("date", System.currentTimeMillis());
            long id = database.insertWithOnConflict("settbl", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            if (!keepIds && id != -1) {
                set.setId((int) id);
            }
        }
        return true;
    }
}
