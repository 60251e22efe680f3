package db.hidden;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

import app.mediastore.DbOperation;

/**
 * Reads the hidden items of one media type (0 audio, 1 video) back from hide_media_tbl, in the
 * order they were hidden.
 */
public class HiddenItemsQueryTask implements DbOperation<List<MediaItem>> {
    private final int type;

    public HiddenItemsQueryTask(int type) {
        this.type = type;
    }

    @Override
    public boolean needsTransaction() {
        return false;
    }

    @Override
    public List<MediaItem> run(SQLiteDatabase database) {
        List<MediaItem> items = new ArrayList<>();
        try (Cursor cursor = database.rawQuery("SELECT * FROM hide_media_tbl WHERE type = ? ORDER BY rowid",
                new String[]{String.valueOf(type)})) {
            while (cursor.moveToNext()) {
                MediaItem item = new MediaItem();
                item.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                item.originalId = cursor.getInt(cursor.getColumnIndexOrThrow("o_id"));
                item.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                item.duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
                item.size = cursor.getLong(cursor.getColumnIndexOrThrow("size"));
                item.dateModified = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
                item.path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
                item.albumId = cursor.getLong(cursor.getColumnIndexOrThrow("album_id"));
                item.album = cursor.getString(cursor.getColumnIndexOrThrow("album"));
                item.artist = cursor.getString(cursor.getColumnIndexOrThrow("artist"));
                item.genre = cursor.getString(cursor.getColumnIndexOrThrow("genres"));
                item.sourcePath = cursor.getString(cursor.getColumnIndexOrThrow("source_path"));
                item.year = cursor.getInt(cursor.getColumnIndexOrThrow("year"));
                item.ringtone = cursor.getInt(cursor.getColumnIndexOrThrow("ringtone")) == 1;
                item.mediaType = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                item.track = cursor.getInt(cursor.getColumnIndexOrThrow("track"));
                item.width = cursor.getInt(cursor.getColumnIndexOrThrow("width"));
                item.height = cursor.getInt(cursor.getColumnIndexOrThrow("height"));
                item.playTime = cursor.getLong(cursor.getColumnIndexOrThrow("play_time"));
                item.startTime = cursor.getInt(cursor.getColumnIndexOrThrow("start_time"));
                item.lyricPath = cursor.getString(cursor.getColumnIndexOrThrow("lrc"));
                item.lrcOffset = cursor.getInt(cursor.getColumnIndexOrThrow("lrc_offset"));
                item.lrcPosition = cursor.getInt(cursor.getColumnIndexOrThrow("lrc_position"));
                item.lrcMargin = cursor.getInt(cursor.getColumnIndexOrThrow("lrc_margin"));
                item.showState = cursor.getInt(cursor.getColumnIndexOrThrow("show"));
                // Rows of this table are the hidden items; their menus offer unhiding.
                item.setHiddenFlag(true);
                items.add(item);
            }
        }
        return items;
    }
}
