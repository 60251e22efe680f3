/*
 * Drives the select screen end to end on three scanned songs. The home page's more menu opens the
 * screen, two rows are tapped, and then the add, share and delete actions are checked in turn
 * against the intents and files they produce. Each started intent is popped from the Robolectric
 * shadow queue, so each read must follow the click that started it. The share and delete steps
 * both reopen the more menu first.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.activity.video.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Collections;
import java.util.List;

import app.online.video.VideoLibrary;
import free.online.hd.video.player.R;

/**
 * From the music page's menu (Select): ActivityEdit selects songs, adds them to a playlist
 * (the picker gets them), shares them (ShareUtils' send-multiple intent) and deletes them from the
 * device after confirmation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w400dp-h2000dp")
public class ActivityEditTest {

    @Test
    public void selectedSongsAreAddedSharedAndDeleted() throws Exception {
        MusicTestFiles.setUp();
        List<File> songs = MusicTestFiles.threeSongs();
        File anthem = songs.get(0);
        File ballad = songs.get(1);
        MainActivity home = MusicTestFiles.musicPage();
        // The more button exists only once the page has loaded, so the test waits for it before
        // clicking.
        MusicTestFiles.await(() -> home.findViewById(R.id.menu_more) != null);
        VideoLibrary.click(home.findViewById(R.id.menu_more));
        VideoLibrary.clickText(home.getString(R.string.select));
        // The popped intent is passed to buildActivity, so the select screen starts with whatever
        // extras the home page put in it.
        Intent opened = shadowOf(home).getNextStartedActivity();
        ActivityEdit edit = Robolectric.buildActivity(ActivityEdit.class, opened).setup().get();
        RecyclerView list = edit.findViewById(R.id.recyclerview);
        // Rows load asynchronously; tapping before all three are laid out would reach missing
        // children.
        MusicTestFiles.await(() -> list.getChildCount() == 3);
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();

        edit.findViewById(R.id.main_info_add).performClick();
        // The playlist picker is started for a result, so it is taken from the for-result queue,
        // not the plain one.
        Intent picker = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(ActivityPlaylistSelect.class.getName(), picker.getComponent().getClassName());

        edit.findViewById(R.id.main_info_more).performClick();
        VideoLibrary.clickText(edit.getString(R.string.share));
        Intent chooser = shadowOf(edit).getNextStartedActivity();
        // The share intent comes wrapped inside a chooser under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("audio/*", share.getType());
        List<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // The first tapped row is expected to be the anthem file, so list order follows the order
        // of the three songs.
        assertTrue(uris.get(0).toString().endsWith("anthem.mp3"));

        edit.findViewById(R.id.main_info_more).performClick();
        VideoLibrary.clickText(edit.getString(R.string.video_delete));
        List<Fragment> fragments = edit.getSupportFragmentManager().getFragments();
        // The confirmation is taken to be the most recently added fragment.
        View confirm = ((DialogFragment) fragments.get(fragments.size() - 1)).getDialog().getWindow().getDecorView();
        // The extra row is tapped before OK; the test then expects the files gone from disk, not
        // just from the list.
        confirm.findViewById(R.id.dialog_commen_extra_layout).performClick();
        confirm.findViewById(R.id.dialog_button_ok).performClick();
        MusicTestFiles.await(() -> MusicTestFiles.songTitles().equals(Collections.singletonList("Talk")));
        assertFalse(anthem.exists() || ballad.exists());
        // Once the list reloads it drops to the single remaining row.
        MusicTestFiles.await(() -> list.getChildCount() == 1);
    }
}
