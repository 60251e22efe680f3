package com.prisario.music.activity.convertMp3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.prisario.ffmpegtrimlib.convertmp3.ActivityConvertSuccess;
import com.prisario.ffmpegtrimlib.convertmp3.ActivityConvertToMp3;
import com.prisario.ffmpegtrimlib.view.VideoTrimView;
import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.PlayerTestFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import app.audio.AudioController;
import app.online.video.VideoLibrary;
import free.online.hd.video.player.R;

/**
 * Video to MP3: the picker closes cleanly at once, a video picked on its video tab opens the range
 * screen, saving writes its audio to Music/VideoToMP3/<name>.mp3, and the success screen shows it
 * and plays it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w400dp-h2000dp")
public class ActivitySelectVideoToMp3Test {

    @Test
    public void convertsThePickedVideoAndOffersToPlayIt() throws Exception {
        PlayerTestFiles.setUp();
        PlayerTestFiles.clipWithAudio();

        // The home screen's first start scans the storage into the library the picker lists.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoLibrary.await(() -> VideoLibrary.texts(VideoLibrary.content(home), R.id.tv_video_name).contains("clip"));
        // A picker closed within half a second of its start leaves no work behind.
        Robolectric.buildActivity(ActivitySelectVideoToMp3.class).setup().destroy();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Nothing in the app opens the picker (its only opener, the B2 profile tab, stays out): its intent.
        ActivitySelectVideoToMp3 picker = Robolectric.buildActivity(ActivitySelectVideoToMp3.class).setup().get();
        picker.tabLayout.getTabAt(1).select();
        VideoLibrary.await(() -> VideoLibrary.texts(VideoLibrary.content(picker), R.id.video_item_name).contains("clip"));
        VideoLibrary.views(VideoLibrary.content(picker), R.id.fl_root).get(0).performClick();
        Intent opened = shadowOf(picker).getNextStartedActivity();
        assertEquals(ActivityConvertToMp3.class.getName(), opened.getComponent().getClassName());

        ActivityConvertToMp3 convert = Robolectric.buildActivity(ActivityConvertToMp3.class, opened).setup().get();
        VideoLibrary.await(() -> ((VideoTrimView) convert.findViewById(R.id.vt_trim_view)).getMaxRange() == 10000);
        convert.findViewById(R.id.vt_save).performClick();
        VideoLibrary.await(() -> shadowOf(convert).peekNextStartedActivity() != null);
        Intent done = shadowOf(convert).getNextStartedActivity();
        assertEquals(ActivityConvertSuccess.class.getName(), done.getComponent().getClassName());
        File mp3 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "VideoToMP3/clip.mp3");
        assertArrayEquals(PlayerTestFiles.CLIP_SAMPLES, Files.readAllBytes(mp3.toPath()));

        ActivityConvertSuccess success = Robolectric.buildActivity(ActivityConvertSuccess.class, done).setup().get();
        assertEquals("0:10(10B)", ((TextView) success.findViewById(R.id.video_size)).getText().toString());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        VideoLibrary.await(() -> {
            success.findViewById(R.id.export_play).performClick();
            return shadowOf(success).peekNextStartedActivity() != null;
        });
        assertEquals(MusicPlayActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        assertEquals(mp3.getPath(), AudioController.getInstance().getCurrentItem().getPath());
    }
}
