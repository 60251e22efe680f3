/*
 * Opens the online page from MainActivity's drawer under Robolectric and follows two paths. The
 * news_tech channel starts WebVideoActivity with a catalog address in KEY_URL, which its web view
 * then loads. The sports list starts UrlListActivity, whose rows and clicks are checked against
 * OnlineCatalog's arrays.
 */
package app.online.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.UrlListActivity;
import com.prisario.music.activity.video.WebVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.media.OnlineCatalog;
import free.online.hd.video.player.R;

/**
 * The online page from the drawer: a channel opens the web page on its catalog address (the page
 * opens without network), and a category row lists its links, each opening its own address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class OnlineVideoFragmentTest {

    @Test
    public void channelsOpenTheirPageAndCategoriesListTheirLinks() throws Exception {
        VideoLibrary.setUp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.sliding_menu_online).performClick();
        // Idling the main looper runs the work the click queued, so the content fragment has
        // changed before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getContentFragment() instanceof OnlineVideoFragment);

        main.findViewById(R.id.news_tech).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebVideoActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(OnlineCatalog.musicUrls[3], web.getStringExtra("KEY_URL"));
        WebVideoActivity page = Robolectric.buildActivity(WebVideoActivity.class, web).setup().get();
        // The page is built from the captured intent, and the shadow web view records the last
        // address passed to it.
        assertEquals(OnlineCatalog.musicUrls[3],
                shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        main.findViewById(R.id.online_sports_list).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(UrlListActivity.class.getName(), list.getComponent().getClassName());
        UrlListActivity urls = Robolectric.buildActivity(UrlListActivity.class, list).setup().get();
        ListView listView = urls.findViewById(R.id.url_list);
        // The sports list shows one row per entry of livesUrls, with row titles taken from the
        // string resources in sportsTitles.
        assertEquals(OnlineCatalog.livesUrls.length, listView.getAdapter().getCount());
        android.view.View row = listView.getAdapter().getView(0, null, listView);
        assertEquals(urls.getString(OnlineCatalog.sportsTitles[0]),
                ((android.widget.TextView) row.findViewById(R.id.online_url_item)).getText().toString());
        // Clicking row 2 must start an activity carrying livesUrls[2], so the row's position picks
        // the address.
        shadowOf(listView).performItemClick(2);
        Intent second = shadowOf(urls).getNextStartedActivity();
        assertEquals(OnlineCatalog.livesUrls[2], second.getStringExtra("KEY_URL"));
    }
}
