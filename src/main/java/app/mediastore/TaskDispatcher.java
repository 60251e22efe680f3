package app.mediastore;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.util.AppContext;
import app.util.Logger;

/**
 * Runs {@link DbOperation}s on the app's media database ("media.db" in the private data folder).
 * Like {@link DatabaseManager}, a failing operation is logged and its {@link DbResult} holds null.
 */
public class TaskDispatcher {
    private static volatile TaskDispatcher instance;
    private final MediaDbHelper dbHelper;

    private TaskDispatcher() {
        dbHelper = new MediaDbHelper(AppContext.getInstance().getContext());
    }

    public static TaskDispatcher getInstance() {
        if (instance == null) {
            synchronized (TaskDispatcher.class) {
                if (instance == null) {
                    instance = new TaskDispatcher();
                }
            }
        }
        return instance;
    }

    public synchronized <T> DbResult<T> execute(DbOperation<T> operation) {
        DbResult<T> dbResult = new DbResult<>();
        SQLiteDatabase database = null;
        boolean transaction = operation.needsTransaction();
        try {
            database = dbHelper.getWritableDatabase();
            if (transaction) {
                database.beginTransaction();
            }
            dbResult.setValue(operation.run(database));
            if (transaction) {
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            dbResult.setValue(null);
            Logger.error("TaskDispatcher", e);
        } finally {
            if (transaction && database != null && database.inTransaction()) {
                database.endTransaction();
            }
        }
        return dbResult;
    }

    /**
     * The media library: mediatbl holds one row per known file (_id is the row id, m_id the
     * MediaStore id), bookmark the saved positions, effect the user's equalizer presets; settbl the
     * user's lists with their items in set_item_tbl, album_picture the chosen artwork of a set
     * (s_id, s_name) and hide_folder the folders hidden from the library.
     */
    private static class MediaDbHelper extends SQLiteOpenHelper {
        MediaDbHelper(Context context) {
            super(context, "media.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS mediatbl ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, m_id INTEGER, title TEXT,"
                    + " duration INTEGER, size INTEGER, date INTEGER, path TEXT UNIQUE,"
                    + " album_id INTEGER, album TEXT, artist TEXT, genres TEXT, folder_path TEXT,"
                    + " year INTEGER, ringtone INTEGER DEFAULT 0, type INTEGER, track INTEGER,"
                    + " width INTEGER, height INTEGER, play_time INTEGER, start_time INTEGER,"
                    + " lrc TEXT, lrc_offset INTEGER DEFAULT 0, lrc_position INTEGER DEFAULT 0,"
                    + " lrc_margin INTEGER DEFAULT 0, show INTEGER DEFAULT 1, subtitle_offset INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE IF NOT EXISTS bookmark ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, m_id INTEGER, name TEXT,"
                    + " position INTEGER, book_time INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS effect ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, name TEXT, bands TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS settbl ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, type INTEGER, sort INTEGER DEFAULT 0,"
                    + " date INTEGER)");
            // Ids 1 and 3 are the music and video favourites (set_item_tbl rows only), so the
            // users' lists start at 4.
            db.execSQL("INSERT INTO sqlite_sequence (name, seq) VALUES ('settbl', 3)");
            db.execSQL("CREATE TABLE IF NOT EXISTS set_item_tbl ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, s_id INTEGER, m_id INTEGER, sort INTEGER DEFAULT 0,"
                    + " UNIQUE (s_id, m_id))");
            db.execSQL("CREATE TABLE IF NOT EXISTS album_picture ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, s_id INTEGER, s_name TEXT, s_pic TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS hide_folder ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, folder_path TEXT UNIQUE)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
