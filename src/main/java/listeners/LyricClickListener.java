/*
 * Handles two lyric editor clicks chosen by type. Type 0 goes back; any other type pastes the
 * clipboard's first item, as text, over the input's current selection.
 */
package listeners;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.prisario.music.activity.ActivityLyricEdit;

/**
 * Clicks on the lyric editor, by type: 0 - the toolbar's back button; 1 - paste: the clipboard's
 * text replaces the selection in the input.
 */
public class LyricClickListener implements View.OnClickListener {
    private final ActivityLyricEdit activity;
    private final int type;

    public LyricClickListener(ActivityLyricEdit activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        if (type == 0) {
            activity.onBackPressed();
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // A missing or empty clip leaves the text unchanged.
        if (clip == null || clip.getItemCount() == 0) {
            return;
        }
        CharSequence text = clip.getItemAt(0).coerceToText(activity);
        // A selection end is -1 when there is none, so both are clamped to 0. Min and max order
        // them, so a backward selection from 8 to 3 replaces 3..8.
        int start = Math.max(activity.lyricInput.getSelectionStart(), 0);
        int end = Math.max(activity.lyricInput.getSelectionEnd(), 0);
        activity.lyricInput.getText().replace(Math.min(start, end), Math.max(start, end), text);
    }
}
