/*
 * Plays one video, shows the controls and presses capture, then waits on the screenshots folder
 * and checks the saved file. NATIVE graphics mode lets the PNG be written and decoded for real.
 */
package video.overlay;

import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.PlayerTestFiles;
import com.prisario.music.activity.video.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import app.online.video.VideoLibrary;
import free.online.hd.video.player.R;

/**
 * The capture button saves the shown frame as a PNG image under DCIM/Screenshots.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MyApplication.class, qualifiers = "w400dp-h800dp")
public class CaptureOverlayTest {

    @Test
    public void captureSavesTheFrameAsAnImage() throws Exception {
        PlayerTestFiles.setUp();
        VideoPlayActivity player = PlayerTestFiles.play(PlayerTestFiles.video("Movies/view.mp4", 20000));
        View root = VideoLibrary.content(player);
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Screenshots");

        player.videoPlayer.showControls();
        root.findViewById(R.id.video_overlay_capture).performClick();
        // Polls until exactly one non-empty file is there, so the checks below never read an empty
        // or half-written image.
        VideoLibrary.await(() -> folder.list() != null && folder.list().length == 1 && new File(folder, folder.list()[0]).length() > 0);
        File image = folder.listFiles()[0];
        assertTrue(image.getName().endsWith(".png"));
        // A positive width shows that the saved bytes decode as a bitmap.
        assertTrue(BitmapFactory.decodeFile(image.getPath()).getWidth() > 0);
    }
}
