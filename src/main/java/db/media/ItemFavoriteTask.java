package db.media;

import android.database.sqlite.SQLiteDatabase;
import app.mediastore.DbOperation;
import db.query.MediaRows;

/**
 * Checks whether any item has the artist (or, when byArtist is false, the album) of that name.
 */
public class ItemFavoriteTask implements DbOperation<Boolean> {
    private final boolean byArtist;
    private final String name;

    public ItemFavoriteTask(boolean byArtist, String name) {
        this.byArtist = byArtist;
        this.name = name;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Boolean run(SQLiteDatabase database) {
        return MediaRows.exists(database, "SELECT _id FROM mediatbl WHERE " + (byArtist ? "artist" : "album") + " = ?",
                name == null ? "" : name);
    }
}
