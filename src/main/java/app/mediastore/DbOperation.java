/*
 * One unit of work that DatabaseManager.execute runs against an open handle.
 */
package app.mediastore;

import android.database.sqlite.SQLiteDatabase;

public interface DbOperation<T> {
    T run(SQLiteDatabase database);
    boolean needsTransaction();
}
