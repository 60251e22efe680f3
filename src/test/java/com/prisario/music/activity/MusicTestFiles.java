package com.prisario.music.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;

import com.lb.library.storage.StorageHelper;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.video.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.mediastore.MediaDatabase;
import app.online.video.VideoLibrary;
import free.online.hd.video.player.R;
import media.scan.MediaScanManager;

/**
 * Shared set-up of the music library tests: real audio files under the emulated storage with the
 * tags the media provider reads, and waiting for the screens' background work.
 */
public final class MusicTestFiles {

    private MusicTestFiles() {
    }

    /**
     * The video library's set-up (fresh database and scan manager, the provider, mounted storage,
     * the media permissions), with the storage root put where the app finds its storage volume.
     */
    public static void setUp() throws ReflectiveOperationException {
        VideoLibrary.setUp();
        String volume = StorageHelper.getStoragePaths(RuntimeEnvironment.getApplication()).get(0);
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(volume));
    }

    /** A 60 KB audio file under the external storage lasting durationMs, with title and artist tags. */
    public static File song(String relativePath, int durationMs, String title, String artist) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), relativePath);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[60 * 1024]);
        }
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_TITLE, title);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_ARTIST, artist);
        return file;
    }

    /** Anthem and Ballad by Band in Music/, Talk by Host in Podcasts/, scanned into the library. */
    public static List<File> threeSongs() throws IOException {
        List<File> files = Arrays.asList(song("Music/anthem.mp3", 200000, "Anthem", "Band"),
                song("Music/ballad.mp3", 200000, "Ballad", "Band"), song("Podcasts/talk.mp3", 200000, "Talk", "Host"));
        MediaScanManager.getInstance().scanMedia(false, true);
        return files;
    }

    /** The home screen, switched to its music page by the drawer. */
    public static MainActivity musicPage() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoLibrary.click(home.findViewById(R.id.sliding_menu_music));
        return home;
    }

    /** The titles of the songs tab (all songs), as the library lists them. */
    public static List<String> songTitles() {
        List<String> titles = new ArrayList<>();
        for (MediaItem item : MediaDatabase.getItemsInSet(0, new MediaSet(-1), false)) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    /** Runs the main looper until the condition holds, at most 20 s of real time. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }
}
