/*
 * A VIEW intent carrying a file Uri and a video/mp4 type is given to VideoPlayIntentActivity. It
 * must start VideoPlayActivity, finish itself and have made that file the controller's current
 * item. The player is then built from the started intent and given a surface, after which playback
 * must start. A second VIEW intent without data must start MainActivity instead.
 */
package com.prisario.music.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;

import com.prisario.music.activity.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import app.online.video.VideoLibrary;
import app.player2.VideoPlaybackController;

/**
 * A video file opened from another app plays; an intent without data opens the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class VideoPlayIntentActivityTest {

    @Test
    public void viewIntentPlaysTheFileAndNoDataGoesHome() throws Exception {
        PlayerTestFiles.setUp();
        File video = PlayerTestFiles.video("Download/clip.mp4", 5000);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(video), "video/mp4")
                .setClass(RuntimeEnvironment.getApplication(), VideoPlayIntentActivity.class);
        Activity intentActivity = Robolectric.buildActivity(VideoPlayIntentActivity.class, view).setup().get();

        Intent[] started = new Intent[1];
        // The one-slot array lets the lambda keep the intent it found, because locals a lambda
        // captures must be effectively final.
        VideoLibrary.await(() -> (started[0] = shadowOf(intentActivity).getNextStartedActivity()) != null);
        assertEquals(VideoPlayActivity.class.getName(), started[0].getComponent().getClassName());
        assertTrue(intentActivity.isFinishing());
        // The current item is checked before the player screen exists, so the intent activity
        // itself must have queued the file.
        assertEquals(video.getPath(), VideoPlaybackController.getInstance().getCurrentItem().getPath());

        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, started[0]).setup().get();
        // The player starts only once its surface is there, so the test supplies one.
        player.onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
        VideoLibrary.await(() -> VideoPlaybackController.getInstance().isPlaying());

        Intent noData = new Intent(Intent.ACTION_VIEW).setClass(RuntimeEnvironment.getApplication(), VideoPlayIntentActivity.class);
        Activity home = Robolectric.buildActivity(VideoPlayIntentActivity.class, noData).setup().get();
        VideoLibrary.await(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
    }
}
