/*
 * Writes one media item as a row of hide_media_tbl, copying its fields column by column and taking
 * folder_path from the parent directory of its path. A row that conflicts on a unique constraint
 * is replaced, so inserting the same item again overwrites the earlier row. The operation asks for
 * no transaction and returns TRUE whenever it completes.
 */
package media.hidden;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;

import app.mediastore.DbOperation;

public class HiddenMediaInserter implements DbOperation<Boolean> {
    private MediaItem mediaItem;

    public HiddenMediaInserter(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Boolean run(SQLiteDatabase database) {
        MediaItem item = this.mediaItem;
        ContentValues contentValues = new ContentValues();
        contentValues.put("_id", item.getId());
        contentValues.put("o_id", item.getOriginalId());
        contentValues.put("title", item.getTitle());
        contentValues.put("duration", item.getDuration());
        contentValues.put("size", item.getSize());
        contentValues.put("date", item.getDate());
        contentValues.put("path", item.getPath());
        contentValues.put("album_id", item.getAlbumId());
        contentValues.put("album", item.getAlbum());
        contentValues.put("artist", item.getArtist());
        contentValues.put("genres", item.getGenres());
        contentValues.put("source_path", item.getSourcePath());
        // The path must be non-null for new File. For a bare file name with no directory part,
        // getParent gives null and the column is stored as null.
        contentValues.put("folder_path", new File(item.getPath()).getParent());
        contentValues.put("year", item.getYear());
        // The boolean is written as the integer 1 or 0 rather than as a boolean value.
        contentValues.put("ringtone", item.isRingtone() ? 1 : 0);
        contentValues.put("type", item.getMediaType());
        contentValues.put("track", item.getTrack());
        contentValues.put("width", item.getWidth());
        contentValues.put("height", item.getHeight());
        contentValues.put("play_time", item.getPlayTime());
        contentValues.put("start_time", item.getStartTime());
        contentValues.put("lrc", item.getLrcPath());
        contentValues.put("lrc_offset", item.getLrcOffset());
        contentValues.put("lrc_position", item.getLrcPosition());
        contentValues.put("lrc_margin", item.getLrcMargin());
        contentValues.put("show", item.getShowState());
        // CONFLICT_REPLACE deletes any existing row that clashes on a unique column before
        // inserting, so no constraint exception is raised for a duplicate.
        database.insertWithOnConflict("hide_media_tbl", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
        return Boolean.TRUE;
    }
}
