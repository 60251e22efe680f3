/*
 * Changes playback speed in two ways, through the speed panel's buttons and through a held touch
 * on the video surface. It reads each result straight from the platform MediaPlayer, which
 * mediaPlayer finds by reflection. Under Robolectric, getPlaybackParams is answered by
 * ShadowPlaybackMediaPlayer, which starts at speed 1 and keeps the last params set.
 */
package video.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.PlayerTestFiles;
import com.prisario.music.activity.video.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import app.online.video.VideoLibrary;
import app.player2.VideoPlaybackController;
import free.online.hd.video.player.R;

/**
 * A speed picked in the speed panel reaches the media player, and holding a finger on the
 * video plays at double speed until it lifts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w400dp-h800dp")
public class SpeedOverlayTest {

    @Test
    public void chosenSpeedReachesThePlayerAndHoldingDoubles() throws Exception {
        PlayerTestFiles.setUp();
        VideoPlayActivity player = PlayerTestFiles.play(PlayerTestFiles.video("Movies/talk.mp4", 60000));
        View root = VideoLibrary.content(player);
        MediaPlayer mediaPlayer = mediaPlayer();

        player.videoPlayer.showControls();
        root.findViewById(R.id.video_overlay_speed).performClick();
        // tv_speed3 gives 2.0, after which the speed button reads 2.0X; tv_speed2 below sets the
        // speed back to 1.
        root.findViewById(R.id.tv_speed3).performClick();
        VideoLibrary.await(() -> mediaPlayer.getPlaybackParams().getSpeed() == 2f);
        assertEquals("2.0X", text(root, R.id.video_overlay_speed));

        root.findViewById(R.id.tv_speed2).performClick();
        VideoLibrary.await(() -> mediaPlayer.getPlaybackParams().getSpeed() == 1f);
        // The panel is left before the touches below.
        root.findViewById(R.id.speed_back).performClick();

        // A long press on the video plays at double speed while the finger stays down.
        View surface = root.findViewById(R.id.surface_overlay_view);
        long t = SystemClock.uptimeMillis();
        // No ACTION_UP is sent until the speed has reached 2, so the press lasts as long as the
        // wait.
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 400, 0));
        VideoLibrary.await(() -> mediaPlayer.getPlaybackParams().getSpeed() == 2f);
        // Using the same down time t ties the up event to the press.
        surface.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 200, 400, 0));
        VideoLibrary.await(() -> mediaPlayer.getPlaybackParams().getSpeed() == 1f);
        // Releasing restores speed 1 without pausing playback.
        assertTrue(VideoPlaybackController.getInstance().isPlaying());
    }

    private static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    /** The platform player the engine plays through. */
    private static MediaPlayer mediaPlayer() throws ReflectiveOperationException {
        // Reads the controller's playerEngine, then that engine's player field as declared on
        // BassPlayer2. Field.get throws IllegalArgumentException if the engine is not a
        // BassPlayer2.
        Field engine = VideoPlaybackController.class.getDeclaredField("playerEngine");
        engine.setAccessible(true);
        Field player = app.player.BassPlayer2.class.getDeclaredField("player");
        player.setAccessible(true);
        return (MediaPlayer) player.get(engine.get(VideoPlaybackController.getInstance()));
    }
}
