/*
 * Opens hide_media.db at version 1. onCreate makes its only table the first time the file is
 * created, and the upgrade step is empty.
 */
package db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the hidden-media database: one row of hide_media_tbl per hidden file, keyed by the
 * item's MediaStore id, with the fields needed to restore it.
 */
public class DbSchemaHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "hide_media.db";
    private static final int DB_VERSION = 1;

    public DbSchemaHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes a repeated run harmless. o_id and source_path are the columns
        // HiddenItemsQueryTask reads back as originalId and sourcePath. When an insert leaves them
        // out, ringtone and the three lrc_ counters default to 0 and show defaults to 1.
        db.execSQL("CREATE TABLE IF NOT EXISTS hide_media_tbl ("
                + "_id INTEGER PRIMARY KEY, o_id INTEGER, title TEXT, duration INTEGER,"
                + " size INTEGER, date INTEGER, path TEXT, album_id INTEGER, album TEXT,"
                + " artist TEXT, genres TEXT, source_path TEXT, folder_path TEXT, year INTEGER,"
                + " ringtone INTEGER DEFAULT 0, type INTEGER, track INTEGER, width INTEGER,"
                + " height INTEGER, play_time INTEGER, start_time INTEGER, lrc TEXT,"
                + " lrc_offset INTEGER DEFAULT 0, lrc_position INTEGER DEFAULT 0,"
                + " lrc_margin INTEGER DEFAULT 0, show INTEGER DEFAULT 1)");
    }

    /**
     * With DB_VERSION still 1 this is never called. Raising the version with no steps here would
     * leave existing files with the old table, because onCreate runs only for a new file.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
