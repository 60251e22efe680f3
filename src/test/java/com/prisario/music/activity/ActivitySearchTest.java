/*
 * Opens search from the music page's search button and checks the result list against typed
 * queries. Two songs with distinct titles and artists are scanned. The intent started by the
 * search button must target ActivitySearch and is then used to build it. Each query goes into the
 * toolbar's EditText, and the results are read as the visible non-empty texts of the list, with
 * each change awaited.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.online.video.VideoLibrary;
import free.online.hd.video.player.R;
import media.scan.MediaScanManager;

/**
 * From the music page's search button: a partial title finds its song, a partial artist
 * its artist; an empty query finds none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ActivitySearchTest {

    @Test
    public void partialTitleOrArtistFindsAndEmptyQueryFindsNone() throws Exception {
        MusicTestFiles.setUp();
        MusicTestFiles.song("Music/anthem.mp3", 200000, "Anthem", "Band");
        MusicTestFiles.song("Podcasts/talk.mp3", 200000, "Talk", "Host");
        MediaScanManager.getInstance().scanMedia(false, true);

        MainActivity home = MusicTestFiles.musicPage();
        // The menu view is awaited before the click, since findViewById returns null until that
        // view exists.
        MusicTestFiles.await(() -> home.findViewById(R.id.menu_search) != null);
        home.findViewById(R.id.menu_search).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivitySearch.class.getName(), opened.getComponent().getClassName());

        ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class, opened).setup().get();
        View list = search.findViewById(R.id.recyclerview);
        // The first EditText under the toolbar in depth-first order is used as the query field.
        EditText query = find(search.findViewById(R.id.toolbar), EditText.class);
        MusicTestFiles.await(() -> texts(list).isEmpty());

        // NTH is upper case while the title is Anthem, so this match shows the search ignores case
        // and matches inside a title; Talk must not appear.
        query.setText("NTH");
        MusicTestFiles.await(() -> texts(list).contains("Anthem"));
        assertTrue(!texts(list).contains("Talk"));
        // hos is a fragment of the artist Host; the rows then show Host, and Anthem drops out.
        query.setText("hos");
        MusicTestFiles.await(() -> texts(list).contains("Host"));
        assertTrue(!texts(list).contains("Anthem"));
        query.setText("");
        MusicTestFiles.await(() -> texts(list).isEmpty());
    }

    /** The texts shown in the result rows. */
    private static List<String> texts(View view) {
        // Walks the tree depth first and collects a TextView's text only when the view is shown
        // and not empty, so hidden or blank labels do not count; a TextView's children are never
        // visited.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Returns the first view of the given type in parent-before-children depth-first order, or
     * null when there is none under view.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
