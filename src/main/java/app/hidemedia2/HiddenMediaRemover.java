package app.hidemedia2;

import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.entity.MediaItem;

import app.mediastore.DbOperation;

/**
 * The type Hidden media remover.
 */
public class HiddenMediaRemover implements DbOperation<Boolean> {
    private MediaItem item;

    /**
     * Instantiates a new Hidden media remover.
     *
     * @param item the item
     */
    public HiddenMediaRemover(MediaItem item) {
        this.item = item;
    }

    /**
     * A single statement, so no transaction is needed.
     */
    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Boolean run(SQLiteDatabase db) {
        // A row is deleted only when both id and path match. It returns true even if nothing
        // matched, since execSQL reports no row count.
        db.execSQL("DELETE FROM hide_media_tbl WHERE _id = ?  and path = ? ", new String[]{String.valueOf(item.getId()), item.getPath()});
        return true;
    }


}
