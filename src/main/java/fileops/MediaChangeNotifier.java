package fileops;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import app.util.AppContext;

/**
 * Tells the system media store about files the app added, removed, renamed or changed, so its
 * index matches the storage.
 */
public class MediaChangeNotifier {

    private static final MediaChangeNotifier INSTANCE = new MediaChangeNotifier();

    private MediaChangeNotifier() {
    }

    public static MediaChangeNotifier getInstance() {
        return INSTANCE;
    }

    private static Context context() {
        return AppContext.getInstance().getContext();
    }

    private static Uri filesUri() {
        return MediaStore.Files.getContentUri("external");
    }

    public void notifyItemAdded(String path) {
        MediaScannerConnection.scanFile(context(), new String[]{path}, null, null);
    }

    public void notifyItemRemoved(String path) {
        context().getContentResolver().delete(filesUri(), "_data=?", new String[]{path});
    }

    public void notifyItemRenamed(String oldPath, String newPath) {
        ContentValues values = new ContentValues();
        values.put("_data", newPath);
        notifyItemUpdated(oldPath, values);
        notifyItemAdded(newPath);
    }

    /** Writes the values to the store's entry of the file at path. */
    public void notifyItemUpdated(String path, ContentValues values) {
        ContentResolver resolver = context().getContentResolver();
        resolver.update(filesUri(), values, "_data=?", new String[]{path});
    }
}
