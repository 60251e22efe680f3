/*
 * Shows a dialog where the user types or edits timestamped lyric text for one media item and then
 * submits it. onCreateView reads the item and an optional existing lyric from the arguments and
 * picks a highlight colour from the theme. With an existing lyric it hands the lyric and colour to
 * h on the ThreadPool; without one it calls setLyricText(null) straight away. setLyricText fills
 * the input only while it is still empty and adds an example hint. Confirming dismisses the dialog
 * and passes the entered text to x_2 on the ThreadPool executor.
 */
package com.prisario.music.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.h;
import androidx.recyclerview.widget.x_2;

import a8.DialogRunnable;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.view.LyricScrollView;

import free.online.hd.video.player.R;

import g5.Theme;
import g5.ThemeManager;

import g9.LyricResult;

import gc.ThreadPool;

import n2.AppPreferences;

import zb.ArgumentHelper;
import zb.ViewUtils;

public class DialogLrcEdit extends BaseDialog implements View.OnClickListener {
    /**
     * Editable lyric field, assigned in onCreateView, so setLyricText, onResume and onClick must
     * not run before it.
     */
    public EditText lyricInput;
    public int textColor = 0xFF0000FF; // Pure blue text color
    public MediaItem mediaItem;
    /**
     * Existing lyric passed in through ArgumentHelper; null means the dialog is adding rather than
     * editing, which also decides the title text.
     */
    public LyricResult lyricText;

    @Override
    public final int getSoftInputMode() {
        // Resize mode makes the window layout shrink above the soft keyboard instead of being
        // covered by it.
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }

    public final void setLyricText(SpannableStringBuilder text) {
        // Only an empty field is filled, so text the user has already typed is never replaced by a
        // later call.
        if (TextUtils.isEmpty(lyricInput.getText())) {
            lyricInput.setText(text);
            lyricInput.setHint(((BaseActivity) activity).getString(R.string.add_lyric_hint)
                    + "\n\nExample:\n"
                    + "\n[04:18.14]Michael Jackson - Beat It "
                    + "\n[00:38.36]They told him"
                    + "\n[00:39.38]Don't you ever come around here"
                    + "\n[00:41.38]Don't wanna see your face"
                    + "\n[00:42.87]You better disappear"
                    + "\n[00:44.88]The fire's in their eyes"
                    + "\n[00:46.37]And their words are really clear"
                    + "\n[00:48.12]So beat it, just beat it"
                    + "\n\n\n\n\n");
            // The runnable is posted to the input's message queue so it runs on the UI thread
            // after the text is set; it is skipped for null or empty text, such as the
            // setLyricText(null) call from onCreateView.
            if (text != null && text.length() > 0) {
                lyricInput.post(new DialogRunnable(this, 15));
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            mediaItem = getArguments().getParcelable("music");
            lyricText = (LyricResult) ArgumentHelper.get("DialogLrcEdit_lyricText", true);
        }
        View rootView = inflater.inflate(R.layout.dialog_music_play_lrc_edit, null);
        rootView.findViewById(R.id.dialog_button_clear).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        LyricScrollView scrollView = rootView.findViewById(R.id.lrc_edit_scroll_view);
        // Caps the lyric area at 52% of screen height; for a 2000 px screen that is 1040 px, with
        // the cast dropping any fraction.
        scrollView.setMaxHeight((int) (ViewUtils.getScreenHeight(activity) * 0.52f));
        lyricInput = rootView.findViewById(R.id.lrc_edit_input);

        // Light themes use a fixed amber and dark themes take the stored theme colour; the result
        // is what gets passed along with the lyric below.
        if (ThemeManager.getInstance().getCurrentTheme().isLightStyle()) {
            textColor = 0xFFFFB300; // Amber highlight color
        } else {
            textColor = AppPreferences.getThemeColor();
        }

        if (lyricText != null) {
            // The existing lyric goes to h on the ThreadPool together with textColor, so textColor
            // has to be chosen before this line.
            ThreadPool.post(new h(this,lyricText,textColor,3));
        } else {
            setLyricText(null);
        }
        ((TextView) rootView.findViewById(R.id.lrc_edit_title)).setText(lyricText != null ? R.string.edit_lyric : R.string.add_lyric);
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Focusing the input on every resume puts the caret back in the lyric field whenever the
        // dialog returns to the foreground.
        lyricInput.requestFocus();
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_clear:
                // Clear empties the field but leaves the dialog open.
                lyricInput.setText("");
                break;
            case R.id.dialog_button_cancel:
                dismissAllowingStateLoss();
                break;
            case R.id.dialog_button_ok:
                String result = ViewUtils.getInputText(lyricInput, true);
                // An empty result keeps the dialog open and shows an error toast instead of
                // submitting anything.
                if (TextUtils.isEmpty(result)) {
                    ViewUtils.showToastText(activity, 0, activity.getResources().getString(R.string.equalizer_edit_input_error));
                } else {
                    // The dialog is dismissed first; the text is then handed, together with this
                    // dialog, to x_2 on the ThreadPool executor.
                    dismissAllowingStateLoss();
                    ThreadPool.getExecutor().execute(new x_2(4, this, result));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final boolean interpretTag(Theme theme, Object t, View currentView) {
        // Theme hook: a matching tag returns true so the base class skips it, and any other tag
        // falls through to super.
        if ("dialogEditText".equals(t)) {
            EditText editText = (EditText) currentView;
            editText.setTextColor(theme.getTextColor());
            editText.setHintTextColor(theme.getHintColor());
            // This second call replaces the theme hint colour from the line above with a fixed
            // translucent black on light themes or white on dark ones.
            editText.setHintTextColor(theme.isLightStyle() ? 0x4D000000 : 0x4DFFFFFF);
            currentView.setBackground(new ColorDrawable(Color.TRANSPARENT));
            return true;
        } else if ("dialogEditTextBackground".equals(t)) {
            GradientDrawable background = new GradientDrawable();
            // Outlined box with a 1 dp stroke and 2 dp corners, both converted to pixels for the
            // view's context.
            background.setStroke(ViewUtils.dpToPx(currentView.getContext(), 1f), theme.isLightStyle() ? 0x26000000 : 0x4DFFFFFF);
            background.setCornerRadius(ViewUtils.dpToPx(currentView.getContext(), 2f));
            currentView.setBackground(background);
            return true;
        }
        return super.interpretTag(theme, t, currentView);
    }
}
