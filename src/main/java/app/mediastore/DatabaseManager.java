/*
 * Shares one SQLiteDatabase handle across the process through a single lazily built instance,
 * counting calls to open against calls to close. The handle is opened on the first open and closed
 * when the count falls back to zero. execute wraps a DbOperation between one open and one close,
 * and adds a transaction when the operation asks for one. A thrown exception is logged and turned
 * into a DbResult holding null. Code that calls open directly must match each call with exactly
 * one close.
 */
package app.mediastore;

import android.database.sqlite.SQLiteDatabase;

import app.ads.util.HiddenStorageHelper;
import app.util.AppContext;
import util.CloseUtil;
import app.util.Logger;
import db.helper.DbOpenHelper;
import db.helper.DbSchemaHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 媒体库操作
 */
public class DatabaseManager {
    /**
     * volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a half-built manager.
     */
    private static volatile DatabaseManager instance = null;
    private DbOpenHelper dbHelper;
    private DbSchemaHelper dbCallbackHelper;
    /**
     * The one handle returned to every caller of open; it is replaced only when the count goes
     * from 0 to 1.
     */
    private SQLiteDatabase database;
    /**
     * Counts calls to open not yet matched by close; with two nested opens it is 2, so only the
     * second close closes the handle.
     */
    private AtomicInteger openCount;

    private DatabaseManager() {
        openCount = new AtomicInteger();
        dbHelper = new DbOpenHelper(AppContext.getInstance().getContext(), HiddenStorageHelper.getHideRootPath());
        dbCallbackHelper = new DbSchemaHelper(dbHelper);
    }

    public static DatabaseManager getInstance() {
        if (instance == null) {
            synchronized (DatabaseManager.class) {
                if (instance == null) {
                    instance = new DatabaseManager();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized with open, so the count change and the closing of the handle happen together.
     */
    public synchronized void close() {
        if (openCount.decrementAndGet() == 0) {
            try {
                if (database != null) {
                    database.close();
                }
            } catch (Exception e) {
                Logger.error("HideDBManager", e);
            }
        }
    }

    public <T> DbResult<T> execute(DbOperation<T> operation) {
        DbResult<T> dbResult = new DbResult();
        // This local hides the field; it stays null if open throws, and that null is what reaches
        // endTransaction.
        SQLiteDatabase database = null;
        T result = null;
        try {
            database = open();
            if (operation.needsTransaction()) {
                database.beginTransaction();
            }
            // If run throws, setTransactionSuccessful is skipped, so ending the transaction rolls
            // the work back and the caller gets a DbResult holding null.
            result = operation.run(database);

            if (operation.needsTransaction()) {
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            Logger.error("HideDBManager", e);
        } finally {
            if (operation.needsTransaction()) {
                CloseUtil.endTransaction(database);
            }
            close();
        }
        dbResult.setValue(result);
        return dbResult;
    }

    public synchronized SQLiteDatabase open() {
        if (openCount.incrementAndGet() == 1) {
            // Opening new database
            try {
                // If the writable open fails, the readable handle is kept and the error is logged,
                // so callers may get a read-only database.
                database = dbCallbackHelper.getWritableDatabase();
            } catch (Exception e) {
                database = dbCallbackHelper.getReadableDatabase();
                Logger.error("HideDBManager", e);
            }

        }
        return database;
    }

}
