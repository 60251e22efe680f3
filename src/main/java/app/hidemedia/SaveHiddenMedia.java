/*
 * Writes every field of one MediaItem into the row of hide_media_tbl whose _id equals the item's
 * id, as a database operation that runs without a transaction. The item is stored by the
 * constructor and is only read when run is called.
 */
package app.hidemedia;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;

import app.mediastore.DbOperation;

public class SaveHiddenMedia implements DbOperation<Boolean> {
    private MediaItem item;
    public SaveHiddenMedia(MediaItem item) {
        this.item = item;
    }
    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public Boolean run(SQLiteDatabase db) {
        MediaItem item = this.item;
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
        // folder_path is the parent directory of path, so a path of /a/b/c.mp4 stores /a/b, and a
        // path with no separator stores null; a null path makes the File constructor throw
        // NullPointerException.
        cv.put("folder_path", new File(item.getPath()).getParent());
        cv.put("year", item.getYear());
        // The boolean ringtone flag is stored as the integer 1 or 0.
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
        // An update only changes an existing row with this _id, so if no row matches, nothing is
        // written and true is still returned; CONFLICT_REPLACE applies when a new value breaks a
        // uniqueness constraint, in which case SQLite deletes the conflicting row first.
        db.updateWithOnConflict("hide_media_tbl", cv, "_id = ?", new String[]{String.valueOf(item.getId())}, SQLiteDatabase.CONFLICT_REPLACE);
        return true;
    }
}
