package com.prisario.music.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.prisario.mediaplayer.entity.MediaItem;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.audio.AudioController;
import helper.EditTextStyler;

/**
 * Shared set-up of the playback tests: songs as real small files under the emulated storage that
 * Robolectric's MediaPlayer plays for the given time, handed to the music player as a queue.
 */
public final class PlaybackSongs {

    /** Ids stay unique across the tests of one run, as the player outlives each test. */
    private static int lastId;

    private PlaybackSongs() {
    }

    /** A song of durationMs named title, as the library would list it. */
    public static MediaItem song(String title, int durationMs) throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(EditTextStyler.getAudioPermissions());
        File file = new File(Environment.getExternalStorageDirectory(), "Music/" + title + ".mp3");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        MediaItem item = new MediaItem(++lastId);
        item.setPath(file.getPath());
        item.setTitle(title);
        item.setArtist("Artist of " + title);
        item.setDuration(durationMs);
        item.setMediaType(0);
        return item;
    }

    /** Plays the songs, each durationMs long, from the first, and waits until it plays. */
    public static List<MediaItem> play(int durationMs, String... titles) throws Exception {
        List<MediaItem> songs = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            songs.add(song(titles[i], durationMs));
        }
        AudioController.getInstance().playList(songs, 0);
        await(() -> AudioController.getInstance().isPlaying());
        return songs;
    }

    public static String currentTitle() {
        return AudioController.getInstance().getCurrentItem().getTitle();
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

    /** Lays the list out as a 480 x 800 px screen shows it. */
    public static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /**
     * Drags the first row by its handle (this id; 0: by the row, held for a long press) a quarter
     * row past the given rows down, as a finger does.
     */
    public static void dragFirstRowDown(RecyclerView list, int handleId, int rows) {
        View handle = handleId == 0 ? list.getChildAt(0) : list.getChildAt(0).findViewById(handleId);
        float x = handle.getWidth() / 2f;
        float y = handle.getHeight() / 2f;
        for (View v = handle; v != list; v = (View) v.getParent()) {
            x += v.getLeft();
            y += v.getTop();
        }
        float rowHeight = list.getChildAt(0).getHeight();
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        for (int step = 1; step <= 4 * rows + 1; step++) {
            touch(list, MotionEvent.ACTION_MOVE, x, y + step * rowHeight * 0.25f);
            layout(list);
        }
        touch(list, MotionEvent.ACTION_UP, x, y + rowHeight * (rows + 0.25f));
    }

    private static void touch(RecyclerView list, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
