/*
 * Shows a music item's details in a dialog and lets the user edit its title, album, artist and
 * genre. onCreateView fills read-only labels (path, duration, size, date) and the four edit fields
 * from the "music" argument. For a read-only item the fields are disabled, and OK just closes the
 * dialog. Otherwise OK checks the input, writes it into the item, and then a TaskExecutor task
 * saves it to MediaDatabase and updates and refreshes AudioController. onDismiss hides the soft
 * keyboard for every field.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import app.audio.AudioController;
import app.base.BaseDialog2;
import app.media.VideoUtils;
import app.mediastore.MediaDatabase;
import app.player2.MediaItemTagWriter;
import app.task.TaskExecutor;
import theme.Theme;
import com.prisario.mediaplayer.entity.MediaItem;

import free.online.hd.video.player.R;

import util.ColorUtils2;
import app.util.EditTextUtil;
import com.lb.library.KeyboardUtil;
import app.util.StringUtil;
import util.TimeFormatUtil;
import com.lb.library.ToastUtil;
import util.ViewUtil;

public class MusicEditDialog extends BaseDialog2 implements View.OnClickListener {
    private EditText nameEdit;
    private EditText albumEdit;
    private EditText artistEdit;
    private EditText genreEdit;
    /**
     * Read from the "music" argument in onCreateView; onClick and onDismiss rely on it and the
     * edit fields being set there.
     */
    private MediaItem mediaItem;

    public static MusicEditDialog newInstance(MediaItem mediaItem) {
        MusicEditDialog dialog = new MusicEditDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", mediaItem);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View childView) {
        if ("dialogEditText".equals(tag)) {
            // Cursor and text colours are set first; the tinted background below is then put in
            // place of the view's current one.
            EditText editText = (EditText) childView;
            VideoUtils.setCursorColor(editText, theme.getThemeColor());
            EditTextUtil.setColors(editText, theme.getTextColor(), theme.getThemeColor());
            // The background is wrapped so it can be tinted: theme colour when focused and
            // enabled, light grey for ColorUtils2.STATE_DISABLED.
            Drawable drawable = DrawableCompat.wrap(childView.getBackground());
            DrawableCompat.setTintList(drawable, new ColorStateList(new int[][]{
                    {android.R.attr.state_focused, android.R.attr.state_enabled}, ColorUtils2.STATE_DISABLED
            }, new int[]{
                    theme.getThemeColor(), Color.LTGRAY
            }));
            ViewUtil.setBackground(childView, drawable);
            return true;
        }
        return super.applyTheme(theme, tag, childView);
    }

    @Override
    public void onClick(View v) {
        // For read-only items every button only dismisses, and nothing is saved.
        if (!mediaItem.isReadOnly()) {
            if (v.getId() == R.id.dialog_button_ok) {
                String albumStr = EditTextUtil.getText(albumEdit, true);
                String titleStr = EditTextUtil.getText(nameEdit, true);
                String artistStr = EditTextUtil.getText(artistEdit, true);
                String genreStr = EditTextUtil.getText(genreEdit, true);
                // If any of the four values is empty by StringUtil.isEmpty, a toast is shown and
                // the return skips dismiss, so the user can fix the input.
                if (StringUtil.isEmpty(albumStr) || StringUtil.isEmpty(titleStr) || StringUtil.isEmpty(artistStr) || StringUtil.isEmpty(genreStr)) {
                    ToastUtil.show(activity, R.string.equalizer_edit_input_error);
                    return;
                }
                // The item is changed on the UI thread before the task starts, so the runnable
                // saves these new values.
                mediaItem.setAlbum(albumStr);
                mediaItem.setTitle(titleStr);
                mediaItem.setArtist(artistStr);
                mediaItem.setGenre(genreStr);
                // On the TaskExecutor thread: writes the item back to the database, updates the
                // controller's copy, refreshes, then shows the success toast.
                TaskExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        MediaDatabase.updateMediaItems(mediaItem.getMediaType(), MediaItemTagWriter.createList(mediaItem));
                        AudioController.getInstance().updateItem(mediaItem);
                        AudioController.getInstance().refresh();
                        ToastUtil.show(activity, R.string.audio_editor_succeed);
                    }
                });
            }
        }
        // Reached by cancel, by a successful OK and by any click on a read-only item; only failed
        // validation skips it.
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            mediaItem = getArguments().getParcelable("music");
        }
        // Inflated against the container without attaching, as DialogFragment expects.
        View rootView = inflater.inflate(R.layout.dialog_music_detail, container, false);
        rootView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        ((TextView) rootView.findViewById(R.id.tv_music_detail_path)).setText(mediaItem.getPath());
        ((TextView) rootView.findViewById(R.id.tv_music_detail_duration)).setText(TimeFormatUtil.formatDuration(mediaItem.getDuration()));
        ((TextView) rootView.findViewById(R.id.tv_music_detail_size)).setText(Formatter.formatFileSize(getActivity(), mediaItem.getSize()));
        ((TextView) rootView.findViewById(R.id.tv_music_detail_date)).setText(TimeFormatUtil.formatDate(mediaItem.getDate(), "yyyy-MM-dd HH:mm"));
        nameEdit = rootView.findViewById(R.id.music_edit_name);
        albumEdit = rootView.findViewById(R.id.music_edit_album);
        artistEdit = rootView.findViewById(R.id.music_edit_artist);
        genreEdit = rootView.findViewById(R.id.music_edit_genre);
        nameEdit.setText(mediaItem.getTitle());
        albumEdit.setText(mediaItem.getAlbum());
        artistEdit.setText(mediaItem.getArtist());
        genreEdit.setText(mediaItem.getGenre());
        // Read-only items get disabled fields and return early, skipping length limits, focus and
        // the keyboard.
        if (mediaItem.isReadOnly()) {
            nameEdit.setEnabled(false);
            albumEdit.setEnabled(false);
            artistEdit.setEnabled(false);
            genreEdit.setEnabled(false);
            return rootView;
        }
        // Each edited tag is capped at 120 characters.
        EditTextUtil.setMaxLength(nameEdit, 120);
        EditTextUtil.setMaxLength(albumEdit, 120);
        EditTextUtil.setMaxLength(artistEdit, 120);
        EditTextUtil.setMaxLength(genreEdit, 120);
        // Puts the cursor after the existing title so typing appends to it.
        if (nameEdit.getText() != null && nameEdit.getText().length() > 0) {
            nameEdit.setSelection(nameEdit.getText().length());
        }
        nameEdit.setFocusable(true);
        nameEdit.setFocusableInTouchMode(true);
        nameEdit.requestFocus();
        // The keyboard is shown 500 ms later through the view's message queue rather than during
        // onCreateView.
        nameEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showKeyboard(nameEdit, activity);
            }
        }, 500);
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // All four fields are hidden in turn, whichever one had focus.
        KeyboardUtil.hideKeyboard(nameEdit, activity);
        KeyboardUtil.hideKeyboard(albumEdit, activity);
        KeyboardUtil.hideKeyboard(artistEdit, activity);
        KeyboardUtil.hideKeyboard(genreEdit, activity);
    }
}
