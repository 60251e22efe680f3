/*
 * Starts playback with three files as the queue, opens the queue panel and checks its titles. It
 * then clicks the last row and waits until the controller reports that file as current and
 * playing.
 */
package video.overlay;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.PlayerTestFiles;
import com.prisario.music.activity.video.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

import app.online.video.VideoLibrary;
import app.player2.VideoPlaybackController;
import free.online.hd.video.player.R;

/**
 * The player's queue panel lists the videos being played through, and picking one plays it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w400dp-h800dp")
public class QueueOverlayTest {

    @Test
    public void queueListsTheVideosAndPickingOnePlaysIt() throws Exception {
        PlayerTestFiles.setUp();
        File one = PlayerTestFiles.video("Movies/Show/one.mp4", 20000);
        File two = PlayerTestFiles.video("Movies/Show/two.mp4", 20000);
        File three = PlayerTestFiles.video("Movies/Show/three.mp4", 20000);
        VideoPlayActivity player = PlayerTestFiles.play(one, two, three);
        View root = VideoLibrary.content(player);

        player.videoPlayer.showControls();
        root.findViewById(R.id.video_overlay_queue).performClick();
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.item_queue_title).size() == 3);
        // Titles are the file names without the .mp4 extension, listed in the order the files were
        // passed to play.
        assertEquals(Arrays.asList("one", "two", "three"), VideoLibrary.texts(root, R.id.item_queue_title));

        // Index 2 is three, the last row.
        VideoLibrary.click(VideoLibrary.views(root, R.id.item_queue_title).get(2));
        // Both conditions are checked in one poll, so the test ends only when three is current and
        // playing at the same time.
        VideoLibrary.await(() -> three.getPath().equals(VideoPlaybackController.getInstance().getCurrentItem().getPath())
                && VideoPlaybackController.getInstance().isPlaying());
    }
}
