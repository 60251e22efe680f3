package util;

import android.database.sqlite.SQLiteDatabase;

import java.io.Closeable;

/**
 * Quiet closing of streams, cursors and transactions.
 */
public final class CloseUtil {

    private CloseUtil() {
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Ends the database's open transaction, if any.
     */
    public static void endTransaction(SQLiteDatabase database) {
        if (database != null) {
            try {
                database.endTransaction();
            } catch (Exception ignored) {
            }
        }
    }
}
