package com.prisario.music.activity.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.prisario.music.activity.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import app.dialog.VideoShareDialog;
import app.media.AppConstants;
import app.online.video.VideoLibrary;
import free.online.hd.video.player.R;

/**
 * Cutting a video from its menu on the home screen: the cut screen opens on it, its preview stops
 * at the end the right slider sets, the name dialog proposes "Cut_<name>_1", and confirming writes
 * the chosen stretch as a new file in the cut folder and offers it in the share dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w400dp-h2000dp")
public class VideoCutActivityTest {

    @Test
    public void cutsTheChosenStretchIntoANewFile() throws Exception {
        PlayerTestFiles.setUp();
        PlayerTestFiles.clipWithAudio();

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = VideoLibrary.content(home);
        VideoLibrary.await(() -> VideoLibrary.texts(root, R.id.tv_video_name).contains("clip"));
        VideoLibrary.await(() -> gift.GiftManager.getInstance().content.ready);
        VideoLibrary.click(VideoLibrary.views(root, R.id.image_more).get(0));
        VideoLibrary.clickText(home.getString(R.string.cut_video));
        // The offer of the maker's video editor comes first, named by the app wall's data;
        // declining it goes on to the cut.
        android.app.AlertDialog offer = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("Video Maker", shadowOf(offer).getTitle().toString());
        offer.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        VideoLibrary.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(VideoCutActivity.class.getName(), opened.getComponent().getClassName());

        VideoCutActivity cut = Robolectric.buildActivity(VideoCutActivity.class, opened).setup().get();
        SurfaceView surface = cut.findViewById(R.id.surfaceView);
        cut.surfaceCreated(surface.getHolder());
        VideoLibrary.await(() -> cut.findViewById(R.id.title_save).isEnabled());
        // The right slider alone, dragged to the middle, ends the preview there: it pauses.
        View range = cut.findViewById(R.id.video_cut_range_view);
        PlayerTestFiles.drag(range, range.getWidth(), 1, range.getWidth() / 2f, 1);
        cut.findViewById(R.id.video_cut_play).performClick();
        assertEquals(View.GONE, cut.findViewById(R.id.video_cut_play).getVisibility());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, cut.findViewById(R.id.video_cut_play).getVisibility());
        PlayerTestFiles.drag(range, range.getWidth() / 2f, 1, range.getWidth(), 1);
        cut.findViewById(R.id.title_save).performClick();
        VideoLibrary.await(() -> dialog(cut) != null);
        VideoLibrary.click(dialog(cut).getView().findViewById(R.id.delete_confirm));

        File out = new File(AppConstants.cutDirectory, "Cut_clip_1.mp4");
        VideoLibrary.await(() -> dialog(cut) instanceof VideoShareDialog);
        assertTrue(out.isFile());
        assertArrayEquals(PlayerTestFiles.CLIP_SAMPLES, Files.readAllBytes(out.toPath()));
    }

    private static DialogFragment dialog(VideoCutActivity cut) {
        for (Fragment f : cut.getSupportFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.isAdded() && !f.isRemoving()) {
                return (DialogFragment) f;
            }
        }
        return null;
    }
}
