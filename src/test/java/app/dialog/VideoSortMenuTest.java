/*
 * Checks the home page's sort and view-mode menus against three videos. Each choice goes through
 * the overflow button and a submenu, then the test waits for the rows to change. View modes are
 * checked by which row fields disappear and by the grid's span count. The choices are kept in the
 * PlayerSettings singleton, and a second openHome shows that a new activity reads them back.
 */
package app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import app.media.PlayerSettings;
import app.online.video.VideoLibrary;
import free.online.hd.video.player.R;

/**
 * The home page's menu sorts the all-videos list (VideoSortMenu) and changes its view mode
 * (ViewAsMenu); the choices are stored and a new home page shows the list the same way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w400dp-h2000dp")
public class VideoSortMenuTest {

    /**
     * Replaced by each openHome, so every helper acts on the newest home page and its content
     * view.
     */
    private MainActivity home;
    private View root;

    @Before
    public void setUp() throws Exception {
        VideoLibrary.setUp();
        // The second numbers rank the videos b, c, a and the third numbers rank them a, c, b,
        // which are the orders the size and duration sorts are expected to give.
        VideoLibrary.video("Movies/a.mp4", 300, 3000);
        VideoLibrary.video("Movies/b.mp4", 150, 9000);
        VideoLibrary.video("Movies/c.mp4", 200, 6000);
        openHome();
    }

    @After
    public void tearDown() {
        // PlayerSettings is a process-wide singleton, so without these resets the next test would
        // start with this test's sort and view choices.
        PlayerSettings.getInstance().setVideoSortStyle("video_date");
        PlayerSettings.getInstance().setVideoSortReverse(false);
        PlayerSettings.getInstance().setVideoDisplayStyle(1);
    }

    @Test
    public void sortOrdersAndViewModesApplyAndPersist() {
        sortBy(R.string.sort_name);
        assertEquals(Arrays.asList("a", "b", "c"), names());
        sortBy(R.string.sort_size);
        assertEquals(Arrays.asList("b", "c", "a"), names());
        sortBy(R.string.sort_duration);
        assertEquals(Arrays.asList("a", "c", "b"), names());
        // Reversing the duration order a, c, b gives b, c, a.
        sortBy(R.string.reverse_all);
        assertEquals(Arrays.asList("b", "c", "a"), names());

        menu(R.string.view_as);
        VideoLibrary.clickText(home.getString(R.string.view_as_grid));
        // Waiting for the date views to vanish shows the list has been rebound in grid mode before
        // the span count is read.
        VideoLibrary.await(() -> VideoLibrary.views(root, R.id.tv_video_date).isEmpty());
        assertEquals(2, ((GridLayoutManager) list().getLayoutManager()).getSpanCount());
        menu(R.string.view_as);
        VideoLibrary.clickText(home.getString(R.string.view_as_full_title));
        VideoLibrary.await(() -> VideoLibrary.views(root, R.id.tv_video_size).isEmpty());
        assertEquals(1, ((GridLayoutManager) list().getLayoutManager()).getSpanCount());

        // A new home page keeps the sort order and the view mode.
        assertEquals("video_duration", PlayerSettings.getInstance().getVideoSortStyle());
        // After the reverse choice the stored sort style is still duration, and full-title mode
        // reads back as display style 2.
        assertEquals(2, PlayerSettings.getInstance().getVideoDisplayStyle());
        openHome();
        assertEquals(Arrays.asList("b", "c", "a"), names());
        assertTrue(VideoLibrary.views(root, R.id.tv_video_size).isEmpty());
    }

    private void openHome() {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        root = VideoLibrary.content(home);
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.tv_video_name).size() == 3);
    }

    private void menu(int item) {
        VideoLibrary.click(root.findViewById(R.id.menu_more));
        // The submenu entry's visible text is its label plus a fixed suffix, so the click has to
        // match both.
        VideoLibrary.clickText(home.getString(item) + "  \u203A");
    }

    private void sortBy(int order) {
        List<String> before = names();
        menu(R.string.sort_by);
        VideoLibrary.clickText(home.getString(order));
        // Sorting by name may leave the order unchanged, so only that choice skips waiting for a
        // change that might never come.
        VideoLibrary.await(() -> !names().equals(before) || order == R.string.sort_name);
    }

    private List<String> names() {
        return VideoLibrary.texts(root, R.id.tv_video_name);
    }

    private RecyclerView list() {
        return (RecyclerView) VideoLibrary.views(root, R.id.recyclerview).get(0);
    }
}
