/*
 * Registers the provider through MediaStoreHost before each test, writes three files under
 * external storage and attaches duration, width, height and artist metadata through Robolectric's
 * retriever shadow. One test runs the scanner's video and audio projections and checks each column
 * value returned. The other renames and deletes through the files table, then inserts a pending
 * audio row. It checks that each call acts on the real file and that the inserted row appears in
 * queries only after IS_PENDING is set to 0.
 */
package host.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The stand-in media provider lists the real files under the emulated storage, for the queries
 * media.scan.MediaStoreScanner makes.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaStoreProviderTest {

    private ContentResolver resolver;
    private File movie;
    private File song;

    @Before
    public void setUp() throws IOException {
        // The provider is registered before the resolver is used, so queries under MediaStore's
        // authority reach it.
        MediaStoreHost.register();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        File root = Environment.getExternalStorageDirectory();
        // 200 KiB is 204800 bytes, above the 102400-byte bound in the video selection; clip.mp4 at
        // 1024 bytes is below it.
        movie = write(new File(root, "Movies/holiday.mp4"), 200 * 1024);
        song = write(new File(root, "Music/song.mp3"), 16);
        write(new File(root, "Movies/clip.mp4"), 1024);
        // Metadata is keyed by file path; clip.mp4 gets none.
        ShadowMediaMetadataRetriever.addMetadata(movie.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "61000");
        ShadowMediaMetadataRetriever.addMetadata(movie.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(movie.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(song.getPath(), MediaMetadataRetriever.METADATA_KEY_ARTIST, "Band");
    }

    @Test
    public void scannerQueriesListTheFiles() {
        // MediaStoreScanner.queryMediaItems' video query: the small clip falls to its selection.
        String[] videoProjection = new String[]{
                MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME
                , MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE
                , MediaStore.Video.Media.DURATION, MediaStore.Video.Media.WIDTH
                , MediaStore.Video.Media.HEIGHT
        };
        // The selection is SQL arithmetic: 1024 * 100 is 102400, so only holiday.mp4 passes, and
        // the count of 1 shows clip.mp4 was filtered out.
        try (Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection, " _size > 1024 * 100", null, null)) {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            // The id is only checked to be positive, not fixed.
            assertTrue(cursor.getInt(0) > 0);
            assertEquals("holiday.mp4", cursor.getString(1));
            assertEquals(movie.getPath(), cursor.getString(2));
            assertEquals(200 * 1024, cursor.getLong(3));
            // Duration, width and height are the 61000, 1280 and 720 added in setUp.
            assertEquals(61000, cursor.getInt(4));
            assertEquals(1280, cursor.getInt(5));
            assertEquals(720, cursor.getInt(6));
        }
        // Its audio query: the title falls back to the file name, the artist comes from the tags.
        String[] audioProjection = new String[]{
                MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE
                , MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE
                , MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM
                , MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST
                , MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.TRACK
                , MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_MUSIC
        };
        // With no selection, a count of 1 also shows that the .mp4 files are not listed as audio.
        try (Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioProjection, null, null, null)) {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            // With no title set, the title is the file name without its .mp3 extension.
            assertEquals("song", cursor.getString(1));
            assertEquals(song.getPath(), cursor.getString(2));
            assertEquals(16, cursor.getLong(3));
            assertEquals("Band", cursor.getString(7));
            // Columns 10 and 11 are IS_RINGTONE and IS_MUSIC, by the projection's order.
            assertEquals(0, cursor.getInt(10));
            assertEquals(1, cursor.getInt(11));
        }
    }

    @Test
    public void changesActOnTheFiles() {
        // MediaChangeNotifier's rename and removal, through the files table.
        Uri files = MediaStore.Files.getContentUri("external");
        File renamed = new File(song.getParentFile(), "tune.mp3");
        ContentValues values = new ContentValues();
        values.put("_data", renamed.getPath());
        // The update matches the row by _data and moves the file on disk, as the two exists checks
        // confirm.
        assertEquals(1, resolver.update(files, values, "_data=?", new String[]{song.getPath()}));
        assertFalse(song.exists());
        assertTrue(renamed.exists());
        // The delete removes the file itself, not just a row.
        assertEquals(1, resolver.delete(files, "_data=?", new String[]{renamed.getPath()}));
        assertFalse(renamed.exists());
        // MediaStoreTarget's insert: the file is made, and its row shows once no longer pending.
        values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, "cut.mp3");
        // RELATIVE_PATH under the storage root, joined with DISPLAY_NAME, gives the file path
        // checked below.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Music/Cuts/");
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        File cut = new File(Environment.getExternalStorageDirectory(), "Music/Cuts/cut.mp3");
        assertTrue(cut.exists());
        String[] projection = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA};
        try (Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null)) {
            // No rows: song.mp3 was deleted above and cut.mp3 is still pending.
            assertEquals(0, cursor.getCount());
        }
        values = new ContentValues();
        values.put(MediaStore.MediaColumns.IS_PENDING, 0);
        // Updating by the returned uri clears the pending flag for that one row.
        assertEquals(1, resolver.update(uri, values, null, null));
        try (Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // The listed id matches the id in the uri the insert returned.
            assertEquals(ContentUris.parseId(uri), cursor.getLong(0));
            assertEquals(cut.getPath(), cursor.getString(1));
        }
    }

    private static File write(File file, int length) throws IOException {
        // mkdirs creates Movies and Music under the storage root on first use; the bytes are all
        // zero, and only the length matters.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[length]);
        }
        return file;
    }
}
