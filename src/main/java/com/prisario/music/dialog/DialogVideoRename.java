/*
 * Renames a media file taken from the "data" argument, keeping it in the same folder with the same
 * extension. The edit box is filled with the current name without its extension, and the keyboard
 * is kept open. On OK, the trimmed input is checked, the new path is built and tested for a clash,
 * and then the work is handed to MediaRenamer before the dialog dismisses.
 */
package com.prisario.music.dialog;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;

import free.online.hd.video.player.R;

import helper.EditTextStyler;

import java.io.File;

import media.MediaRenamer;

import prefs.AppPreferences;

import strings.FragmentHelper;

import text.StringBuilderHelper;

import theme.ThemeManager;

import util.ViewUtils;

public class DialogVideoRename extends BaseDialog implements View.OnClickListener {
    public MediaItem mediaItem;
    public EditText nameEdit;

    @Override
    public final int getSoftInputMode() {
        // Pan mode moves the window to keep the focused field above the keyboard, and the
        // always-visible state shows the keyboard as soon as the dialog opens.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_cancel) {
            dismissAllowingStateLoss();
        } else if (id == R.id.dialog_button_ok) {
            String folder = (new File(mediaItem.path)).getParent();
            String name = ViewUtils.getFileName(mediaItem.path, false);
            String type = ViewUtils.getExtension(mediaItem.path, true);
            String audioName = nameEdit.getText().toString().trim();
            // Empty or whitespace-only input shows an error toast and leaves the dialog open for
            // another try.
            if (TextUtils.isEmpty(audioName)) {
                ViewUtils.showToast(activity, R.string.input_error);
                return;
            }
            // An unchanged name needs no rename and would otherwise be reported as existing
            if (name.equals(audioName)) {
                ViewUtils.hideSoftInput(nameEdit, activity);
                ViewUtils.showToast(activity, R.string.rename_success);
                dismissAllowingStateLoss();
                return;
            }
            // The new path joins the old folder, the platform separator, the typed name and the
            // old extension in that order, so only the base name can change.
            String newPath = FragmentHelper.concat(StringBuilderHelper.of(folder), File.separator, audioName, type);
            boolean exist = new File(newPath).exists();
            // On a clash the dialog stays open and the keyboard stays shown, so the user can pick
            // another name.
            if (exist) {
                ViewUtils.showToast(activity, R.string.name_exist);
            } else {
                ViewUtils.hideSoftInput(nameEdit, activity);
                // The keyboard is hidden before the rename and before dismissal, so it does not
                // stay up over the activity.
                MediaRenamer.rename(activity, mediaItem, newPath, false);
                dismissAllowingStateLoss();
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dialog_video_rename, null);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The arguments must carry a MediaItem under "data"; onClick and the prefill below both
        // dereference its path.
        this.mediaItem = getArguments().getParcelable("data");
        super.onViewCreated(view, savedInstanceState);
        nameEdit = view.findViewById(R.id.video_rename_edit);
        ThemeManager.getInstance().setViewTag(nameEdit, "TAG_DIALOG_EDIT_TEXT");
        EditTextStyler.applyStyle(nameEdit, activity);
        Drawable drawable = ((BaseActivity) activity).getResources().getDrawable(R.drawable.dialog_edit_selector);
        // LightingColorFilter multiplies each RGB channel by the theme color's channel, so the
        // selector drawable is tinted to the theme color.
        drawable.setColorFilter(new LightingColorFilter(AppPreferences.getThemeColor(), 1));
        nameEdit.setBackgroundDrawable(drawable);
        nameEdit.setText(ViewUtils.getFileName(mediaItem.path, false));
        EditTextStyler.applyStyle(nameEdit, activity);
        // Focusing the field selects the whole prefilled name, so typing replaces it rather than
        // appending.
        nameEdit.setSelectAllOnFocus(true);
        ViewUtils.showSoftInput(nameEdit, activity);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
    }
}
