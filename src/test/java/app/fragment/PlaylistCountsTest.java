package app.fragment;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.MusicTestFiles;
import com.prisario.music.activity.PlaybackSongs;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.ads.util.MediaSetUtil;
import app.audio.AudioController;
import app.mediastore.MediaDatabase;
import app.online.video.VideoLibrary;
import free.online.hd.video.player.R;

/**
 * The playlists tab's built lists: My favorite, Recently added, Recently played and Most
 * played read their song counts, and the played rows follow a play. (A class of its own: the
 * player outlives a test, and one started by an earlier test's screens does not play here.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w400dp-h2000dp")
public class PlaylistCountsTest {

    private MainActivity home;

    @Test
    public void builtListsReadTheirSongCountsAndFollowAPlay() throws Exception {
        MusicTestFiles.setUp();
        for (File file : MusicTestFiles.threeSongs()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(200000, 0));
        }
        MusicTestFiles.await(() -> MusicTestFiles.songTitles().size() == 3);
        List<MediaItem> songs = MediaDatabase.getItemsInSet(0, new MediaSet(-1), false);
        MediaDatabase.addItemsToSet(songs.subList(0, 1), MediaSetUtil.createFavoriteSet(RuntimeEnvironment.getApplication(), 0));
        home = MusicTestFiles.musicPage();
        VideoLibrary.await(() -> home.findViewById(R.id.pager) != null);
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(1, false);
        VideoLibrary.await(() -> texts(R.id.music_item_title).contains("My favorite"));
        assertEquals(Arrays.asList("1 song", "3 songs", "0 songs", "0 songs"), texts(R.id.music_item_extra).subList(0, 4));

        // A play is stamped in the library in the background; the played rows refresh 500 ms (of
        // the main clock) after the change.
        AudioController.getInstance().playList(songs, 0);
        PlaybackSongs.await(() -> MediaDatabase.getItemsInSet(0, new MediaSet(-2), false).size() == 1);
        VideoLibrary.await(() -> texts(R.id.music_item_extra).subList(2, 4).equals(Arrays.asList("1 song", "1 song")));
    }

    private List<String> texts(int id) {
        Fragment page = ((LocalLibraryFragment) home.getContentFragment()).getCurrentFragment();
        return page == null || page.getView() == null ? new ArrayList<>() : VideoLibrary.texts(page.getView(), id);
    }
}
