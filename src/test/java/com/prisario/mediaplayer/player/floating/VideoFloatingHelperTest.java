/*
 * Checks the hand-off between the full-screen player and the floating window. With overlay drawing
 * allowed, the float button must finish the activity, attach a window containing the full-screen
 * button and keep playback running. That button must then start VideoPlayActivity with
 * KEY_FROM_FLOAT set, and the window must go away.
 */
package com.prisario.mediaplayer.player.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.PlayerTestFiles;
import com.prisario.music.activity.video.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import app.online.video.VideoLibrary;
import app.player2.VideoPlaybackController;
import free.online.hd.video.player.R;

/**
 * The float button moves playback into a floating window over other apps, and its full
 * screen button brings it back to the player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w400dp-h800dp")
public class VideoFloatingHelperTest {

    @Test
    public void playbackMovesIntoTheFloatingWindowAndBack() throws Exception {
        PlayerTestFiles.setUp();
        // Set before the player opens, so the float action runs with drawing over other apps
        // allowed.
        ShadowSettings.setCanDrawOverlays(true);
        VideoPlayActivity player = PlayerTestFiles.play(PlayerTestFiles.video("Movies/match.mp4", 60000));
        View root = VideoLibrary.content(player);

        player.videoPlayer.showControls();
        root.findViewById(R.id.video_overlay_float).performClick();
        // The activity finishing and the window appearing are awaited as separate conditions.
        VideoLibrary.await(player::isFinishing);
        VideoLibrary.await(() -> floatingWindow() != null);
        assertTrue(VideoPlaybackController.getInstance().isPlaying());

        floatingWindow().findViewById(R.id.float_full).performClick();
        // Read from the application's shadow, since the player activity has already finished.
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("KEY_FROM_FLOAT", false));
        VideoLibrary.await(() -> floatingWindow() == null);
    }

    private static View floatingWindow() {
        for (View window : VideoLibrary.windows()) {
            // Requires both the full-screen button and attachment, so a listed view that has been
            // detached no longer counts. This lets the last await see the window's removal.
            if (window.findViewById(R.id.float_full) != null && window.isAttachedToWindow()) {
                return window;
            }
        }
        return null;
    }
}
