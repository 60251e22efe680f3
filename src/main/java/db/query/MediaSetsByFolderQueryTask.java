/*
 * Reads one artist's albums as sets with id -5, each carrying its song count, an album id and the
 * artwork chosen for it. Songs in hidden folders are left out. Each cursor row becomes one
 * MediaSet, and every set gets the type passed in.
 */
package db.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.mediastore.DbOperation;

import com.prisario.mediaplayer.entity.MediaSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the albums (set -5) of one artist, with their song count, album id and chosen artwork,
 * leaving out songs in hidden folders.
 */
public class MediaSetsByFolderQueryTask implements DbOperation<List<MediaSet>> {
    private final int type;
    private final String artist;

    public MediaSetsByFolderQueryTask(int type, String artist) {
        this.type = type;
        this.artist = artist;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public List<MediaSet> run(SQLiteDatabase database) {
        List<MediaSet> sets = new ArrayList<>();
        // The inner select keeps the artist's rows with type 0 and show 1 whose folder is not
        // listed in hide_folder. The left join keeps albums that have no picture, with s_pic null.
        // Grouping by album gives one row per album, so count is that album's songs and
        // max(album_id) picks one id per group; a null artist is bound as an empty string.
        try (Cursor cursor = database.rawQuery("select album, count(album) music_count, max(album_id), a.s_pic, max(date), max(year) from (select * from mediatbl where artist = ? and type = 0 and show = 1 and folder_path not in (select folder_path from hide_folder)) as music left join album_picture a on music.album = a.s_name and a.s_id = -5 group by album",
                new String[]{artist == null ? "" : artist})) {
            while (cursor.moveToNext()) {
                // Column 0 is the album name and column 1 the song count; every set takes id -5.
                MediaSet set = new MediaSet(-5, cursor.getString(0), cursor.getInt(1));
                set.setAlbumId(cursor.getLong(2));
                set.artworkPath = cursor.getString(3);
                set.setType(type);
                sets.add(set);
            }
        }
        return sets;
    }
}
