/*
 * Checks the two scan filters on MediaItems built by the audio and video helpers; accept returns
 * true to drop an item. setUp starts the shared app context, switches on the three audio limits in
 * the shared MusicPreferences and writes one real file. Each test therefore sees the same limits
 * and an existing path unless it changes them itself.
 */
package media.scan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.prisario.mediaplayer.entity.MediaItem;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.media.MusicPreferences;
import app.util.AppContext;

/**
 * The scan's filters: accept() answers true for an item to drop.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanFilterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String existingPath;

    @Before
    public void setUp() throws IOException {
        AppContext.getInstance().init(RuntimeEnvironment.getApplication());
        MusicPreferences prefs = MusicPreferences.getSharedInstance();
        prefs.setIgnore60Seconds(true);
        // These limits are in the filters' units: 60 * 1000 = 60000 ms here and, below, 50 * 1024
        // = 51200 bytes. The tests pick values on either side of them, such as 30000 ms or 40960
        // bytes.
        prefs.setExcludeMusicDuration(60 * 1000);
        prefs.setIgnore50KMusic(true);
        prefs.setExcludeMusicSize(50 * 1024);
        prefs.setIgnoreRingtone(true);
        // The 16 bytes only make the file exist for InvalidMediaFilter. The sizes the filters
        // judge are set on the items in the helpers, not read from disk.
        File file = folder.newFile("song.mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[16]);
        }
        existingPath = file.getAbsolutePath();
    }

    @Test
    public void shortFilterDropsShortSmallAndRingtoneAudio() {
        ShortMediaFilter filter = new ShortMediaFilter();
        // Kept: 180000 ms is over 60000, 3 MiB is over 51200 bytes, and the item is not a
        // ringtone.
        assertFalse(filter.accept(audio(180 * 1000, 3 * 1024 * 1024, existingPath)));
        assertTrue(filter.accept(audio(30 * 1000, 3 * 1024 * 1024, existingPath)));
        assertTrue(filter.accept(audio(180 * 1000, 40 * 1024, existingPath)));
        MediaItem ringtone = audio(180 * 1000, 3 * 1024 * 1024, existingPath);
        ringtone.ringtone = true;
        assertTrue(filter.accept(ringtone));
    }

    @Test
    public void shortFilterFollowsThePreferences() {
        MusicPreferences prefs = MusicPreferences.getSharedInstance();
        // With all three switches off, a 10 s, 1 KiB ringtone passes, so each audio rule applies
        // only while its switch is on.
        prefs.setIgnore60Seconds(false);
        prefs.setIgnore50KMusic(false);
        prefs.setIgnoreRingtone(false);
        ShortMediaFilter filter = new ShortMediaFilter();
        MediaItem item = audio(10 * 1000, 1024, existingPath);
        item.ringtone = true;
        assertFalse(filter.accept(item));
    }

    @Test
    public void shortFilterDropsVideosOfOneSecondOrEmpty() {
        ShortMediaFilter filter = new ShortMediaFilter();
        // The video cut-off: 1000 ms is dropped but 1001 is kept, and size 0 is dropped while 1
        // byte is kept.
        assertTrue(filter.accept(video(1000, 1024)));
        assertTrue(filter.accept(video(5000, 0)));
        assertFalse(filter.accept(video(1001, 1)));
        // The audio limits do not apply to videos.
        assertFalse(filter.accept(video(30 * 1000, 1024)));
    }

    @Test
    public void invalidFilterDropsMissingFilesUnlessInStateThree() {
        InvalidMediaFilter filter = new InvalidMediaFilter();
        assertFalse(filter.accept(audio(180 * 1000, 3 * 1024 * 1024, existingPath)));
        // This file is never created in the temporary folder, so the path names no file.
        String missing = new File(folder.getRoot(), "gone.mp3").getAbsolutePath();
        assertTrue(filter.accept(audio(180 * 1000, 3 * 1024 * 1024, missing)));
        MediaItem kept = audio(180 * 1000, 3 * 1024 * 1024, missing);
        // State 3 keeps an item even though its file is missing.
        kept.state = 3;
        assertFalse(filter.accept(kept));
        // Short audio is dropped even when its file exists.
        assertTrue(filter.accept(audio(30 * 1000, 3 * 1024 * 1024, existingPath)));
    }

    /**
     * State 1 is a state the invalid filter does not exempt. mediaType 0 marks audio, and video
     * below changes it to 1.
     */
    private static MediaItem audio(int duration, long size, String path) {
        MediaItem item = new MediaItem();
        item.mediaType = 0;
        item.duration = duration;
        item.size = size;
        item.path = path;
        item.state = 1;
        return item;
    }

    private static MediaItem video(int duration, long size) {
        MediaItem item = audio(duration, size, "/sdcard/Movies/v.mp4");
        item.mediaType = 1;
        return item;
    }
}
