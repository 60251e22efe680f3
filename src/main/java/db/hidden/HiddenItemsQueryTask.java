package db.hidden;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

import app.mediastore.DbOperation;
import db.query.MediaRows;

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
                MediaItem item = MediaRows.readColumns(cursor);
                item.originalId = cursor.getInt(cursor.getColumnIndexOrThrow("o_id"));
                item.sourcePath = cursor.getString(cursor.getColumnIndexOrThrow("source_path"));
                // Rows of this table are the hidden items; their menus offer unhiding.
                item.setHiddenFlag(true);
                items.add(item);
            }
        }
        return items;
    }
}
