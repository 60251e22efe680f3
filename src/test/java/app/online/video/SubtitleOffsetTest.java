package app.online.video;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.PlayerTestFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.player2.VideoPlaybackController;
import free.online.hd.video.player.R;

/**
 * A subtitle offset set from a home list row's menu (Subtitle) is the one the video plays with
 * when the same row is tapped next, also when the home screen was made anew (turned) while the
 * dialog was open, so that the dialog and the list hold different copies of the video.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w400dp-h800dp")
public class SubtitleOffsetTest {

    @Test
    public void offsetSetFromTheMenuReachesTheNextPlay() throws Exception {
        PlayerTestFiles.setUp();
        PlayerTestFiles.video("Movies/Trip/clip.mp4", 20000);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View root = VideoLibrary.content(controller.get());
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.tv_video_name).contains("clip"));
        VideoLibrary.click(VideoLibrary.views(root, R.id.image_more).get(0));
        VideoLibrary.clickText("Subtitle");
        MainActivity home = controller.recreate().get();
        View newRoot = VideoLibrary.content(home);
        VideoLibrary.await(() -> VideoLibrary.texts(newRoot, R.id.tv_video_name).contains("clip"));
        View dialog = null;
        for (View window : VideoLibrary.windows()) {
            if (window.findViewById(R.id.subtitle_offset_plus) != null && window.isShown()) {
                dialog = window;
            }
        }
        for (int i = 0; i < 25; i++) {
            dialog.findViewById(R.id.subtitle_offset_plus).performClick();
        }
        dialog.findViewById(R.id.subtitle_container).performClick();

        PlayerTestFiles.playFromHome(home, "clip");
        assertEquals(2500, VideoPlaybackController.getInstance().getCurrentItem().getSubtitleOffset());
    }
}
