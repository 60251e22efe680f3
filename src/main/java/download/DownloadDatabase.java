/*
 * Stores download tasks in a single SQLite table keyed by link, and maps DownloadFile objects to
 * and from its rows. One shared instance is opened on the application context. insert, update and
 * delete write through it, while find, getUnfinished and getByState read through one query helper
 * that fills a new DownloadFile per row. Updates and deletes match rows by url, not by id, and
 * every public method locks on the instance.
 */
package download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prisario.video.entity.DownloadFile;

import java.util.ArrayList;
import java.util.List;

import app.util.AppContext;

/**
 * The download tasks: one row per link, with where it is saved, its state and progress. States:
 * 0 waiting, 1 downloading, 2 paused, 3 finished, 4 failed.
 */
public class DownloadDatabase extends SQLiteOpenHelper {
    /**
     * Stored in the state column and filtered on by getUnfinished and getByState.
     */
    public static final int STATE_WAITING = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_FINISHED = 3;
    public static final int STATE_FAILED = 4;

    private static DownloadDatabase instance;

    private DownloadDatabase(Context context) {
        super(context, "video_download.db", null, 1);
    }

    public static synchronized DownloadDatabase getInstance() {
        if (instance == null) {
            instance = new DownloadDatabase(AppContext.getInstance().getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // url is UNIQUE, so a link can have only one row; id counts up with AUTOINCREMENT and
        // gives the queries their order.
        db.execSQL("CREATE TABLE download (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, url TEXT UNIQUE,"
                + " save_path TEXT, download_date INTEGER, state INTEGER, total_size INTEGER, downloaded_size INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void insert(DownloadFile file) {
        // SQLiteDatabase.insert returns the new row id, or -1 when the row is refused, for example
        // a url already stored; that result becomes file.id.
        file.id = (int) getWritableDatabase().insert("download", null, values(file));
    }

    public synchronized void update(DownloadFile file) {
        // Matches by url, so the DownloadFile's id need not be set.
        getWritableDatabase().update("download", values(file), "url = ?", new String[]{file.url});
    }

    public synchronized void delete(DownloadFile file) {
        getWritableDatabase().delete("download", "url = ?", new String[]{file.url});
    }

    /** The task of this link, or null. */
    public synchronized DownloadFile find(String url) {
        List<DownloadFile> files = query("url = ?", new String[]{url});
        return files.isEmpty() ? null : files.get(0);
    }

    /** The tasks not finished yet (in progress, waiting, paused or failed), the oldest first. */
    public synchronized List<DownloadFile> getUnfinished() {
        // Selects every state other than 3, that is 0, 1, 2 and 4.
        return query("state != ?", new String[]{String.valueOf(STATE_FINISHED)});
    }

    /** The tasks in this state, the oldest first. */
    public synchronized List<DownloadFile> getByState(int state) {
        return query("state = ?", new String[]{String.valueOf(state)});
    }

    private List<DownloadFile> query(String selection, String[] args) {
        List<DownloadFile> files = new ArrayList<>();
        // Sorted by id, which grows with each insert, so the oldest task comes first; the column
        // order here fixes the indexes read below.
        Cursor cursor = getReadableDatabase().query("download", new String[]{"id", "title", "url", "save_path",
                "download_date", "state", "total_size", "downloaded_size"}, selection, args, null, null, "id");
        while (cursor.moveToNext()) {
            DownloadFile file = new DownloadFile();
            file.id = cursor.getInt(0);
            file.title = cursor.getString(1);
            file.url = cursor.getString(2);
            file.savePath = cursor.getString(3);
            file.downloadDate = cursor.getLong(4);
            file.downloadState = cursor.getInt(5);
            file.totalSize = cursor.getLong(6);
            file.downloadedSize = cursor.getLong(7);
            files.add(file);
        }
        cursor.close();
        return files;
    }

    /**
     * id is left out, so insert lets the database choose it and update never changes it.
     */
    private static ContentValues values(DownloadFile file) {
        ContentValues values = new ContentValues();
        values.put("title", file.title);
        values.put("url", file.url);
        values.put("save_path", file.savePath);
        values.put("download_date", file.downloadDate);
        values.put("state", file.downloadState);
        values.put("total_size", file.totalSize);
        values.put("downloaded_size", file.downloadedSize);
        return values;
    }
}
