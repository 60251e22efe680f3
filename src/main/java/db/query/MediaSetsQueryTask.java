package db.query;

import android.database.sqlite.SQLiteDatabase;
import app.mediastore.DbOperation;
import com.prisario.mediaplayer.entity.MediaSet;
import java.util.List;

/**
 * Reads the sets of a media type: the albums (-5), artists (-4), folders (-6), genres (-8) or hidden
 * folders (-17), every folder with the hidden ones flagged (4, the scan list), otherwise the user lists.
 */
public class MediaSetsQueryTask implements DbOperation<List<MediaSet>> {
    private final int type;
    private final int setId;

    public MediaSetsQueryTask(int type, int setId) {
        this.type = type;
        this.setId = setId;
    }

    public MediaSetsQueryTask(int type, boolean sorted) {
        this.type = type;
        this.setId = -16;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public List<MediaSet> run(SQLiteDatabase database) {
        if (setId == -5 || setId == -4 || setId == -6 || setId == -8 || setId == -17) {
            return MediaRows.queryGroups(database, type, setId);
        }
        if (setId == 4) {
            List<MediaSet> sets = MediaRows.queryGroups(database, type, -6);
            for (MediaSet hidden : MediaRows.queryGroups(database, type, -17)) {
                hidden.setHidden(true);
                sets.add(hidden);
            }
            return sets;
        }
        return MediaRows.queryLists(database, "s.type = ?", String.valueOf(type));
    }
}
