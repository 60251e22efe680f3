/*
 * Checks launcher shortcuts and pinned set shortcuts end to end. launcherShortcut rebuilds the
 * static shortcut intents from R.xml.shortcuts, and each is given to ActivityShortcutLauncher,
 * which must finish at once while AudioController starts playing. The second half opens the music
 * page's artists tab and picks Add to home screen from Band's row menu. It then reads the pinned
 * shortcut back from ShortcutManager and launches its intent, checking that the page lists Band's
 * song and not another artist's. Durations are registered with ShadowMediaPlayer for the scanned
 * files beforehand.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.content.res.XmlResourceParser;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.audio.AudioController;
import app.online.video.VideoLibrary;
import free.online.hd.video.player.R;
import media.scan.MediaScanManager;

/**
 * The launcher's shuffle-all and play shortcuts start playback; a set's "Add to home
 * screen" pins a shortcut that opens the set's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ActivityShortcutLauncherTest {

    /** The intent of the launcher shortcut with this id, as res/xml/shortcuts.xml declares it. */
    private static Intent launcherShortcut(String id) throws Exception {
        // Reads the XML in document order and remembers the shortcutId of the latest shortcut
        // element; the first intent element met while that id matches gives an Intent with the
        // declared action and explicit target package and class.
        XmlResourceParser parser = RuntimeEnvironment.getApplication().getResources().getXml(R.xml.shortcuts);
        // Attributes are looked up in the Android attribute namespace, where android:-prefixed
        // attributes live.
        String ns = "http://schemas.android.com/apk/res/android";
        String current = null;
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "shortcut".equals(parser.getName())) {
                current = parser.getAttributeValue(ns, "shortcutId");
            } else if (event == XmlPullParser.START_TAG && "intent".equals(parser.getName()) && id.equals(current)) {
                return new Intent(parser.getAttributeValue(ns, "action")).setClassName(
                        parser.getAttributeValue(ns, "targetPackage"), parser.getAttributeValue(ns, "targetClass"));
            }
        }
        // Reaching the end of the document without a match fails the test and names the missing
        // id.
        throw new AssertionError("no shortcut " + id);
    }

    /** The texts of the shown text views under root. */
    private static List<String> shownTexts(View root) {
        // Collects, depth first, the text of every shown TextView, including empty ones; hidden
        // views are skipped and a TextView's children are never visited.
        List<String> texts = new ArrayList<>();
        if (root instanceof TextView && root.isShown()) {
            texts.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void launcherShortcutsPlayAndAPinnedSetOpensItsPage() throws Exception {
        MusicTestFiles.setUp();
        for (File file : Arrays.asList(MusicTestFiles.song("Music/anthem.mp3", 200000, "Anthem", "Band"),
                MusicTestFiles.song("Music/ballad.mp3", 200000, "Ballad", "Band"),
                MusicTestFiles.song("Music/talk.mp3", 200000, "Talk", "Host"))) {
            // Each file is given a 200000 ms duration so the shadow MediaPlayer has media info for
            // that path when playback prepares it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(200000, 0));
        }
        MediaScanManager.getInstance().scanMedia(false, true);
        // The shortcuts play from the library, so all three scanned songs are awaited first.
        MusicTestFiles.await(() -> MusicTestFiles.songTitles().size() == 3);

        ActivityShortcutLauncher shuffle = Robolectric.buildActivity(ActivityShortcutLauncher.class, launcherShortcut("shuffle")).setup().get();
        // The launcher activity finishes during setup, and the shuffle shortcut must queue all
        // three songs in shuffle mode.
        assertTrue(shuffle.isFinishing());
        PlaybackSongs.await(() -> AudioController.getInstance().isPlaying() && AudioController.getInstance().getQueueSize() == 3);
        assertTrue(AudioController.getInstance().getPlayMode().isShuffle());
        // Pausing first makes the play shortcut observable: isPlaying becomes true again only if
        // that shortcut starts playback.
        AudioController.getInstance().togglePlay();
        PlaybackSongs.await(() -> !AudioController.getInstance().isPlaying());
        Robolectric.buildActivity(ActivityShortcutLauncher.class, launcherShortcut("play")).setup();
        PlaybackSongs.await(() -> AudioController.getInstance().isPlaying());

        // The artists tab: "Add to home screen" in Band's menu pins a shortcut to Band's page.
        MainActivity home = MusicTestFiles.musicPage();
        VideoLibrary.await(() -> home.findViewById(R.id.pager) != null);
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(3, false);
        View root = VideoLibrary.content(home);
        MusicTestFiles.await(() -> VideoLibrary.texts(root, R.id.music_item_title).contains("Band"));
        for (View title : VideoLibrary.views(root, R.id.music_item_title)) {
            if ("Band".contentEquals(((TextView) title).getText())) {
                // Climbs from the title to the nearest ancestor that holds the row's menu button,
                // since the title's direct parent may not contain it.
                View row = (View) title.getParent();
                while (row.findViewById(R.id.music_item_menu) == null) {
                    row = (View) row.getParent();
                }
                VideoLibrary.click(row.findViewById(R.id.music_item_menu));
            }
        }
        // The row menu opened above offers the entry with this string, found by its text.
        VideoLibrary.clickText(home.getString(R.string.add_to_home_screen));
        ShortcutManager shortcuts = (ShortcutManager) home.getSystemService(Context.SHORTCUT_SERVICE);
        // One pinned shortcut is expected, and its short label is the artist name.
        MusicTestFiles.await(() -> shortcuts.getPinnedShortcuts().size() == 1);
        ShortcutInfo pinned = shortcuts.getPinnedShortcuts().get(0);
        assertEquals("Band", pinned.getShortLabel().toString());

        // The pinned intent goes through the same launcher activity, which hosts the set page in
        // main_fragment_container.
        ActivityShortcutLauncher page = Robolectric.buildActivity(ActivityShortcutLauncher.class, pinned.getIntent()).setup().get();
        View pageRoot = page.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container).getView();
        MusicTestFiles.await(() -> shownTexts(pageRoot).containsAll(Arrays.asList("Band", "Anthem")));
        // Talk belongs to Host, so its absence shows the page lists only Band's songs.
        assertTrue(!shownTexts(pageRoot).contains("Talk"));
    }
}
