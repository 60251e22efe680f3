/*
 * Drives the video player's A-B repeat through its settings menu. The test turns the repeat item
 * on, marks A and B from the live playback position, waits for playback to wrap from near B back
 * to near A twice, then toggles the item again and checks that playback runs past B. All checks
 * poll VideoPlaybackController's position through VideoLibrary.await. openMenuItem shows the
 * controls, opens the settings panel and clicks the requested item.
 */
package com.prisario.mediaplayer.model.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.PlayerTestFiles;
import com.prisario.music.activity.video.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.online.video.VideoLibrary;
import app.player2.VideoPlaybackController;
import free.online.hd.video.player.R;

/**
 * A-B repeat set from the player's menu loops playback between A and B; turning it off in
 * the menu lets playback run on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w400dp-h800dp")
public class VideoABViewTest {

    @Test
    public void playbackLoopsBetweenAAndBUntilCleared() throws Exception {
        PlayerTestFiles.setUp();
        VideoPlayActivity player = PlayerTestFiles.play(PlayerTestFiles.video("Movies/song.mp4", 30000));
        VideoPlaybackController controller = VideoPlaybackController.getInstance();
        View root = VideoLibrary.content(player);

        openMenuItem(player, R.id.play_setting_repeat);
        View abView = root.findViewById(R.id.video_ab_view);
        assertEquals(View.VISIBLE, abView.getVisibility());
        // A is marked only after 2 s have played, so the range does not start at 0.
        VideoLibrary.await(() -> controller.getCurrentPosition() >= 2000);
        abView.findViewById(R.id.image_repeat_a).performClick();
        // The marks are read back from the controller because the clicks capture whatever position
        // playback had reached, not exactly 2000 and 5000.
        int a = controller.getRangeStart();
        VideoLibrary.await(() -> controller.getCurrentPosition() >= 5000);
        abView.findViewById(R.id.image_repeat_b).performClick();
        int b = controller.getRangeEnd();
        assertTrue(controller.isVideoMode());

        // Past B playback jumps back to A, again and again.
        for (int loop = 0; loop < 2; loop++) {
            // After B is set the position is already past B, so falling below A + 1000 takes a
            // jump back; then it must climb within 500 ms of B. With A near 2000 and B near 5000,
            // that is below 3000, then above 4500.
            VideoLibrary.await(() -> controller.getCurrentPosition() < a + 1000);
            VideoLibrary.await(() -> controller.getCurrentPosition() > b - 500);
        }
        // Still within 1.5 s after B, so playback wrapped instead of running on.
        assertTrue(controller.getCurrentPosition() < b + 1500);

        openMenuItem(player, R.id.play_setting_repeat);
        // With repeat off, the position must pass B + 3000, e.g. 8000 for B at 5000; the 30000 ms
        // clip leaves room for this.
        VideoLibrary.await(() -> controller.getCurrentPosition() > b + 3000);
    }

    private static void openMenuItem(VideoPlayActivity player, int id) {
        View root = VideoLibrary.content(player);
        player.videoPlayer.showControls();
        root.findViewById(R.id.video_overlay_setting).performClick();
        // Waits until the item is present in the content view before clicking it.
        VideoLibrary.await(() -> root.findViewById(id) != null);
        root.findViewById(id).performClick();
        // The condition is already true, so this call only passes through await after the click.
        VideoLibrary.await(() -> true);
    }
}
