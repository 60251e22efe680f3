/*
 * Feeds a fake MP3 through Robolectric's media shadows so the audio editor can decode it. The
 * extractor holds 128000 zero bytes of track data for the file, the decoder copies input to output
 * unchanged, and the player reports 8000 ms. After a scan puts the song in the library, the editor
 * opens for it, and its first clip must span the whole song. Saving the clip under a new name must
 * write the file and add a library entry. RingtoneHelper must then make the original song the
 * default ringtone. The shadows are registered before the scan and before the editor opens.
 */
package com.prisario.music.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;

import app.media.LyricUtil;
import app.media.RingtoneHelper;
import app.mediastore.MediaDatabase;
import free.online.hd.video.player.R;
import media.scan.MediaScanManager;

/**
 * The audio editor opened for a song loads its waveform, saves the chosen part as
 * a new song, and a song set as ringtone becomes the host's default ringtone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class ActivityAudioEditorTest {

    @Test
    public void clipIsSavedAsASongAndSetAsRingtone() throws Exception {
        MusicTestFiles.setUp();
        File file = MusicTestFiles.song("Music/tune.mp3", 8000, "Tune", "Band");
        // The song's audio as the host's extractor and decoder see it: 8 s of 8 kHz mono PCM.
        MediaFormat format = MediaFormat.createAudioFormat("audio/mpeg", 8000, 1);
        // MediaFormat durations are in microseconds: 8000000 µs is 8 s, matching the 8000 ms song.
        format.setLong(MediaFormat.KEY_DURATION, 8000000L);
        // The track data is 128000 zero bytes, so the waveform has length but no signal.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()), format, new byte[128000]);
        // The decoder has 4096-byte input and output buffers, and its callback copies each input
        // buffer to output, so the decoded data equals the track bytes.
        ShadowMediaCodec.addDecoder("audio/mpeg", new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in)));
        // MediaInfo(8000, 0) gives an 8000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(8000, 0));
        // The scan makes the file a library item; get(0) below assumes it is the only song.
        MediaScanManager.getInstance().scanMedia(false, true);
        MediaItem song = MediaDatabase.getItemsInSet(0, new MediaSet(-1), false).get(0);

        // ActivityDeletedMusic serves only as the launching activity, and its shadow records the
        // intent that start sends.
        ActivityDeletedMusic caller = Robolectric.buildActivity(ActivityDeletedMusic.class).setup().get();
        ActivityAudioEditor.start(caller, song);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ActivityAudioEditor editor = Robolectric.buildActivity(ActivityAudioEditor.class, intent).setup().get();
        // Waits for the play button to become enabled, taken as the sign that loading has
        // finished.
        MusicTestFiles.await(() -> editor.findViewById(R.id.audio_editor_play).isEnabled());
        // The whole song is the first clip: the start field reads 0, the end field and the length its end.
        assertEquals("0.00", ((TextView) editor.findViewById(R.id.audio_editor_start_time)).getText().toString());
        String end = ((TextView) editor.findViewById(R.id.audio_editor_end_time)).getText().toString();
        // Accepts either 7.x or 8.x, tolerating rounding around the 8 s end.
        assertTrue(end.startsWith("7.") || end.startsWith("8."));
        assertEquals(end, ((TextView) editor.findViewById(R.id.audio_editor_length)).getText().toString());
        ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_save, 0);
        // The save prompt is the most recent dialog, and its edit text is reached by tag.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getWindow().getDecorView().findViewWithTag("TAG_DIALOG_EDIT_TEXT")).setText("Tune cut");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The expected output is the typed name plus .mp3 in LyricUtil's directory.
        File clip = new File(LyricUtil.getDirectory(), "Tune cut.mp3");
        // The editor finishing marks the end of the save; only then are the file and the library
        // checked.
        MusicTestFiles.await(() -> editor.isFinishing());
        assertTrue(clip.length() > 0);
        assertTrue(MusicTestFiles.songTitles().contains("Tune cut"));

        // This uses the original song's library id, not the clip's.
        RingtoneHelper.setAsRingtone(editor, song.getLocalId());
        MusicTestFiles.await(() -> RingtoneManager.getActualDefaultRingtoneUri(editor, RingtoneManager.TYPE_RINGTONE) != null);
        // The default ringtone must be the song's row under the external audio content URI.
        assertEquals(Uri.withAppendedPath(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, String.valueOf(song.getLocalId())),
                RingtoneManager.getActualDefaultRingtoneUri(editor, RingtoneManager.TYPE_RINGTONE));
    }
}
