/*
 * Exercises the video player's touch handling by dispatching synthetic MotionEvents onto the
 * surface overlay. Each gesture is checked against its effect: the controller's position, the
 * window brightness, the music volume, the zoom label and the texture transform. doubleTap and
 * pinch build timed event sequences, and pinch uses event to place two fingers symmetrically
 * around a centre. A second test starts the sleep timer and advances the main looper past it, then
 * expects playback stopped, hidePanels returning true and the sleep toast.
 */
package com.prisario.mediaplayer.model.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.PlayerTestFiles;
import com.prisario.music.activity.video.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.online.video.VideoLibrary;
import app.player2.MusicPlayer;
import app.player2.SleepTimer2;
import app.player2.VideoPlaybackController;
import free.online.hd.video.player.R;

/**
 * Gestures on the video: a horizontal drag seeks, vertical drags set brightness (left) and
 * volume (right), a double tap on a side skips, a pinch zooms, and the lock stops them all.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w400dp-h800dp")
public class VideoPlayControllerTest {

    @Test
    public void gesturesSeekSetBrightnessAndVolumeSkipZoomAndLock() throws Exception {
        PlayerTestFiles.setUp();
        VideoPlayActivity player = PlayerTestFiles.play(PlayerTestFiles.video("Movies/long.mp4", 600000));
        VideoPlaybackController controller = VideoPlaybackController.getInstance();
        View root = VideoLibrary.content(player);
        View surface = root.findViewById(R.id.surface_overlay_view);
        // Gesture points are given as fractions of the surface's laid-out size, so they follow the
        // screen size set by the qualifiers.
        float w = surface.getWidth();
        float h = surface.getHeight();

        // The drag covers half the width at a fixed height, so it is horizontal. The test only
        // needs the position to reach 25 s, not an exact target.
        PlayerTestFiles.drag(surface, w * 0.2f, h / 2, w * 0.7f, h / 2);
        VideoLibrary.await(() -> controller.getCurrentPosition() >= 25000);

        float brightness = player.getWindow().getAttributes().screenBrightness;
        // Upward drag on the left fifth. The brightness only has to move by more than 0.001, in
        // either direction.
        PlayerTestFiles.drag(surface, w * 0.2f, h * 0.7f, w * 0.2f, h * 0.3f);
        assertNotEquals(brightness, player.getWindow().getAttributes().screenBrightness, 0.001f);

        // The music stream's volume, through the app's own handle on it.
        MusicPlayer.getInstance().setVolume(5);
        // The same upward drag on the right side must raise the volume above the baseline of 5 set
        // just before.
        PlayerTestFiles.drag(surface, w * 0.8f, h * 0.7f, w * 0.8f, h * 0.3f);
        assertTrue(MusicPlayer.getInstance().getVolume() > 5);

        // The position is taken just before the tap, so the check is relative: a double tap on the
        // right tenth must move playback at least 9 s past it.
        int before = controller.getCurrentPosition();
        doubleTap(surface, w * 0.9f, h / 2);
        VideoLibrary.await(() -> controller.getCurrentPosition() >= before + 9000);

        // The fingers start 100 px apart and end 300 px apart, a spreading pinch, so the scale
        // label must exceed 100% and the texture transform must stop being identity.
        pinch(surface, w / 2, h / 2, 100, 300);
        String zoom = ((TextView) root.findViewById(R.id.tv_scale)).getText().toString();
        // The label is parsed with % stripped, so "150%" becomes 150; the label text is the
        // assertion message if it fails.
        assertTrue(zoom, zoom.endsWith("%") && Integer.parseInt(zoom.replace("%", "")) > 100);
        assertFalse(player.getTextureView().getTransform(null).isIdentity());

        player.videoPlayer.showControls();
        // The lock button is clicked after the controls are shown, then the test waits for
        // isLocked.
        root.findViewById(R.id.video_overlay_unlocked).performClick();
        VideoLibrary.await(() -> player.videoPlayer.isLocked());
        int locked = controller.getCurrentPosition();
        // This repeats the earlier seek drag while locked. Normal playback still advances the
        // position, so less than 5 s of movement is read as no seek.
        PlayerTestFiles.drag(surface, w * 0.2f, h / 2, w * 0.7f, h / 2);
        VideoLibrary.await(() -> true);
        assertTrue(controller.getCurrentPosition() < locked + 5000);
    }

    /** Item 5: when the player's sleep timer ends, playback stops under the black cover; back takes it away. */
    @Test
    public void sleepTimerEndCoversTheVideo() throws Exception {
        PlayerTestFiles.setUp();
        VideoPlayActivity player = PlayerTestFiles.play(PlayerTestFiles.video("Movies/long.mp4", 600000));
        // The timer is started with 1. The looper is then advanced 61 s of fake time, so the
        // timer's delayed work comes due without real waiting.
        SleepTimer2.getInstance().startSleepTimer(player, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        VideoLibrary.await(() -> !VideoPlaybackController.getInstance().isPlaying());
        assertTrue(player.videoPlayer.hidePanels());
        assertEquals(player.getString(R.string.sleep_close), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Two taps 150 ms apart, each held 50 ms, each with its own down time. That keeps them short
     * enough for a double tap, not a long press.
     */
    private static void doubleTap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Two fingers around (cx, cy) moving apart from span1 to span2 pixels. */
    private static void pinch(View view, float cx, float cy, float span1, float span2) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 1, cx, cy, span1));
        // For ACTION_POINTER_DOWN, MotionEvent requires the index of the new pointer shifted into
        // the action; here that index is 1.
        view.dispatchTouchEvent(event(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, span1));
        for (int i = 1; i <= 5; i++) {
            // Five moves widen the span linearly. For spans 100 and 300, the steps are 140, 180,
            // 220, 260 and 300.
            view.dispatchTouchEvent(event(t, t + 10 + i * 20, MotionEvent.ACTION_MOVE, 2, cx, cy, span1 + (span2 - span1) * i / 5));
        }
        // Lifting mirrors the start: pointer 1 goes up first, with its index in the action, then
        // ACTION_UP for the remaining finger.
        view.dispatchTouchEvent(event(t, t + 150, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, cx, cy, span2));
        view.dispatchTouchEvent(event(t, t + 160, MotionEvent.ACTION_UP, 1, cx, cy, span2));
    }

    /**
     * Places the given number of fingers, with ids from 0, on the horizontal line through cy.
     * Finger 0 is at cx minus half the span and every other finger at cx plus half, so two fingers
     * are exactly span apart. A single finger sits at cx - span/2.
     */
    private static MotionEvent event(long down, long time, int action, int pointers, float cx, float cy, float span) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = cx + (i == 0 ? -span / 2 : span / 2);
            coords[i].y = cy;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The trailing arguments give no meta or button state, x and y precision of 1, and device
        // id, edge flags, source and flags of 0.
        return MotionEvent.obtain(down, time, action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
