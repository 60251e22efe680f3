/*
 * Maps between MediaItem objects and mediatbl rows in both directions and builds the SQL behind
 * the item, group and list views. readItems feeds each row of a query through readItem, which adds
 * the list-specific columns to readColumns; itemValues is the write direction and derives
 * folder_path from the path with folderOf, the column that queryItems and queryGroups filter and
 * group by. All queries go through rawQuery with string arguments bound in the order their
 * placeholders appear, and each cursor is closed by try-with-resources before the method returns.
 */
package db.query;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Row mapping and set queries shared by the music database tasks. Items live in mediatbl; the
 * user's lists in settbl with their items in set_item_tbl (ordered by sort); chosen artwork in
 * album_picture (s_id is the set id, -5 album, -4 artist, -8 genre or a list id, s_name the name).
 * Negative set ids are built from mediatbl: -1 all, -2 recently played, -3 recently added,
 * -4 an artist, -5 an album, -6 a folder, -8 a genre, -11 most played, -17 the hidden folders,
 * -18 the items removed from the library. The show column holds an item's state: 1 listed, 0
 * removed from the library (restorable), 2 file deleted. The built sets leave out the folders in
 * hide_folder.
 */
public final class MediaRows {

    /** Leaves out the items in the folders hidden from the library. */
    private static final String NOT_HIDDEN = " AND folder_path NOT IN (SELECT folder_path FROM hide_folder)";

    private MediaRows() {
    }

    /**
     * Maps a full mediatbl row: readColumns plus m_id and subtitle_offset, which
     * getColumnIndexOrThrow requires, so the cursor must come from a query selecting those
     * columns, such as SELECT * on mediatbl.
     */
    public static MediaItem readItem(Cursor cursor) {
        MediaItem item = readColumns(cursor);
        item.localId = cursor.getInt(cursor.getColumnIndexOrThrow("m_id"));
        // The stored show value becomes the item's state too, so itemValues writes the same value
        // back unless state is changed in between.
        item.state = item.showState;
        item.subtitleOffset = cursor.getInt(cursor.getColumnIndexOrThrow("subtitle_offset"));
        return item;
    }

    /** The columns that mediatbl and hide_media_tbl share. */
    public static MediaItem readColumns(Cursor cursor) {
        // Each column is found by name, so a missing column throws IllegalArgumentException rather
        // than reading a wrong one.
        MediaItem item = new MediaItem();
        item.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
        item.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        item.duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
        item.size = cursor.getLong(cursor.getColumnIndexOrThrow("size"));
        item.dateModified = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
        item.path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
        item.albumId = cursor.getLong(cursor.getColumnIndexOrThrow("album_id"));
        item.album = cursor.getString(cursor.getColumnIndexOrThrow("album"));
        item.artist = cursor.getString(cursor.getColumnIndexOrThrow("artist"));
        item.genre = cursor.getString(cursor.getColumnIndexOrThrow("genres"));
        item.year = cursor.getInt(cursor.getColumnIndexOrThrow("year"));
        // Only a stored 1 counts as a ringtone; any other value reads as false.
        item.ringtone = cursor.getInt(cursor.getColumnIndexOrThrow("ringtone")) == 1;
        item.mediaType = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
        item.track = cursor.getInt(cursor.getColumnIndexOrThrow("track"));
        item.width = cursor.getInt(cursor.getColumnIndexOrThrow("width"));
        item.height = cursor.getInt(cursor.getColumnIndexOrThrow("height"));
        item.playTime = cursor.getLong(cursor.getColumnIndexOrThrow("play_time"));
        item.rememberTime = cursor.getInt(cursor.getColumnIndexOrThrow("start_time"));
        item.lyricPath = cursor.getString(cursor.getColumnIndexOrThrow("lrc"));
        item.lrcOffset = cursor.getInt(cursor.getColumnIndexOrThrow("lrc_offset"));
        item.lrcPosition = cursor.getInt(cursor.getColumnIndexOrThrow("lrc_position"));
        item.lrcMargin = cursor.getInt(cursor.getColumnIndexOrThrow("lrc_margin"));
        item.showState = cursor.getInt(cursor.getColumnIndexOrThrow("show"));
        return item;
    }

