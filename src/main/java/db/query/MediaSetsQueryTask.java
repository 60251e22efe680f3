package db.query;

import android.database.sqlite.SQLiteDatabase;
import app.ads.util.MediaSetUtil;
import app.mediastore.DbOperation;
import app.util.AppContext;
import com.prisario.mediaplayer.entity.MediaSet;
import java.util.List;

/**
 * Reads the sets of a media type: the albums (-5), artists (-4), folders (-6), genres (-8) or hidden
 * folders (-17), every folder with the hidden ones flagged (4, the scan list), otherwise the user lists.
 */
public class MediaSetsQueryTask implements DbOperation<List<MediaSet>> {
    private final int type;
    private final int setId;
    private final boolean withFavorite;

    public MediaSetsQueryTask(int type, int setId) {
        this.type = type;
        this.setId = setId;
        this.withFavorite = false;
    }

    /** The user lists of the type, led by the type's favourites when withFavorite is true. */
    public MediaSetsQueryTask(int type, boolean withFavorite) {
        this.type = type;
        this.setId = -16;
        this.withFavorite = withFavorite;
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
        List<MediaSet> lists = MediaRows.queryLists(database, "s.type = ?", String.valueOf(type));
        if (withFavorite) {
            MediaSet favorite = MediaSetUtil.createFavoriteSet(AppContext.getInstance().getContext(), type);
            favorite.setCount(MediaRows.count(database, "SELECT COUNT(*) FROM set_item_tbl WHERE s_id = ?", String.valueOf(favorite.getId())));
            lists.add(0, favorite);
        }
        return lists;
    }
}
