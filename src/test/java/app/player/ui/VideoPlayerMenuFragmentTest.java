/*
 * Checks the sleep timer by moving Robolectric's main looper clock instead of waiting in real
 * time. A 30-minute video plays, the 10-minute choice is clicked in the player's menu, and the
 * clock moves in two steps. After the first five minutes, playback must continue and the countdown
 * must show. Two seconds past ten minutes, playback must have stopped. The items helper finds a
 * row's choices by walking its leaf views.
 */
package app.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.PlayerTestFiles;
import com.prisario.music.activity.video.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.online.video.VideoLibrary;
import app.player2.VideoPlaybackController;
import free.online.hd.video.player.R;

/**
 * A sleep timer chosen in the player's menu counts down on the player and stops playback
 * when it runs out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w400dp-h800dp")
public class VideoPlayerMenuFragmentTest {

    @Test
    public void sleepTimerStopsPlaybackWhenItRunsOut() throws Exception {
        PlayerTestFiles.setUp();
        VideoPlayActivity player = PlayerTestFiles.play(PlayerTestFiles.video("Movies/film.mp4", 30 * 60000));
        VideoPlaybackController controller = VideoPlaybackController.getInstance();
        View root = VideoLibrary.content(player);

        player.videoPlayer.showControls();
        root.findViewById(R.id.video_overlay_setting).performClick();
        // The menu fills in after the click, so the test waits for the sleep row to exist before
        // using it.
        VideoLibrary.await(() -> root.findViewById(R.id.player_sleep_group) != null);
        // The second choice of the sleep row is 10 minutes.
        items(root.findViewById(R.id.player_sleep_group)).get(1).performClick();

        // idleFor moves the looper clock forward and runs every message due in that span, so five
        // minutes pass at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(controller.isPlaying());
        // About five minutes remain, so the countdown's leading digit is expected to be 0.
        assertTrue(((TextView) root.findViewById(R.id.tv_timing)).getText().toString().startsWith("0"));
        // The extra two seconds carry the clock past the ten-minute mark, so the timer's end is
        // due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5).plusSeconds(2));
        VideoLibrary.await(() -> !controller.isPlaying());
        assertFalse(controller.isPlaying());
    }

    /** The choices of a row, as the row finds them: its text and image views in layout order. */
    private static List<View> items(View group) {
        // Only leaf views with click listeners are kept. Containers are walked into but never
        // added, even clickable ones.
        List<View> items = new ArrayList<>();
        collect(group, items);
        return items;
    }

    private static void collect(View view, List<View> items) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), items);
            }
        } else if (view.hasOnClickListeners()) {
            items.add(view);
        }
    }
}