    /**
     * Runs the query and maps every row with readItem; no rows gives an empty list, not null.
     */
    public static List<MediaItem> readItems(SQLiteDatabase database, String sql, String... args) {
        List<MediaItem> items = new ArrayList<>();
        try (Cursor cursor = database.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                items.add(readItem(cursor));
            }
        }
        return items;
    }

    /** The columns of an item as stored in mediatbl (all but _id). */
    public static ContentValues itemValues(MediaItem item) {
        ContentValues values = new ContentValues();
        // Without _id, an insert lets SQLite assign it and an update by path keeps the row's id;
        // m_id carries localId.
        values.put("m_id", item.localId);
        values.put("title", item.title);
        values.put("duration", item.duration);
        values.put("size", item.size);
        values.put("date", item.dateModified);
        values.put("path", item.path);
        values.put("album_id", item.albumId);
        values.put("album", item.album);
        values.put("artist", item.artist);
        values.put("genres", item.genre);
        // folder_path is derived here rather than kept on the item, so it follows the current path
        // on every write.
        values.put("folder_path", folderOf(item.path));
        values.put("year", item.year);
        values.put("ringtone", item.ringtone ? 1 : 0);
        values.put("type", item.mediaType);
        values.put("track", item.track);
        values.put("width", item.width);
        values.put("height", item.height);
        values.put("play_time", item.playTime);
        values.put("start_time", item.rememberTime);
        values.put("lrc", item.lyricPath);
        values.put("lrc_offset", item.lrcOffset);
        values.put("lrc_position", item.lrcPosition);
        values.put("lrc_margin", item.lrcMargin);
        // show is taken from state, not showState, so a change to state is what reaches the table.
        values.put("show", item.state);
        return values;
    }

    /**
     * Cuts the path at its last slash: /music/a.mp3 gives /music. A path whose only slash is the
     * first character, or with none, is returned whole, and null stays null.
     */
    public static String folderOf(String path) {
        if (path == null) {
            return null;
        }
        int index = path.lastIndexOf('/');
        return index > 0 ? path.substring(0, index) : path;
    }

    /** The items of a set: a built set for negative ids, a user's list otherwise. */
    public static List<MediaItem> queryItems(SQLiteDatabase database, MediaSet set) {
        // Every built set binds the set's media type first; visible keeps listed items outside
        // hidden folders, and each case appends its own filter and order.
        String type = String.valueOf(set.getType());
        String visible = "SELECT * FROM mediatbl WHERE type = ? AND show = 1" + NOT_HIDDEN;
        switch (set.getId()) {
            case -1:
                return readItems(database, visible + " ORDER BY title", type);
            case -2:
                return readItems(database, visible + " AND play_time > 0 ORDER BY play_time DESC", type);
            case -3:
                return readItems(database, visible + " ORDER BY date DESC", type);
            case -4:
                // nonNull turns a missing name into an empty string, which matches only rows whose
                // column is empty, not NULL ones.
                return readItems(database, visible + " AND artist = ? ORDER BY title", type, nonNull(set.getName()));
            case -5:
                return readItems(database, visible + " AND album = ? ORDER BY track, title", type, nonNull(set.getName()));
            case -6:
                // A folder set is matched by its path when it has one, falling back to its name;
                // queryGroups gives folder sets the full folder as path.
                return readItems(database, visible + " AND folder_path = ? ORDER BY title", type,
                        nonNull(set.getPath() != null ? set.getPath() : set.getName()));
            case -8:
                return readItems(database, visible + " AND genres = ? ORDER BY title", type, nonNull(set.getName()));
            case -11:
                return readItems(database, visible + " AND play_time > 0 ORDER BY play_time DESC", type);
            case -18:
                // The removed-items set selects show 0, the restorable state, and does not apply
                // the hide_folder filter.
                return readItems(database, "SELECT * FROM mediatbl WHERE type = ? AND show = 0 ORDER BY title", type);
            default:
                // Only m.* is selected, so _id and m_id come from mediatbl, not set_item_tbl;
                // entries with equal sort keep the order they were added in via s._id, and items
                // are not filtered by media type.
                return readItems(database, "SELECT m.* FROM mediatbl m JOIN set_item_tbl s ON m._id = s.m_id"
                        + " WHERE s.s_id = ? AND m.show = 1 ORDER BY s.sort, s._id", String.valueOf(set.getId()));
        }
    }

    /**
     * The albums (-5), artists (-4), folders (-6) or genres (-8) of a media type, or the hidden
     * folders that hold items of it (-17).
     */
    public static List<MediaSet> queryGroups(SQLiteDatabase database, int type, int setId) {
        String column;
        // Groups normally leave out hidden folders; -17 inverts that filter and then falls through
        // to group by folder_path like -6.
        String folders = NOT_HIDDEN;
        switch (setId) {
            case -4:
                column = "artist";
                break;
            case -17:
                folders = " AND folder_path IN (SELECT folder_path FROM hide_folder)";
                // fall through
            case -6:
                column = "folder_path";
                break;
            case -8:
                column = "genres";
                break;
            // Any other id, -5 included, groups by album.
            default:
                column = "album";
                break;
        }
        List<MediaSet> sets = new ArrayList<>();
        // The first placeholder is the setId inside the artwork subquery and the second the type,
        // matching the argument order below; the subquery picks the picture chosen for this set id
        // and group value.
        String sql = "SELECT " + column + ", COUNT(_id), MAX(album_id), COUNT(DISTINCT album),"
                + " (SELECT s_pic FROM album_picture WHERE s_id = ? AND s_name = " + column + ")"
                + " FROM mediatbl WHERE type = ? AND show = 1" + folders + " GROUP BY " + column;
        try (Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(setId), String.valueOf(type)})) {
            while (cursor.moveToNext()) {
                // The grouped value is first taken as the name, and COUNT(_id) is the number of
                // listed items in the group.
                MediaSet set = new MediaSet(setId, cursor.getString(0), cursor.getInt(1));
                // Folder groups keep the full folder as path and show only its last segment as
                // name: /music/rock becomes rock.
                if (setId == -6 || setId == -17) {
                    set.setPath(cursor.getString(0));
                    set.setName(folderName(cursor.getString(0)));
                }
                set.setAlbumId(cursor.getLong(2));
                set.setAlbumCount(cursor.getInt(3));
                set.artworkPath = cursor.getString(4);
                set.setType(type);
                sets.add(set);
            }
        }
        return sets;
    }

    /** The user's lists of a media type, in their stored order, with their item counts. */
    public static List<MediaSet> queryLists(SQLiteDatabase database, String where, String... args) {
        // where is pasted into the SQL as it stands and args fill its placeholders; the item count
        // covers every set_item_tbl entry of the list, whatever the state of the items.
        List<MediaSet> sets = new ArrayList<>();
        String sql = "SELECT s._id, s.name, s.type, (SELECT COUNT(*) FROM set_item_tbl i WHERE i.s_id = s._id),"
                + " (SELECT s_pic FROM album_picture WHERE s_id = s._id) FROM settbl s WHERE " + where
                + " ORDER BY s.sort, s._id";
        try (Cursor cursor = database.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                MediaSet set = new MediaSet(cursor.getInt(0), cursor.getString(1), cursor.getInt(3));
                set.setType(cursor.getInt(2));
                set.artworkPath = cursor.getString(4);
                sets.add(set);
            }
        }
        return sets;
    }

    /**
     * True when the query returns at least one row; callers select just _id to test for existence.
     */
    public static boolean exists(SQLiteDatabase database, String sql, String... args) {
        try (Cursor cursor = database.rawQuery(sql, args)) {
            return cursor.moveToFirst();
        }
    }

    /**
     * Reads the first column of the first row, or 0 when there is no row.
     */
    public static int count(SQLiteDatabase database, String sql, String... args) {
        try (Cursor cursor = database.rawQuery(sql, args)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /**
     * Keeps what follows the last slash: /music/rock gives rock; a path without a slash, or null,
     * comes back as is.
     */
    private static String folderName(String path) {
        int index = path == null ? -1 : path.lastIndexOf('/');
        return index >= 0 ? path.substring(index + 1) : path;
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }
}
