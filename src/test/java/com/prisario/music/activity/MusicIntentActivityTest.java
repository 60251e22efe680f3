/*
 * A Robolectric test builds an ACTION_VIEW intent for a file URI with an audio MIME type, aimed
 * explicitly at MusicIntentActivity, and launches it. It waits until the activity starts the
 * player screen and finishes, then waits for that very file to be playing.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.prisario.music.activity.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import app.audio.AudioController;

/**
 * An audio file opened from another app plays, and the player screen opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class MusicIntentActivityTest {

    @Test
    public void viewIntentOnAnAudioFilePlaysItInThePlayerScreen() throws Exception {
        // PlaybackSongs writes Music/Tune.mp3 and registers 40 s of playback for it; only its path
        // is used here.
        File song = new File(PlaybackSongs.song("Tune", 40000).getPath());
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(song), "audio/mpeg")
                .setClass(RuntimeEnvironment.getApplication(), MusicIntentActivity.class);
        MusicIntentActivity activity = Robolectric.buildActivity(MusicIntentActivity.class, view).setup().get();

        // Peeks rather than takes, so the next line can still pop the same intent; the start comes
        // after background work.
        PlaybackSongs.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MusicPlayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        PlaybackSongs.await(() -> AudioController.getInstance().isPlaying());
        // Comparing paths proves the opened file plays, not some earlier queued song.
        assertEquals(song.getPath(), AudioController.getInstance().getCurrentItem().getPath());
    }
}
