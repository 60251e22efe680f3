package media.hidden;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;

import app.mediastore.DbOperation;

/**
 * Copies one MediaItem into hide_media_tbl. A row with a clashing key is replaced, not duplicated.
 */
public class HiddenMediaInserter implements DbOperation<Boolean> {
    private MediaItem mediaItem;

    public HiddenMediaInserter(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    @Override
    public boolean needsTransaction() {
        // A single insert, so no transaction is requested.
        return false;
    }

    @Override
    public Boolean run(SQLiteDatabase database) {
        MediaItem item = this.mediaItem;
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", Integer.valueOf(item.getId()));
        contentValues.put("o_id", Integer.valueOf(item.getOriginalId()));
        contentValues.put("title", item.getTitle());
        contentValues.put("duration", Integer.valueOf(item.getDuration()));
        contentValues.put("size", Long.valueOf(item.getSize()));
        contentValues.put("date", Long.valueOf(item.getDate()));
        contentValues.put("path", item.getPath());
        contentValues.put("album_id", Long.valueOf(item.getAlbumId()));
        contentValues.put("album", item.getAlbum());
        contentValues.put("artist", item.getArtist());
        contentValues.put("genres", item.getGenres());
        contentValues.put("source_path", item.getSourcePath());
        // Parent directory of path, or null when path has no separator. path must be non-null, or
        // File throws.
        contentValues.put("folder_path", new File(item.getPath()).getParent());
        contentValues.put("year", Integer.valueOf(item.getYear()));
        // Stored as 1 or 0 because SQLite has no boolean type.
        contentValues.put("ringtone", Integer.valueOf(item.isRingtone() ? 1 : 0));
        contentValues.put("type", Integer.valueOf(item.getMediaType()));
        contentValues.put("track", Integer.valueOf(item.getTrack()));
        contentValues.put("width", Integer.valueOf(item.getWidth()));
        contentValues.put("height", Integer.valueOf(item.getHeight()));
        contentValues.put("play_time", Long.valueOf(item.getPlayTime()));
        contentValues.put("start_time", Integer.valueOf(item.getStartTime()));
        contentValues.put("lrc", item.getLrcPath());
        contentValues.put("lrc_offset", Integer.valueOf(item.getLrcOffset()));
        contentValues.put("lrc_position", Integer.valueOf(item.getLrcPosition()));
        contentValues.put("lrc_margin", Integer.valueOf(item.getLrcMargin()));
        contentValues.put("show", Integer.valueOf(item.getShowState()));
        database.insertWithOnConflict("hide_media_tbl", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        // Reports TRUE whatever row id insertWithOnConflict returns.
        return Boolean.TRUE;
    }
}
