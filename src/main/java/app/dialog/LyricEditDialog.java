/*
 * A dialog that lets the user type or edit a media item's lyric and writes it to the path
 * LyricWriter derives from the item. An existing LyricInfo is passed through BundleStore and
 * loaded on a background thread. The result is shown on the main thread, but only if the field is
 * still empty. OK validates the text, closes the dialog and writes the file in the background. It
 * reports the result with a toast and, on success, hands the new path to LyricLoader.
 */
package app.dialog;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.prisario.mediaplayer.entity.MediaItem;

import app.base.BaseDialog2;
import executor.BackgroundExecutor;
import app.lyric.LyricInfo;
import app.lyric2.LyricLoader;
import app.lyricload.LyricFetcher;
import app.lyrics.LyricWriter;
import executor.BackgroundExecutor;
import theme.Theme;
import app.util.BundleStore;
import com.lb.library.DensityUtil;
import app.util.EditTextUtil;
import util.MainThreadExecutor;
import util.ScreenUtils;
import com.lb.library.ToastUtil;
import util.ViewUtil;
import free.online.hd.video.player.R;

// Dialog for adding or editing the lyric of a media item.
public class LyricEditDialog extends BaseDialog2 implements View.OnClickListener {

    private EditText inputEdit;
    private MediaItem mediaItem;
    private LyricInfo lyric;

    /**
     * The MediaItem goes into the arguments as a Parcelable. The lyric, which may be null, goes to
     * a static BundleStore slot that onCreateView reads back.
     */
    public static LyricEditDialog newInstance(MediaItem item, LyricInfo lyric) {
        LyricEditDialog dialog = new LyricEditDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("music", item);
        BundleStore.put("DialogLrcEdit_lyricText", lyric);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected int getDialogWidth(Configuration config) {
        // Landscape uses 80% of the screen height and portrait uses 70% of the screen width. For
        // example, a 1080-pixel screen width in portrait gives 756 pixels.
        if (ScreenUtils.isLandscape(config)) {
            return (int) (ScreenUtils.getScreenHeight(activity) * 0.8f);
        }
        return (int) (ScreenUtils.getScreenWidth(activity) * 0.7f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            mediaItem = getArguments().getParcelable("music");
            lyric = (LyricInfo) BundleStore.get("DialogLrcEdit_lyricText", true);
        }
        View view = inflater.inflate(R.layout.dialog_music_play_lrc_edit, null);
        view.findViewById(R.id.dialog_button_clear).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        inputEdit = view.findViewById(R.id.lrc_edit_input);

        // With a lyric, the text arrives asynchronously; without one, showLyric(null) sets the
        // hint right away. The title switches between edit and add in the same way.
        if (lyric != null) {
            loadLyric(lyric);
        } else {
            showLyric(null);
        }
        ((TextView) view.findViewById(R.id.lrc_edit_title))
                .setText(lyric != null ? R.string.edit_lyric : R.string.add_lyric);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested on every resume so that typing goes to the input field.
        inputEdit.requestFocus();
    }

    private void loadLyric(final LyricInfo lyricInfo) {
        // LyricFetcher runs off the main thread. Its result is posted back because views may only
        // be touched on the main thread.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final String lyricText = LyricFetcher.fetch(lyricInfo);
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        LyricEditDialog.this.showLyric(lyricText);
                    }
                });
            }
        });
    }

    private void showLyric(String text) {
        // The field is filled only when it is empty, so text typed while the fetch was running is
        // not replaced. The hint, which appends a sample of the timestamped line format, is set
        // only in this case too.
        if (TextUtils.isEmpty(inputEdit.getText())) {
            inputEdit.setText(text);
            inputEdit.setHint(activity.getString(R.string.add_lyric_hint)
                    + "\n\nExample:\n\n[04:18.14]Michael Jackson - Beat It \n[00:38.36]They told him"
                    + "\n[00:39.38]Don't you ever come around here\n[00:41.38]Don't wanna see your face"
                    + "\n[00:42.87]You better disappear\n[00:44.88]The fire's in their eyes"
                    + "\n[00:46.37]And their words are really clear\n[00:48.12]So beat it, just beat it");
            if (text != null && text.length() > 0) {
                // setSelection is posted so that it runs after the new text is applied, leaving
                // the cursor at the start of a loaded lyric.
                inputEdit.post(new Runnable() {
                    @Override
                    public void run() {
                        LyricEditDialog.this.inputEdit.setSelection(0);
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_button_cancel:
                dismiss();
                return;
            case R.id.dialog_button_clear:
                inputEdit.setText("");
                return;
            case R.id.dialog_button_ok:
                final String text = EditTextUtil.getText(inputEdit, true);
                // An empty input only shows a toast and leaves the dialog open.
                if (TextUtils.isEmpty(text)) {
                    ToastUtil.show(activity, R.string.equalizer_edit_input_error, Toast.LENGTH_SHORT);
                    return;
                }
                // The dialog closes before the write starts, so the result toast is shown through
                // the activity rather than this dialog's views.
                dismiss();
                BackgroundExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The path is derived on the background thread. On success,
                        // LyricLoader.renameMediaItem receives that path on the main thread; on
                        // failure only a toast appears.
                        final String path = LyricWriter.getLyricPath(mediaItem, mediaItem.getPath());
                        final boolean saved = LyricWriter.write(text, path);
                        MainThreadExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (saved) {
                                    ToastUtil.show(activity, R.string.audio_editor_succeed);
                                    LyricLoader.renameMediaItem(mediaItem, path);
                                } else {
                                    ToastUtil.show(activity, R.string.save_lyric_failed);
                                }
                            }
                        });
                    }
                });
                return;
            default:
                return;
        }
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View target) {
        if ("dialogEditText".equals(tag)) {
            // The cast assumes this tag is only applied to EditText views.
            EditText editText = (EditText) target;
            editText.setTextColor(theme.getPrimaryTextColor());
            editText.setHintTextColor(theme.getSecondaryTextColor());
            // This replaces the theme-based hint color set just above with a fixed ARGB constant
            // chosen by isLightTheme. The background is then cleared to transparent, so the field
            // draws none of its own.
            editText.setHintTextColor(theme.isLightTheme() ? 1291845632 : 1308622847);
            ViewUtil.setBackground(target, new ColorDrawable(Color.TRANSPARENT));
            return true;
        }
        if ("dialogEditTextBackground".equals(tag)) {
            // Draws only a 1dp outline with 2dp rounded corners and no fill, with its color picked
            // by isLightTheme. DensityUtil converts the dp values for the target's density.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setStroke(DensityUtil.dp2px(target.getContext(), 1.0F),
                    theme.isLightTheme() ? 637534208 : 1308622847);
            drawable.setCornerRadius(DensityUtil.dp2px(target.getContext(), 2.0F));
            ViewUtil.setBackground(target, drawable);
            return true;
        }
        return super.applyTheme(theme, tag, target);
    }

}
