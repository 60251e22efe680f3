/*
 * Drives one pass through play-as-audio. A video is started from the home screen and switched to
 * audio through the player's more menu. The test then checks the home screen's mini controller,
 * both in the existing home activity and in a freshly built one. Playing state is read from the
 * VideoPlaybackController singleton, fetched once. UI state is read from view visibility and
 * selection. Every step that depends on background work goes through VideoLibrary.await, which
 * runs the main looper until a condition holds.
 */
package app.online.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.PlayerTestFiles;
import com.prisario.music.activity.video.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.player2.VideoPlaybackController;
import free.online.hd.video.player.R;

/**
 * "Play as audio" leaves the player while the video plays on; the home screen's mini
 * controller shows it, pauses and plays it, and reopens the player on it; a home screen created
 * then shows it too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w400dp-h800dp")
public class VideoToAudioFragmentTest {

    @Test
    public void playAsAudioShowsTheVideoOnHomeAndReopensIt() throws Exception {
        PlayerTestFiles.setUp();
        PlayerTestFiles.video("Movies/Trip/lecture.mp4", 60000);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoPlayActivity player = PlayerTestFiles.playFromHome(home, "lecture");
        View root = VideoLibrary.content(player);
        VideoPlaybackController controller = VideoPlaybackController.getInstance();

        player.videoPlayer.showControls();
        root.findViewById(R.id.video_overlay_setting).performClick();
        // The more-menu rows all share one id, so the test waits until one reads "Play as audio"
        // and clicks the row at that index in the views list. This works because texts and views
        // walk the tree in the same order and keep the same shown views, so the indexes match.
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.text_player_more_item).contains("Play as audio"));
        VideoLibrary.click(VideoLibrary.views(root, R.id.text_player_more_item)
                .get(VideoLibrary.texts(root, R.id.text_player_more_item).indexOf("Play as audio")));
        // The player finishing while the controller keeps playing shows that playback outlived the
        // activity.
        VideoLibrary.await(player::isFinishing);
        VideoLibrary.await(controller::isPlaying);

        View homeRoot = VideoLibrary.content(home);
        // The title may carry zero-width spaces, so they are stripped before comparing with the
        // file's base name.
        VideoLibrary.await(() -> homeRoot.findViewById(R.id.video_to_audio_title).isShown()
                && "lecture".equals(((TextView) homeRoot.findViewById(R.id.video_to_audio_title)).getText().toString().replace("\u200b", "")));
        // A home screen created now shows the mini controller too.
        View newHome = VideoLibrary.content(Robolectric.buildActivity(MainActivity.class).setup().get());
        assertTrue(newHome.findViewById(R.id.video_controller_container).isShown());
        View playPause = homeRoot.findViewById(R.id.video_to_audio_play_pause);
        // Selection marks the playing state on the play/pause button, so each click must flip both
        // the controller and the selection.
        assertTrue(playPause.isSelected());
        playPause.performClick();
        VideoLibrary.await(() -> !controller.isPlaying() && !playPause.isSelected());
        playPause.performClick();
        VideoLibrary.await(() -> controller.isPlaying() && playPause.isSelected());

        homeRoot.findViewById(R.id.video_to_audio_info_layout).performClick();
        Intent reopened = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), reopened.getComponent().getClassName());
        // The boolean extra marks the reopened player as coming from play-as-audio rather than a
        // normal start.
        assertTrue(reopened.getBooleanExtra("KEY_FROM_VIDEO_PLAY_AS_AUDIO", false));
    }
}
