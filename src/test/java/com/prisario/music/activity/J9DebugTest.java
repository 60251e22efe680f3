package com.prisario.music.activity;

import android.view.View;
import androidx.viewpager.widget.ViewPager;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import app.online.video.VideoLibrary;
import free.online.hd.video.player.R;
import media.scan.MediaScanManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class J9DebugTest {
    @Test
    public void debug() throws Exception {
        MusicTestFiles.setUp();
        MusicTestFiles.song("Music/anthem.mp3", 200000, "Anthem", "Band");
        MusicTestFiles.song("Music/ballad.mp3", 200000, "Ballad", "Band");
        MusicTestFiles.song("Podcasts/talk.mp3", 200000, "Talk", "Host");
        MediaScanManager.getInstance().scanMedia(false, true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = VideoLibrary.content(home);
        VideoLibrary.click(home.findViewById(R.id.sliding_menu_music));
        MusicTestFiles.await(() -> root.findViewById(R.id.pager) != null);
        for (int i = 0; i < 6; i++) {
            ((ViewPager) root.findViewById(R.id.pager)).setCurrentItem(i, false);
            try { MusicTestFiles.await(() -> false); } catch (Throwable t) { }
            System.out.println("J9 page " + i + " titles=" + VideoLibrary.texts(root, R.id.music_item_title)
                + " extra=" + VideoLibrary.texts(root, R.id.music_item_extra) + " artist=" + VideoLibrary.texts(root, R.id.music_item_artist));
        }
    }
}
