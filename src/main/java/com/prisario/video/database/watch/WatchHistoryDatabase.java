/*
 * Keeps the watch history in a SQLite table with one row per unique path, opened through a
 * singleton built on the application context. record updates the watch time of a known path or
 * inserts a new row, getAll lists rows newest first, and rename and delete match rows by path.
 * record, getAll, rename and delete are synchronized on the one instance.
 */
package com.prisario.video.database.watch;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prisario.video.entity.WatchItem;

import java.util.ArrayList;
import java.util.List;

import app.util.AppContext;

/**
 * The watch history: one row per played link (path), with its title and when it was last watched.
 */
public class WatchHistoryDatabase extends SQLiteOpenHelper {
    /**
     * Built on the first getInstance call, which is synchronized so only one helper is made.
     */
    private static WatchHistoryDatabase instance;

    private WatchHistoryDatabase(Context context) {
        super(context, "watch_history.db", null, 1);
    }

    public static synchronized WatchHistoryDatabase getInstance() {
        if (instance == null) {
            instance = new WatchHistoryDatabase(AppContext.getInstance().getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // path UNIQUE allows one row per link; record updates by path before it inserts.
        db.execSQL("CREATE TABLE watch (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                + " path TEXT UNIQUE, watch_date INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Records that the link was watched now; a link watched before keeps its (renamed) title. */
    public synchronized void record(String title, String path) {
        ContentValues values = new ContentValues();
        // Only the time goes in first, so an update leaves the stored title as it is.
        values.put("watch_date", System.currentTimeMillis());
        SQLiteDatabase db = getWritableDatabase();
        // update returns the number of rows changed; zero means a new link, so title and path are
        // added and a row is inserted.
        if (db.update("watch", values, "path = ?", new String[]{path}) == 0) {
            values.put("title", title);
            values.put("path", path);
            db.insert("watch", null, values);
        }
    }

    /** Every entry, the last watched first. */
    public synchronized List<WatchItem> getAll() {
        List<WatchItem> items = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query("watch", new String[]{"id", "title", "path", "watch_date"},
                null, null, null, null, "watch_date DESC, id DESC");
        while (cursor.moveToNext()) {
            WatchItem item = new WatchItem();
            item.id = cursor.getInt(0);
            item.title = cursor.getString(1);
            item.path = cursor.getString(2);
            item.watchDate = cursor.getLong(3);
            items.add(item);
        }
        cursor.close();
        return items;
    }

    /**
     * Returns false when no row has the item's path.
     */
    public synchronized boolean rename(WatchItem item, String title) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        return getWritableDatabase().update("watch", values, "path = ?", new String[]{item.path}) > 0;
    }

    public synchronized void delete(List<WatchItem> items) {
        SQLiteDatabase db = getWritableDatabase();
        for (WatchItem item : items) {
            // An item whose path is not stored deletes nothing.
            db.delete("watch", "path = ?", new String[]{item.path});
        }
    }
}
