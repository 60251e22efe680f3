/*
 * Each public call except getType and openFile first runs scan, which walks the external storage
 * folder and brings the files table in line with it. The call's URI then becomes a condition on
 * the files table through where and idOf. A playlist's members query instead rebuilds the members
 * table from that playlist's .m3u file and queries it.
 */
package host.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Android's media provider (MediaStore, authority "media"), which belongs to the host
 * and which Robolectric lacks. It indexes the real files under the emulated external storage into an
 * in-memory SQLite table before every call, so callers' own projections, selections and sort orders
 * run unchanged. It serves content://media/external/file, audio/media, video/media, images/media,
 * audio/playlists (.m3u files) and a playlist's members, each with or without a trailing _id.
 * Insert, update (a new _data renames the file) and delete act on the real files; media details
 * come from {@link MediaMetadataRetriever}. Files in hidden or .nomedia folders get media type 0.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        String[] types = {"mp4", "video/mp4", "m4v", "video/mp4", "mkv", "video/x-matroska",
                "webm", "video/webm", "3gp", "video/3gpp", "avi", "video/avi", "mov", "video/quicktime",
                "flv", "video/x-flv", "ts", "video/mp2ts", "wmv", "video/x-ms-wmv", "mpg", "video/mpeg",
                "mp3", "audio/mpeg", "m4a", "audio/mp4", "aac", "audio/aac", "wav", "audio/x-wav",
                "ogg", "audio/ogg", "flac", "audio/flac", "amr", "audio/amr", "wma", "audio/x-ms-wma",
                "opus", "audio/ogg", "mid", "audio/midi", "jpg", "image/jpeg", "jpeg", "image/jpeg",
                "png", "image/png", "gif", "image/gif", "webp", "image/webp", "bmp", "image/bmp",
                "m3u", "audio/x-mpegurl", "srt", "application/x-subrip", "lrc", "text/plain",
                "txt", "text/plain"};
        for (int i = 0; i < types.length; i += 2) {
            MIME_TYPES.put(types[i], types[i + 1]);
        }
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " _display_name TEXT, title TEXT, name TEXT, mime_type TEXT, media_type INTEGER,"
                + " _size INTEGER, date_added INTEGER, date_modified INTEGER, datetaken INTEGER,"
                + " relative_path TEXT, is_pending INTEGER DEFAULT 0, date_expires INTEGER,"
                + " duration INTEGER, width INTEGER, height INTEGER, artist TEXT, album TEXT,"
                + " album_id INTEGER, bucket_id INTEGER, year INTEGER, track INTEGER,"
                + " is_music INTEGER DEFAULT 0, is_ringtone INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY, audio_id INTEGER,"
                + " playlist_id INTEGER, play_order INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // Unlike Android's media provider, which relies on the media scanner to index files, this
        // stub walks the whole external storage on each query, insert, update and delete. So a
        // file written by any means shows up at the next call, and its cost grows with the number
        // of files.
        scan();
        List<String> segments = uri.getPathSegments();
        if (segments.size() == 5 && "members".equals(segments.get(4))) {
            long playlistId = Long.parseLong(segments.get(3));
            fillMembers(playlistId);
            return db.query("members", projection, selection, selectionArgs, null, null, sortOrder);
        }
        Cursor cursor = db.query("files", projection, where(uri, selection, true), selectionArgs,
                null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        try (Cursor cursor = db.query("files", new String[]{"mime_type"}, where(uri, null, false),
                null, null, null, null)) {
            return idOf(uri) != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** Creates the file at _data, or at relative_path + _display_name, and indexes it. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        scan();
        String path = values.getAsString("_data");
        File file = path != null ? new File(path) : new File(new File(
                Environment.getExternalStorageDirectory(), values.getAsString("relative_path")),
                values.getAsString("_display_name"));
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        ContentValues row = describe(file, inHiddenFolder(file));
        row.putAll(values);
        row.put("_data", file.getPath());
        long id = db.insertWithOnConflict("files", null, row, SQLiteDatabase.CONFLICT_REPLACE);
        notifyChange(uri);
        return ContentUris.withAppendedId(uri, id);
    }

    /** A new _data value moves the file of each matched row there. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        scan();
        String where = where(uri, selection, false);
        ContentValues row = new ContentValues();
        String newPath = values.getAsString("_data");
        if (newPath != null) {
            File target = new File(newPath);
            for (String oldPath : paths(where, selectionArgs)) {
                File source = new File(oldPath);
                if (!source.equals(target) && source.exists() && !target.exists()) {
                    source.renameTo(target);
                }
            }
            row = describe(target, inHiddenFolder(target));
        }
        row.putAll(values);
        int count = db.updateWithOnConflict("files", row, where, selectionArgs,
                SQLiteDatabase.CONFLICT_REPLACE);
        notifyChange(uri);
        return count;
    }

    /** Deletes the matched rows and their files. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        scan();
        String where = where(uri, selection, false);
        for (String path : paths(where, selectionArgs)) {
            File file = new File(path);
            if (file.isFile()) {
                file.delete();
            }
        }
        int count = db.delete("files", where, selectionArgs);
        notifyChange(uri);
        return count;
    }

    /** As the host's provider does, a change is told under the URI used and each media table's. */
    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
        for (String table : new String[]{"audio", "video", "images"}) {
            Uri tableUri = Uri.parse("content://media/external/" + table + "/media");
            if (!uri.toString().startsWith(tableUri.toString())) {
                getContext().getContentResolver().notifyChange(tableUri, null);
            }
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        List<String> paths = paths(where(uri, null, false), null);
        if (idOf(uri) == null || paths.isEmpty()) {
            throw new FileNotFoundException(uri.toString());
        }
        return ParcelFileDescriptor.open(new File(paths.get(0)), ParcelFileDescriptor.parseMode(mode));
    }

    /**
     * The table's condition for a URI: the media type of audio/video/images/playlists, the _id
     * after it, the caller's selection; queries of a whole table skip pending rows.
     */
    private static String where(Uri uri, String selection, boolean query) {
        List<String> segments = uri.getPathSegments();
        List<String> parts = new ArrayList<>();
        if (segments.size() > 2 && !"file".equals(segments.get(1))) {
            String table = segments.get(1) + "/" + segments.get(2);
            int type = table.equals("images/media") ? 1 : table.equals("audio/media") ? 2
                    : table.equals("video/media") ? 3 : 4;
            parts.add("media_type=" + type);
        }
        String id = idOf(uri);
        if (id != null) {
            parts.add("_id=" + Long.parseLong(id));
        } else if (query) {
            parts.add("is_pending=0");
        }
        if (!TextUtils.isEmpty(selection)) {
            parts.add("(" + selection + ")");
        }
        return TextUtils.join(" AND ", parts);
    }

    /** The _id segment: external/file/ID or external/audio/media/ID, else null. */
    private static String idOf(Uri uri) {
        List<String> segments = uri.getPathSegments();
        int index = segments.size() > 1 && "file".equals(segments.get(1)) ? 2 : 3;
        return segments.size() == index + 1 ? segments.get(index) : null;
    }

    private List<String> paths(String where, String[] selectionArgs) {
        List<String> paths = new ArrayList<>();
        try (Cursor cursor = db.query("files", new String[]{"_data"}, where, selectionArgs,
                null, null, null)) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        }
        return paths;
    }

    /**
     * Brings the table in line with the storage: new files are added, changed ones (size or
     * modification time) described again, rows of vanished files dropped (pending ones stay).
     */
    private synchronized void scan() {
        Set<String> seen = new HashSet<>();
        walk(Environment.getExternalStorageDirectory(), false, seen);
        for (String path : paths("is_pending=0", null)) {
            if (!seen.contains(path)) {
                db.delete("files", "_data=?", new String[]{path});
            }
        }
    }

    private void walk(File dir, boolean hidden, Set<String> seen) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                walk(child, hidden || isHidden(child), seen);
                continue;
            }
            seen.add(child.getPath());
            String[] args = {child.getPath(), String.valueOf(child.length()),
                    String.valueOf(child.lastModified() / 1000)};
            if (DatabaseUtils.queryNumEntries(db, "files", "_data=? AND _size=? AND date_modified=?",
                    args) == 0) {
                ContentValues row = describe(child, hidden);
                if (db.update("files", row, "_data=?", new String[]{child.getPath()}) == 0) {
                    db.insert("files", null, row);
                }
            }
        }
    }

    private static boolean inHiddenFolder(File file) {
        File root = Environment.getExternalStorageDirectory();
        for (File dir = file.getParentFile(); dir != null && !dir.equals(root); dir = dir.getParentFile()) {
            if (isHidden(dir)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isHidden(File dir) {
        return dir.getName().startsWith(".") || new File(dir, ".nomedia").exists();
    }

    /** A file's columns, as the media scanner fills them. */
    private static ContentValues describe(File file, boolean hidden) {
        ContentValues row = new ContentValues();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String baseName = dot > 0 ? name.substring(0, dot) : name;
        String mimeType = dot > 0 ? MIME_TYPES.get(name.substring(dot + 1).toLowerCase()) : null;
        int mediaType = mimeType == null || hidden ? 0 : mimeType.equals("audio/x-mpegurl") ? 4
                : mimeType.startsWith("image/") ? 1 : mimeType.startsWith("audio/") ? 2
                : mimeType.startsWith("video/") ? 3 : 0;
        String parent = file.getParent();
        String root = Environment.getExternalStorageDirectory().getPath();
        row.put("_data", file.getPath());
        row.put("_display_name", name);
        row.put("title", baseName);
        row.put("name", mediaType == 4 ? baseName : null);
        row.put("mime_type", mimeType);
        row.put("media_type", mediaType);
        row.put("_size", file.length());
        row.put("date_added", file.lastModified() / 1000);
        row.put("date_modified", file.lastModified() / 1000);
        row.put("datetaken", file.lastModified());
        row.put("relative_path", parent.startsWith(root) ? (parent + "/").substring(root.length() + 1) : null);
        row.put("bucket_id", parent.toLowerCase().hashCode());
        if (mediaType == 2 || mediaType == 3) {
            String lowerPath = file.getPath().toLowerCase();
            boolean ringtone = lowerPath.contains("/ringtones/");
            row.put("is_ringtone", ringtone);
            row.put("is_music", mediaType == 2 && !ringtone && !lowerPath.contains("/notifications/")
                    && !lowerPath.contains("/alarms/"));
            try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
                retriever.setDataSource(file.getPath());
                putMetadata(row, "title", retriever, MediaMetadataRetriever.METADATA_KEY_TITLE);
                putMetadata(row, "artist", retriever, MediaMetadataRetriever.METADATA_KEY_ARTIST);
                putMetadata(row, "album", retriever, MediaMetadataRetriever.METADATA_KEY_ALBUM);
                putMetadata(row, "duration", retriever, MediaMetadataRetriever.METADATA_KEY_DURATION);
                putMetadata(row, "year", retriever, MediaMetadataRetriever.METADATA_KEY_YEAR);
                putMetadata(row, "track", retriever, MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER);
                putMetadata(row, "width", retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                putMetadata(row, "height", retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            } catch (Exception e) {
                // An unreadable file keeps the file's own columns.
            }
            String album = row.getAsString("album");
            row.put("album_id", album == null ? 0 : album.hashCode() & 0x7fffffff);
        }
        return row;
    }

    /** Numbers keep only their leading digits ("3/12" as a track is 3). */
    private static void putMetadata(ContentValues row, String column, MediaMetadataRetriever retriever,
                                    int key) {
        String value = retriever.extractMetadata(key);
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (column.equals("title") || column.equals("artist") || column.equals("album")) {
            row.put(column, value);
        } else if (value.matches("\\d+.*")) {
            row.put(column, Long.parseLong(value.replaceAll("\\D.*", "")));
        }
    }

    /** Fills the members table with the audio rows a playlist file lists, in its order. */
    private void fillMembers(long playlistId) {
        db.delete("members", null, null);
        List<String> paths = paths("_id=" + playlistId, null);
        if (paths.isEmpty()) {
            return;
        }
        File playlist = new File(paths.get(0));
        try (BufferedReader reader = new BufferedReader(new FileReader(playlist))) {
            String line;
            int order = 0;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                File entry = new File(line).isAbsolute() ? new File(line) : new File(playlist.getParentFile(), line);
                try (Cursor cursor = db.query("files", new String[]{"_id"}, "media_type=2 AND _data=?",
                        new String[]{entry.getPath()}, null, null, null)) {
                    if (cursor.moveToFirst()) {
                        ContentValues member = new ContentValues();
                        member.put("audio_id", cursor.getLong(0));
                        member.put("playlist_id", playlistId);
                        member.put("play_order", order++);
                        db.insert("members", null, member);
                    }
                }
            }
        } catch (IOException e) {
            // An unreadable playlist has no members.
        }
    }
}
