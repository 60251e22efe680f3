/*
 * A Robolectric test turns the lock-screen preference on, creates the music service and broadcasts
 * screen-off. It expects LockScreenActivity to be started and builds it from that intent. It
 * checks the title against the player's current item and presses next. Finally it feeds a
 * hand-made swipe to the pull view.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.prisario.mediaplayer.service.MusicPlayService;

import com.prisario.music.activity.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;


import app.audio.AudioController;
import app.media.MusicPreferences;
import free.online.hd.video.player.R;

/**
 * With the lock-screen setting on, the screen going off while music plays shows the player
 * over the lock screen with the song and its controls; sliding it away closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class LockScreenActivityTest {

    @Test
    public void screenOffShowsThePlayerAndASlideDismissesIt() throws Exception {
        PlaybackSongs.play(60000, "Alpha", "Beta");
        // The preference is set before the screen-off broadcast is sent.
        MusicPreferences.getSharedInstance().setLockScreen(true);
        ServiceController<MusicPlayService> service = Robolectric.buildService(MusicPlayService.class).create();

        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast is delivered on the main looper; idling runs the receiver that starts the
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(LockScreenActivity.class.getName(), shown.getComponent().getClassName());

        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, shown).setup().get();
        // Taken from the controller, so the check does not depend on which queued song plays.
        String title = AudioController.getInstance().getCurrentItem().getTitle();
        assertEquals(title, ((TextView) lock.findViewById(R.id.lock_play_title)).getText().toString());
        lock.findViewById(R.id.control_next).performClick();
        // The track change is asynchronous; waiting on the controller first makes the view check
        // below meaningful.
        PlaybackSongs.await(() -> !title.equals(AudioController.getInstance().getCurrentItem().getTitle()));
        assertNotEquals(title, ((TextView) lock.findViewById(R.id.lock_play_title)).getText().toString());

        // A slide over two thirds of the width dismisses the screen.
        View pull = lock.findViewById(R.id.pull);
        // A fixed 900 px width makes the slide measurable: down at x 50, moves through 300 to 650,
        // up at 650, so 600 px, which is two thirds of 900.
        pull.layout(0, 0, 900, 1600);
        // All events share down time t, with event times 50 ms apart, as one gesture.
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 800, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 800, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 650, 800, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 650, 800, 0));
        assertTrue(lock.isFinishing());
        // Tears down the service created at the start of the test.
        service.destroy();
    }
}
