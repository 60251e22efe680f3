/*
 * Tells whether a path is already listed in MediaStore's external audio table by loading every
 * DATA column value once into a set and then looking paths up in it. The set is built lazily with
 * double-checked locking, so the concurrent scan threads query the content provider only once per
 * finder.
 */
package scan;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.HashSet;
import java.util.Set;

import app.util.AppContext;
import util.CloseUtil;
import app.util.Logger;

public class MusicFileFinder {
    private final byte[] lock = new byte[0];
    private volatile Set<String> cache;

    private Set<String> queryMediaPaths() {
        Cursor cursor = null;
        Set<String> list = new HashSet<>();
        try {
            Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            String[] projection = {MediaStore.Audio.Media.DATA};
            cursor = AppContext.getInstance().getContext().getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    list.add(cursor.getString(0));
                }
            }
        } catch (Exception e) {
            // On failure the error is logged and the paths read so far are returned; that partial
            // or empty set is then cached just like a full one.
            Logger.error("MusicFileFinder", e);
        } finally {
            CloseUtil.close(cursor);
        }
        return list;
    }

    public boolean isKnownPath(String path) {
        if (cache == null) {
            synchronized (lock) {
                // Checked again under the lock because another thread may have built the set while
                // this one waited; volatile makes the finished set visible to all threads.
                if (cache == null) {
                    cache = queryMediaPaths();
                }
            }
        }
        return cache.contains(path);
    }
}
