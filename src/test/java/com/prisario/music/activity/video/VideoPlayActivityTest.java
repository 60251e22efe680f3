package com.prisario.music.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.View;

import com.google.android.material.tabs.TabLayout;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Collections;

import app.media.VideoUtils;
import app.online.video.LocalVideoFragment;
import app.online.video.VideoLibrary;
import app.player2.VideoPlaybackController;

import free.online.hd.video.player.R;

/**
 * A tapped video opens the player and plays; pause, resume and seek work from the controls;
 * the position and the time left are shown and the end moves on to the next video of the queue.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w400dp-h800dp")
public class VideoPlayActivityTest {

    @Test
    public void tappedVideoPlaysPausesSeeksAndGoesOnToTheNext() throws Exception {
        PlayerTestFiles.setUp();
        File alpha = PlayerTestFiles.video("Movies/Trip/alpha.mp4", 4000);
        File beta = PlayerTestFiles.video("Movies/Trip/beta.mp4", 4000);
        app.media.PlayerSettings.getInstance().setShowRemaining(true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View homeRoot = VideoLibrary.content(home);
        VideoLibrary.await(() -> VideoLibrary.texts(homeRoot, R.id.tv_video_name).size() == 2);
        VideoLibrary.click(VideoLibrary.views(homeRoot, R.id.tv_video_name)
                .get(VideoLibrary.texts(homeRoot, R.id.tv_video_name).indexOf("alpha")));

        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), opened.getComponent().getClassName());
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, opened).setup().get();
        player.onSurfaceTextureAvailable(new SurfaceTexture(0), 400, 800);
        VideoPlaybackController controller = VideoPlaybackController.getInstance();
        VideoLibrary.await(controller::isPlaying);
        assertEquals(alpha.getPath(), controller.getCurrentItem().getPath());

        View root = VideoLibrary.content(player);
        View play = root.findViewById(R.id.video_overlay_play);
        player.videoPlayer.showControls();
        play.performClick();
        VideoLibrary.await(() -> !controller.isPlaying());
        play.performClick();
        VideoLibrary.await(controller::isPlaying);

        // Dragging the progress bar to its middle seeks there; the shown position follows.
        View seek = root.findViewById(R.id.video_overlay_seek);
        PlayerTestFiles.drag(seek, seek.getWidth() * 0.1f, seek.getHeight() / 2f, seek.getWidth() / 2f, seek.getHeight() / 2f);
        VideoLibrary.await(() -> controller.getCurrentPosition() >= 1800);
        assertEquals("00:02", ((android.widget.TextView) root.findViewById(R.id.video_overlay_current_time)).getText().toString());
        // The time left of the 4 s video follows too: 2 s at 00:02, under 2 s past it.
        String left = ((android.widget.TextView) root.findViewById(R.id.remaining_text)).getText().toString();
        assertTrue(left, left.equals("-00:02") || left.equals("-00:01"));

        // At the end the next video of the folder's queue plays.
        VideoLibrary.await(() -> beta.getPath().equals(controller.getCurrentItem().getPath()) && controller.isPlaying());
        assertFalse(player.isFinishing());
    }

    /**
     * A video queued without play, as a folder's file row does before it opens the player, is
     * loaded paused; the player screen, once its surface is there, starts it.
     */
    @Test
    public void videoQueuedWithoutPlayWaitsForThePlayer() throws Exception {
        PlayerTestFiles.setUp();
        File alpha = PlayerTestFiles.video("Movies/alpha.mp4", 4000);
        MediaItem item = new MediaItem(-1);
        item.setPath(alpha.getPath());
        item.setMediaType(1);
        VideoPlaybackController controller = VideoPlaybackController.getInstance();
        controller.playListAt(VideoUtils.createQueue(null, item), 0, false);
        VideoLibrary.await(() -> controller.getCurrentItem().getDuration() == 4000);
        // The engine's thread finishes the load before the check.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(controller.isPlaying());

        VideoPlayActivity.launchVideo(RuntimeEnvironment.getApplication(), true, false);
        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        player.onSurfaceTextureAvailable(new SurfaceTexture(0), 400, 800);
        VideoLibrary.await(controller::isPlaying);
    }

    /** A WebVTT subtitle beside the video, with minute and second times, is shown at its time. */
    @Test
    public void webVttBesideTheVideoIsShownAtItsTime() throws Exception {
        PlayerTestFiles.setUp();
        File clip = PlayerTestFiles.video("Movies/Trip/clip.mp4", 20000);
        java.nio.file.Files.write(new File(clip.getParentFile(), "clip.vtt").toPath(),
                "WEBVTT\n\n00:01.000 --> 00:04.000\nHello there\n".getBytes("UTF-8"));
        VideoPlayActivity player = PlayerTestFiles.playFromHome("clip");
        View video = VideoLibrary.content(player);
        VideoPlaybackController.getInstance().seekTo(2000);
        VideoLibrary.await(() -> VideoLibrary.texts(video, R.id.player_subtitle_view).equals(Collections.singletonList("Hello there")));
    }

    /**
     * Item 1: a video left at 3 s is named by the last played card and the Recent tab of the home
     * screen the user returns to, and the card starts it there again or, on Start over, from its start.
     */
    @Test
    public void leftVideoResumesWhereItWasLeft() throws Exception {
        PlayerTestFiles.setUp();
        PlayerTestFiles.video("Movies/alpha.mp4", 8000);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View homeRoot = VideoLibrary.content(home);
        VideoPlayActivity player = PlayerTestFiles.playFromHome(home, "alpha");
        VideoPlaybackController controller = VideoPlaybackController.getInstance();
        VideoLibrary.await(() -> controller.getCurrentPosition() >= 3000);
        player.finish();

        VideoLibrary.await(() -> VideoLibrary.texts(homeRoot, R.id.video_name).equals(Collections.singletonList("alpha")));
        ((TabLayout) homeRoot.findViewById(R.id.tab_layout)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        View recent = ((LocalVideoFragment) home.getContentFragment()).getCurrentFragment().getView();
        VideoLibrary.await(() -> VideoLibrary.texts(recent, R.id.tv_video_name).equals(Collections.singletonList("alpha")));
        VideoLibrary.click(homeRoot.findViewById(R.id.last_played_item_root));
        VideoLibrary.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        VideoPlayActivity resumed = Robolectric.buildActivity(VideoPlayActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        resumed.onSurfaceTextureAvailable(new SurfaceTexture(0), 400, 800);
        VideoLibrary.await(controller::isPlaying);
        assertTrue(controller.getCurrentPosition() >= 3000);

        // The player opens with its controls hidden, no bar over the picture, and offers to start over.
        View startOver = resumed.findViewById(R.id.tv_start_over);
        assertTrue(startOver.isShown());
        assertEquals(0, resumed.findViewById(R.id.fl_bottom).getHeight());
        startOver.performClick();
        VideoLibrary.await(() -> controller.getCurrentPosition() < 3000);
    }
}
