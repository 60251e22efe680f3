/*
 * Offers rename and delete actions for one lyric file in a bottom dialog. The file comes from the
 * "LyricFile" argument in createContentView. onClick closes this sheet, then builds a follow-up
 * dialog through EditTextStyler and DialogUtils. Rename shows an input prefilled with the current
 * file name and hands the input and the file to RationaleDialogParams for the OK button. Delete
 * asks for confirmation with the file name and hands the file to ConfirmListener.
 */
package com.prisario.music.dialog;

import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import b9.CancelListener;
import b9.ConfirmListener;
import b9.DialogDismissListener;
import b9.RationaleDialogParams;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseBottomDialog;
import com.prisario.music.entity.LyricFile;

import fc.DialogUtils;
import fc.PermissionDialogConfig;

import free.online.hd.video.player.R;

import g5.ThemeColorSource;
import g5.Theme;
import g5.ThemeManager;

import h8.EditTextStyler;

import zb.ViewUtils;

public class DialogLrcFileOperation extends BaseBottomDialog implements View.OnClickListener {

    /**
     * Target of both actions; stays null when no arguments were given, and onClick reads its path
     * and name without a check.
     */
    public LyricFile lyricFile;

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container) {
        if (getArguments() != null) {
            lyricFile = getArguments().getParcelable("LyricFile");
        }
        View view = inflater.inflate(R.layout.dialog_lrc_file_operation, null);
        view.findViewById(R.id.lyric_rename).setOnClickListener(this);
        view.findViewById(R.id.lyric_delete).setOnClickListener(this);
        return view;
    }

    @Override
    public final boolean interpretTag(Theme theme, Object t, View currentView) {
        if ("dialogTextButton".equals(t)) {
            TextView textView = (TextView) currentView;
            // Casts the theme to ThemeColorSource, so any theme applied to this dialog must
            // implement it.
            ThemeColorSource colors = (ThemeColorSource) theme;
            textView.setTextColor(colors.getDialogTextColor());
            currentView.setBackground(ViewUtils.createSelector(0, colors.getItemPressedColor()));
            return true;
        }
        return super.interpretTag(theme, t, currentView);
    }


    @Override
    public final void onClick(View view) {
        // The sheet is closed before either follow-up dialog is built, so only the rename or
        // delete dialog remains on screen.
        dismissAllowingStateLoss();
        if (view.getId() == R.id.lyric_rename) {
            LyricFile file = lyricFile;
            final EditText inputView = (EditText) getLayoutInflater().inflate(R.layout.layout_edittext, null);
            // The freshly inflated input gets the dialog edit-text theme tag before it is shown.
            ThemeManager.getInstance().applyTag(inputView, "TAG_DIALOG_EDIT_TEXT");
            // Limits the new name to 120 characters.
            ViewUtils.setMaxLength(inputView, 120);
            // Prefills the name from the file path via getFileName with false, then selects all of
            // it so typing replaces the old name.
            inputView.setText(ViewUtils.getFileName(file.path, false));
            Selection.selectAll(inputView.getText());
            ViewUtils.showSoftInput(inputView, activity);
            PermissionDialogConfig config = EditTextStyler.createDialogParams(activity);
            config.title = ((BaseActivity) activity).getString(R.string.rename);
            config.contentView = inputView;
            config.flags = 0x25;
            // The positive callback receives both the input view and the file, so it can read the
            // typed name when OK is pressed.
            RationaleDialogParams positiveButtonCallBack = new RationaleDialogParams(this, 0, inputView, file);
            CancelListener cancelButtonCallBack = new CancelListener();
            config.positiveText = ((BaseActivity) activity).getString(R.string.ok).toUpperCase();
            config.positiveListener = positiveButtonCallBack;
            config.negativeText = ((BaseActivity) activity).getString(R.string.cancel).toUpperCase();
            config.negativeListener = cancelButtonCallBack;
            // The dismiss listener is also given the input view and this dialog.
            config.dismissListener = new DialogDismissListener(0, inputView, this);
            DialogUtils.showDialog(activity, config);
        } else if (view.getId() == R.id.lyric_delete) {
            LyricFile file = lyricFile;
            PermissionDialogConfig config = EditTextStyler.createDialogParams(activity);
            config.title = ((BaseActivity) activity).getString(R.string.delete);
            config.message = ((BaseActivity) activity).getString(R.string.delete_file_tip, file.name);
            config.positiveText = ((BaseActivity) activity).getString(R.string.ok);
            config.negativeText = ((BaseActivity) activity).getString(R.string.cancel);
            // Only a positive listener is set here; the file is handed to ConfirmListener to act
            // on once the user confirms.
            config.positiveListener = new ConfirmListener(0, this, file);
            DialogUtils.showDialog(activity, config);
        }
    }

}
