/*
 * Starts the app through its welcome screen with media permissions granted, drains the activities
 * that start, then turns on DebugFlags.debugEnabled and taps the main screen. Low taps open
 * nothing, four taps at the top open nothing, and the fifth top tap opens ActivityAdvTest. The
 * test then checks that screen's info text for the app-wall enable line and checks the result its
 * test button shows.
 */
package com.prisario.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.WelcomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.ads.util.MediaPermissions;
import common.DebugFlags;
import free.online.hd.video.player.R;

/**
 * With the debug flag on, five quick taps at the top of a screen open the ad test screen, which
 * reports the ad and app-wall settings; its test button reports that no ad loads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ActivityAdvTestTest {

    @After
    public void debugOff() {
        // The flag is a static field, so leaving it on would carry into later tests in the same
        // run.
        DebugFlags.debugEnabled = false;
    }

    /**
     * A down event followed by an up event at x=10 and the given y makes one tap; both events
     * carry time 0.
     */
    private static void tap(MainActivity main, float y) {
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
        main.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void fiveTapsAtTheTopOpenTheAdTestScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MediaPermissions.getMediaPermissions());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(welcome).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Empties the queue of started activities so the checks below see only what the taps
        // start.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }

        DebugFlags.debugEnabled = true;
        // Taps below the top 80dp do not count.
        for (int i = 0; i < 5; i++) {
            tap(main, 400);
        }
        assertNull(shadowOf(main).getNextStartedActivity());
        for (int i = 0; i < 4; i++) {
            tap(main, 10);
        }
        assertNull(shadowOf(main).getNextStartedActivity());
        // Only this fifth top tap starts an activity.
        tap(main, 10);
        Intent test = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityAdvTest.class.getName(), test.getComponent().getClassName());

        ActivityAdvTest screen = Robolectric.buildActivity(ActivityAdvTest.class, test).setup().get();
        String info = ((TextView) screen.findViewById(R.id.adv_test_info)).getText().toString();
        assertTrue(info, info.contains("AppWall初始化参数\n  enable:true"));
        // The result is read straight from the screen's resultView field after the click.
        screen.findViewById(R.id.adv_test_btn).performClick();
        assertEquals("no ad", screen.resultView.getText().toString());
    }
}
