/*
 * Writes each MediaItem of a list into its matching row of hide_media_tbl, using the same column
 * mapping as the single-item save. It reports that it needs a transaction so that all of the
 * per-item updates can be grouped. Rows are matched by item id, and items with no existing row
 * leave the table unchanged.
 */
package app.hidemedia;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.util.List;

import app.mediastore.DbOperation;

public class SaveHiddenMediaList implements DbOperation<Boolean> {
    /**
     * The list is kept by reference and only iterated inside run, so changes made to it before run
     * are seen.
     */
    List<MediaItem> items;
    public SaveHiddenMediaList(List<MediaItem> items) {
        this.items = items;
    }
    @Override
    public boolean needsTransaction() {
        // Returns true because run issues one update statement per item rather than a single
        // statement.
        return true;
    }

    @Override
    public Boolean run(SQLiteDatabase db) {
        for (MediaItem item:items) {
            ContentValues cv = new ContentValues();
            cv.put("o_id", item.getOriginalId());
            cv.put("title", item.getTitle());
            cv.put("duration", item.getDuration());
            cv.put("size", item.getSize());
            cv.put("date", item.getDate());
            cv.put("path", item.getPath());
            cv.put("album_id", item.getAlbumId());
            cv.put("album", item.getAlbum());
            cv.put("artist", item.getArtist());
            cv.put("genres", item.getGenres());
            cv.put("source_path", item.getSourcePath());
            // Parent directory of path, for example /a/b for /a/b/c.mp4; a path with no separator
            // stores null.
            cv.put("folder_path", new File(item.getPath()).getParent());
            cv.put("year", item.getYear());
            cv.put("ringtone", item.isRingtone()?1:0);
            cv.put("type", item.getType());
            cv.put("track", item.getTrack());
            cv.put("width", item.getWidth());
            cv.put("height", item.getHeight());
            cv.put("play_time", item.getPlayTime());
            cv.put("start_time", item.getStartTime());
            cv.put("lrc", item.getLrc());
            cv.put("lrc_offset", item.getLrcOffset());
            cv.put("lrc_position", item.getLrcPosition());
            cv.put("lrc_margin", item.getLrcMargin());
            cv.put("show", item.getShow());
            // Each item is matched by its own _id; an empty list issues no statements at all.
            db.updateWithOnConflict("hide_media_tbl", cv, "_id = ?", new String[]{String.valueOf(item.getId())}, SQLiteDatabase.CONFLICT_REPLACE);
            cv.clear();
        }
        // Always returns null rather than a Boolean, whatever number of rows changed.
        return null;
    }
}
