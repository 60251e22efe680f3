package com.prisario.music.activity.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaFormat;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import com.prisario.mediaplayer.entity.MediaItem;

import app.media.PlaybackHelper;
import app.online.video.VideoLibrary;
import app.player2.VideoPlaybackController;
import bus.EventBus;
import free.online.hd.video.player.R;

/**
 * What the player tests share besides {@link VideoLibrary}: video files that Robolectric's
 * MediaPlayer can play, a fresh player per test, and touches on views.
 */
public final class PlayerTestFiles {

    private PlayerTestFiles() {
    }

    /**
     * The library set-up of {@link VideoLibrary#setUp()}. The player and the event bus live in
     * static fields that outlast a test (Robolectric never destroys a test's screens, so they stay
     * subscribed), so the player is dropped and the bus emptied: the test gets fresh ones.
     */
    public static void setUp() throws ReflectiveOperationException {
        VideoLibrary.setUp();
        Field instance = VideoPlaybackController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field subscribers = EventBus.class.getDeclaredField("subscribers");
        subscribers.setAccessible(true);
        ((java.util.Map<?, ?>) subscribers.get(EventBus.getDefault())).clear();
    }

    /** A video file at the path under the storage root that plays for durationMs. */
    public static File video(String path, int durationMs) throws java.io.IOException {
        File file = VideoLibrary.video(path, 150, durationMs);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return file;
    }

    /** The audio samples of {@link #clipWithAudio()}. */
    public static final byte[] CLIP_SAMPLES = "0123456789".getBytes();

    /**
     * Movies/clip.mp4, 10 s. The only stand-in: Robolectric's extractor serves one AAC track of
     * {@link #CLIP_SAMPLES} for it.
     */
    public static void clipWithAudio() throws java.io.IOException {
        File clip = video("Movies/clip.mp4", 10000);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(clip.getPath()),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1), CLIP_SAMPLES);
    }

    /**
     * Plays the files as the queue from the first through the app's own entry
     * (PlaybackHelper.playNow, as a list does) and returns the player screen it opens, with its
     * surface ready and the first file playing.
     */
    public static VideoPlayActivity play(File... files) {
        List<MediaItem> items = new ArrayList<>();
        for (File file : files) {
            MediaItem item = new MediaItem(-1);
            item.setPath(file.getPath());
            item.setTitle(file.getName());
            item.setMediaType(1);
            items.add(item);
        }
        Application app = RuntimeEnvironment.getApplication();
        PlaybackHelper.playNow(app, items, items.get(0));
        Intent opened = shadowOf(app).getNextStartedActivity();
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, opened).setup().get();
        player.onSurfaceTextureAvailable(new SurfaceTexture(0), 400, 800);
        VideoLibrary.await(() -> VideoPlaybackController.getInstance().isPlaying());
        return player;
    }

    /**
     * Opens the home screen, taps the video of that name in its list and returns the player it
     * opens, playing.
     */
    public static VideoPlayActivity playFromHome(String name) {
        return playFromHome(Robolectric.buildActivity(MainActivity.class).setup().get(), name);
    }

    public static VideoPlayActivity playFromHome(MainActivity home, String name) {
        View root = VideoLibrary.content(home);
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.tv_video_name).contains(name));
        VideoLibrary.click(VideoLibrary.views(root, R.id.tv_video_name)
                .get(VideoLibrary.texts(root, R.id.tv_video_name).indexOf(name)));
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        player.onSurfaceTextureAvailable(new SurfaceTexture(0), 400, 800);
        VideoLibrary.await(() -> VideoPlaybackController.getInstance().isPlaying());
        return player;
    }

    /** A finger put down at (x1, y1) of the view, moved to (x2, y2) and lifted. */
    public static void drag(View view, float x1, float y1, float x2, float y2) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x2, y2, 0));
    }
}
