/*
 * Exercises the music page's tabbed library over three scanned songs. Each test builds the page
 * through MusicTestFiles and moves the ViewPager to a tab by index: 0 for songs, 1 for playlists,
 * 3 for artists and 5 for folders, in the order the tabs are listed. It then polls until the rows
 * show what is expected. counts pairs each row's title with its count text across every laid-out
 * page, while titles and list read only the current tab's fragment.
 */
package app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.MusicTestFiles;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.audio.AudioController;
import app.mediastore.MediaDatabase;
import app.online.video.VideoLibrary;
import free.online.hd.video.player.R;
import theme.ThemeManager;

/**
 * The music page's tabs (songs, playlists, albums, artists, genres, folders) list what the
 * scan found, the sets with their song counts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class LocalLibraryFragmentTest {

    @Test
    public void tabsListTheScannedSongsAndSetsWithCounts() throws Exception {
        MusicTestFiles.setUp();
        MusicTestFiles.threeSongs();

        MainActivity home = MusicTestFiles.musicPage();
        View root = VideoLibrary.content(home);
        MusicTestFiles.await(() -> VideoLibrary.texts(root, R.id.music_item_title).containsAll(Arrays.asList("Anthem", "Ballad", "Talk")));
        ViewPager pager = root.findViewById(R.id.pager);

        pager.setCurrentItem(1, false);
        // No song has been added to the favourites list, so its row reads 0 songs.
        MusicTestFiles.await(() -> "0 songs".equals(counts(root).get("My favorite")));
        pager.setCurrentItem(3, false);
        MusicTestFiles.await(() -> "2".equals(counts(root).get("Band")));
        // counts scans the whole root, so rows from any neighbouring tab that is still laid out
        // are included along with the artists tab; Band's 2 plus Host's 1 accounts for all three
        // songs.
        assertEquals("1", counts(root).get("Host"));
        assertEquals("3", counts(root).get("unknown"));
        pager.setCurrentItem(5, false);
        MusicTestFiles.await(() -> "2".equals(counts(root).get("Music")));
        assertEquals("1", counts(root).get("Podcasts"));
        assertEquals("3", counts(root).get("Unknown"));
        // Only the presence of this row is checked, not its count.
        assertTrue(counts(root).containsKey("Hidden folders"));
    }

    /** The songs tab shows the playing song's title in the theme's accent color, the others not. */
    @Test
    public void thePlayingSongsTitleIsInTheAccentColor() throws Exception {
        MusicTestFiles.setUp();
        for (File song : MusicTestFiles.threeSongs()) {
            // Gives each file a 200000 ms duration with no preparation delay, so the shadow media
            // player can prepare it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getPath()), new ShadowMediaPlayer.MediaInfo(200000, 0));
        }
        MusicTestFiles.await(() -> MusicTestFiles.songTitles().size() == 3);
        // Plays the whole song set starting at index 1; in the title order Anthem, Ballad, Talk
        // that index is Ballad, which the next line waits for.
        AudioController.getInstance().playList(MediaDatabase.getItemsInSet(0, new MediaSet(-1), false), 1);
        MusicTestFiles.await(() -> "Ballad".equals(AudioController.getInstance().getCurrentItem().getTitle()));

        MainActivity home = openMusicPage(0);
        MusicTestFiles.await(() -> titles(home).equals(Arrays.asList("Anthem", "Ballad", "Talk")));
        // Rows come from the current tab only, in the order awaited above, so index 1 is Ballad
        // and index 0 is Anthem.
        List<View> rows = VideoLibrary.views(((LocalLibraryFragment) home.getContentFragment()).getCurrentFragment().getView(), R.id.music_item_title);
        int accent = ThemeManager.getInstance().getCurrentTheme().getAccentColor();
        assertEquals(accent, ((TextView) rows.get(1)).getCurrentTextColor());
        assertNotEquals(accent, ((TextView) rows.get(0)).getCurrentTextColor());
    }

    /**
     * The music page's menu sorts the songs tab (MediaSortMenu) and the artists tab
     * (ArtistSortHandler) and shows the artists as a grid (ViewModeMenu); a new home page keeps them.
     */
    @Test
    public void sortOrdersAndViewModeApplyAndPersist() throws Exception {
        MusicTestFiles.setUp();
        MusicTestFiles.threeSongs();
        MainActivity home = openMusicPage(0);
        MusicTestFiles.await(() -> titles(home).equals(Arrays.asList("Anthem", "Ballad", "Talk")));
        // Reverse title order on the songs tab turns Anthem, Ballad, Talk into Talk, Ballad,
        // Anthem.
        menu(home, R.string.sort_by, R.string.sort_title_reverse);
        MusicTestFiles.await(() -> titles(home).equals(Arrays.asList("Talk", "Ballad", "Anthem")));
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(3, false);
        MusicTestFiles.await(() -> titles(home).equals(Arrays.asList("Band", "Host")));
        // The same menu choice on the artists tab reverses Band, Host.
        menu(home, R.string.sort_by, R.string.sort_title_reverse);
        MusicTestFiles.await(() -> titles(home).equals(Arrays.asList("Host", "Band")));
        menu(home, R.string.view_as, R.string.view_as_grid);
        assertTrue(list(home).getLayoutManager() instanceof GridLayoutManager);

        // A second home page opened on the artists tab has to show the reversed order and the grid
        // with no menu choice made, and the songs tab is checked the same way after it.
        MainActivity again = openMusicPage(3);
        MusicTestFiles.await(() -> titles(again).equals(Arrays.asList("Host", "Band")));
        assertTrue(list(again).getLayoutManager() instanceof GridLayoutManager);
        ((ViewPager) again.findViewById(R.id.pager)).setCurrentItem(0, false);
        MusicTestFiles.await(() -> titles(again).equals(Arrays.asList("Talk", "Ballad", "Anthem")));
    }

    private static MainActivity openMusicPage(int tab) {
        MainActivity home = MusicTestFiles.musicPage();
        // The tab is set only once the pager exists; passing false switches tabs without a scroll
        // animation.
        VideoLibrary.await(() -> home.findViewById(R.id.pager) != null);
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(tab, false);
        return home;
    }

    /** The titles on the music page's current tab. */
    private static List<String> titles(MainActivity home) {
        View page = ((LocalLibraryFragment) home.getContentFragment()).getCurrentFragment().getView();
        // Returns an empty list while the tab's view is not yet made, so a polling condition fails
        // instead of throwing.
        return page == null ? new ArrayList<>() : VideoLibrary.texts(page, R.id.music_item_title);
    }

    private static RecyclerView list(MainActivity home) {
        return ((LocalLibraryFragment) home.getContentFragment()).getCurrentFragment().getView().findViewById(R.id.recyclerview);
    }

    private static void menu(MainActivity home, int item, int choice) {
        VideoLibrary.click(home.findViewById(R.id.menu_more));
        // The submenu entry's text is its label plus a fixed suffix, while the choice inside the
        // submenu is matched by its label alone.
        VideoLibrary.clickText(home.getString(item) + "  \u203A");
        VideoLibrary.clickText(home.getString(choice));
    }

    /** The sets shown on the laid-out pages: title to song count. */
    private static Map<String, String> counts(View root) {
        List<View> rows = VideoLibrary.views(root, R.id.music_item_extra);
        Map<String, String> counts = new HashMap<>();
        for (View extra : rows) {
            View row = (View) extra.getParent();
            // Climbs from the count view to the nearest ancestor that contains a title view and
            // treats that ancestor as the row.
            while (row.findViewById(R.id.music_item_title) == null) {
                row = (View) row.getParent();
            }
            // The map is keyed by title, so if two laid-out rows share a title, the later one in
            // the views list wins.
            counts.put(((android.widget.TextView) row.findViewById(R.id.music_item_title)).getText().toString(),
                    ((android.widget.TextView) extra).getText().toString());
        }
        return counts;
    }
}
