/*
 * Writes a media item through the Android media store instead of a plain file. open inserts a
 * pending audio row described by the item and returns a byte-counting stream onto it. finish
 * closes that stream, then drops the row on failure or publishes it with the counted size on
 * success. The row's uri is the state that links the two calls, so finish must run on the same
 * instance after open.
 */
package app.io.output;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;

import app.util.AppContext;
import util.FileUtil;
import app.util.Logger;
import app.util.StreamUtils;

public class MediaStoreTarget implements StreamTarget {

    /**
     * Set only by open; it stays null when open returned early or the insert failed, and then
     * finish just closes the stream.
     */
    private Uri uri;
    private MediaItem item;
    private String mimeType;

    public MediaStoreTarget(MediaItem item, String mime) {
        this.item = item;
        this.mimeType = mime;
    }

    @Override
    public void finish(OutputStream outputStream, boolean succeed) {
        StreamUtils.closeQuietly(outputStream);
        if (uri != null) {
            ContentResolver contentResolver = AppContext.getInstance().getContext().getContentResolver();
            if (!succeed) {
                contentResolver.delete(uri, null, null);
            } else {
                // The stream open returns is a CountingOutputStream, so its count becomes the
                // size; any other stream leaves the item's earlier size in place.
                if (outputStream instanceof CountingOutputStream) {
                    item.setSize(((CountingOutputStream) outputStream).getCount());
                }
                ContentValues updateValues = new ContentValues();
                updateValues.put(MediaStore.MediaColumns.SIZE, item.getSize());
                // Clearing the pending flag and the expiry turns the row into a lasting, visible
                // entry; without this update the row keeps the expiry set in open.
                updateValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
                updateValues.putNull(MediaStore.MediaColumns.DATE_EXPIRES);
                contentResolver.update(uri, updateValues, null, null);
                item.setId((int) ContentUris.parseId(uri));
            }
        }
    }

    @Override
    public OutputStream open() throws FileNotFoundException {
        Context context = AppContext.getInstance().getContext();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(item.getPath()).getName());
        String relativePath = FileUtil.getRelativePath(item.getPath());
        // When the relative path comes back as the very same string object, nothing is inserted
        // and null is returned, leaving uri unset.
        if (relativePath == item.getPath()) {
            return null;
        } else {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, relativePath);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.MediaColumns.SIZE, item.getSize());
            values.put(MediaStore.Audio.Media.DURATION, item.getDuration());
            values.put(MediaStore.MediaColumns.ALBUM, item.getAlbum());
            values.put(MediaStore.MediaColumns.ARTIST, item.getArtist());
            values.put(MediaStore.Audio.Media.IS_MUSIC, true);
            values.put(MediaStore.Audio.Media.DATE_ADDED, item.getDateAdded());
            values.put(MediaStore.Files.FileColumns.DATE_MODIFIED, item.getDateAdded());
            // The date added is in milliseconds and the expiry in seconds: one day (24 × 60 × 60
            // seconds) after the date added.
            long date = item.getDateAdded() / 1000 + 24 * 60 * 60;
            values.put(MediaStore.Files.FileColumns.DATE_EXPIRES, date);
            // The row is created pending, so it stays hidden from other apps until finish clears
            // the flag.
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
            if (Logger.DEBUG) {
                Log.e("mira", "createOutputStream :" + values.toString());
            }
            ContentResolver contentResolver = context.getContentResolver();
            uri = contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                // The id is parsed from the new uri's last path segment and narrowed to int.
                item.setId((int) ContentUris.parseId(uri));
                return new CountingOutputStream(contentResolver.openOutputStream(uri));
            }
            return null;
        }
    }
}
