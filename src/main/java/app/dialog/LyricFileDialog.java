/*
 * Offers rename and delete actions for one lyric or subtitle file passed in through the fragment
 * arguments. Tapping either action dismisses this dialog and opens a follow-up dialog built with
 * DialogFactory and shown through DialogHelper. Delete runs MediaDeleteTask, then has LyricLoader
 * update items that point at the path, then notifies any open lyric list and lyric browser
 * screens. Rename hands its positive button to RenameClickListener, which continues through
 * RenameResultListener and RenameRefreshTask and uses this dialog's activity for its toasts.
 */
package app.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Selection;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import app.audio.AudioController;
import app.base.ActivityListener;
import com.prisario.music.activity.base.BaseDialog;
import dialog.DialogHelper;
import app.lyric2.LyricLoader;
import com.lb.library.dialog.DialogFactory;
import theme.Theme;
import theme.ThemeManager;
import app.task.MediaDeleteTask;
import tasks.ResultItem;
import taskdata.TaskData;
import app.task.TaskExecutor;
import app.theme.ThemeConstants;
import app.ads.util.ColorUtils;
import app.util.EditTextUtil;
import util.FileUtil;
import com.lb.library.KeyboardUtil;
import app.util.Logger;
import com.lb.library.ToastUtil;
import util.ViewUtil;

import com.prisario.music.activity.ActivityLrcBrowser;
import com.prisario.music.activity.ActivityLyricList;
import com.prisario.music.entity.LyricFile;

import free.online.hd.video.player.R;

import java.util.List;

public class LyricFileDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Read from the arguments in onCreateView and used by onClick for both actions.
     */
    private LyricFile lyricFile;

    /**
     * Asks for confirmation first, and nothing is deleted unless the positive button is pressed.
     */
    private void deleteLyric(LyricFile lyricFile) {
        DialogHelper.DialogBuilder builder = DialogFactory.createBuilder(activity);
        builder.title = activity.getString(R.string.video_delete);
        builder.message = activity.getString(R.string.delete_file_tip, lyricFile.getDisplayName());
        builder.positiveText = activity.getString(R.string.ok);
        builder.negativeText = activity.getString(R.string.cancel);
        builder.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The confirmation closes before the delete task starts.
                dialog.dismiss();
                MediaDeleteTask.delete(lyricFile, new TaskExecutor.TaskFinishListener() {
                    @Override
                    public void onFinish(List<ResultItem<? extends TaskData>> resultItems, int succeed) {
                        if (Logger.DEBUG)
                            Log.e("devlog", "onResult :" + succeed + " succeed:" + resultItems.size());
                        // Follow-up work runs only when the task reports at least one success.
                        // With zero successes nothing is shown, not even a failure toast.
                        if (succeed > 0) {
                            // The null third argument goes with the deleted path. The toast and
                            // list refresh run as the completion callback, so they come after the
                            // matching items are updated.
                            LyricLoader.renameMatchingItems(lyricFile.getType(), lyricFile.getPath(), null, new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToast(activity, R.string.delete_success);
                                    // Null entries in the activity list are skipped. A lyric list
                                    // maps the deleted path to null, and a lyric browser reloads.
                                    for (ActivityListener listener : AudioController.getInstance().getListeners()) {
                                        if (listener == null) continue;
                                        if (listener instanceof ActivityLyricList) {
                                            ((ActivityLyricList) listener).updateLyricPath(LyricFileDialog.this.lyricFile.getPath(), null);
                                        } else if (listener instanceof ActivityLrcBrowser) {
                                            ((ActivityLrcBrowser) listener).reloadList();
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            }
        };
        DialogHelper.show(activity, builder);
    }

    private void renameLyric(final LyricFile lyricFile) {
        // Inflated without a parent because it becomes the builder's content view.
        final EditText input = (EditText) getLayoutInflater().inflate(R.layout.layout_edittext, null);
        ThemeManager.getInstance().applyTheme(input, ThemeConstants.TEXT_COLOR, "TAG_DIALOG_EDIT_TEXT");
        EditTextUtil.setMaxLength(input, 120);
        // The field is prefilled with the name minus its extension and fully selected, so typing
        // replaces it, and RenameClickListener adds the extension back. Input is capped at 120
        // characters.
        input.setText(FileUtil.getNameWithoutExtension(lyricFile.getName()));
        Selection.selectAll(input.getText());
        KeyboardUtil.showKeyboard(input, activity);
        DialogHelper.DialogBuilder builder = DialogFactory.createBuilder(activity);
        builder.title = activity.getString(R.string.rename);
        builder.contentView = input;
        // Keeps the keyboard up and pans the dialog instead of resizing it.
        builder.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        // The positive listener dismisses the dialog only after the name passes its checks, so an
        // empty name leaves this dialog open.
        RenameClickListener renameListener = new RenameClickListener(this, input, lyricFile);
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        builder.positiveText = activity.getString(R.string.ok).toUpperCase();
        builder.positiveListener = renameListener;
        builder.negativeText = activity.getString(R.string.cancel).toUpperCase();
        builder.negativeListener = cancelListener;
        // Hides the keyboard however the dialog closes, including OK, Cancel and back.
        builder.dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                KeyboardUtil.hideKeyboard(input, activity);
            }
        };
        DialogHelper.show(activity, builder);
    }

    /**
     * Keeps the file in the fragment arguments so onCreateView can read it again if the
     * fragment is recreated.
     */
    public static LyricFileDialog newInstance(LyricFile lyricFile) {
        LyricFileDialog fragment = new LyricFileDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("LyricFile", lyricFile);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        // Returning true marks the tag as handled so the base theming skips it, and other tags
        // fall through to super.
        if ("dialogTextButton".equals(tag)) {
            ((TextView) view).setTextColor(theme.getTextColor());
            ViewUtil.setBackground(view, ColorUtils.createPressedDrawable(Color.TRANSPARENT, theme.getPressedColor()));
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        // This dialog closes before either follow-up dialog opens, so only one is on screen at a
        // time.
        dismiss();
        if (v.getId() == R.id.lyric_rename) {
            renameLyric(lyricFile);
        } else if (v.getId() == R.id.lyric_delete) {
            deleteLyric(lyricFile);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on newInstance having stored the file, because the title line below reads
        // lyricFile's type directly.
        if (getArguments() != null) {
            lyricFile = getArguments().getParcelable("LyricFile");
        }

        View contentView = inflater.inflate(R.layout.dialog_lrc_file_operation, null);
        ((TextView) contentView.findViewById(R.id.dialog_title)).setText(lyricFile.getType() == 0 ? R.string.edit_lyric : R.string.edit_subtitle);
        contentView.findViewById(R.id.lyric_rename).setOnClickListener(this);
        contentView.findViewById(R.id.lyric_delete).setOnClickListener(this);
        return contentView;
    }
}
