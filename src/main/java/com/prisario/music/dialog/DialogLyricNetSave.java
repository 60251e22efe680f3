/*
 * Lets the user review and edit lyric text found by an online search before importing it.
 * createContentView loads the text from ArgumentHelper into an input inside a height-capped scroll
 * view. Confirming passes the edited text to LrcSaveRunnable on the ThreadPool executor, together
 * with the host ActivityLrcNetSearch. interpretTag styles the input, its frame and the two
 * pill-shaped buttons for light and dark themes.
 */
package com.prisario.music.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import b9.ScrollTouchListener;

import com.prisario.music.activity.ActivityLrcNetSearch;
import com.prisario.music.activity.base.BaseBottomDialog;
import com.prisario.music.view.LyricScrollView;

import free.online.hd.video.player.R;

import g5.ThemeColorSource;
import g5.Theme;

import gc.ThreadPool;

import h8.LrcSaveRunnable;

import java.util.Arrays;

import zb.ArgumentHelper;
import zb.ViewUtils;

public class DialogLyricNetSave extends BaseBottomDialog implements View.OnClickListener {
    public EditText lyricInput;
    /**
     * Text read from ArgumentHelper under "DialogLyricNetSave_lyricContent"; it stays null without
     * arguments, which leaves the input empty.
     */
    public String lyricContent;

    @Override
    public final int getSoftInputMode() {
        return WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
    }

    @Override
    public final float[] getCornerRadii() {
        // In Android's eight-value corner layout the first four values are the two top corners, so
        // these get 16 dp and the bottom corners stay square.
        float[] radii = new float[8];
        Arrays.fill(radii, 0, 4, ViewUtils.dpToPx(activity, 16));
        return radii;
    }

    @Override
    public final View createContentView(LayoutInflater inflater, ViewGroup container) {
        if (getArguments() != null) {
            lyricContent = (String) ArgumentHelper.get("DialogLyricNetSave_lyricContent", true);
        }
        View rootView = inflater.inflate(R.layout.dialog_lrc_net_save, null);
        rootView.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        LyricScrollView scrollView = rootView.findViewById(R.id.lrc_edit_scroll_view);
        // Same 52% height cap as the lyric editor: a 1600 px screen gives 832 px.
        scrollView.setMaxHeight((int) (ViewUtils.getScreenHeight(activity) * 0.52f));
        // The scroll view passes its dispatched touch events to ScrollTouchListener, which is
        // built with this dialog.
        scrollView.setOnDispatchTouchListener(new ScrollTouchListener(this));
        lyricInput = rootView.findViewById(R.id.lrc_edit_input);
        lyricInput.setText(lyricContent);
        return rootView;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Focus returns to the input on each resume, and the resize soft-input mode keeps it above
        // the keyboard.
        lyricInput.requestFocus();
    }

    @Override
    public final void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.dialog_button_cancel) {
            dismissAllowingStateLoss();
        } else if (vid == R.id.dialog_button_ok) {
            String result = ViewUtils.getInputText(lyricInput, true);
            // Empty text keeps the dialog open and shows an error toast.
            if (TextUtils.isEmpty(result)) {
                ViewUtils.showToastText(activity, 0, activity.getResources().getString(R.string.equalizer_edit_input_error));
            } else {
                dismissAllowingStateLoss();
                // The host must be ActivityLrcNetSearch; any other activity makes this cast throw.
                ActivityLrcNetSearch searchActivity = (ActivityLrcNetSearch) activity;
                // Saving runs on the ThreadPool executor after the dialog is closed; 16 and false
                // are passed to LrcSaveRunnable as they stand.
                ThreadPool.getExecutor().execute(new LrcSaveRunnable(searchActivity, 16, result, false));
            }
        }
    }


    @Override
    public final boolean interpretTag(Theme theme, Object t, View currentView) {
        if ("dialogEditText".equals(t)) {
            EditText editText = (EditText) currentView;
            ThemeColorSource colors = (ThemeColorSource) theme;
            editText.setTextColor(colors.getDialogTextColor());
            editText.setHintTextColor(colors.getDialogHintColor());
            // Overrides the theme hint colour set just above with a fixed translucent black or
            // white.
            editText.setHintTextColor(colors.isLightTheme() ? 0x4D000000 : 0x4DFFFFFF);
            currentView.setBackground(new ColorDrawable(Color.TRANSPARENT));
            return true;
        } else if ("dialogEditTextBackground".equals(t)) {
            GradientDrawable background = new GradientDrawable();
            // A 1.5 dp stroke and 8 dp corners, thicker and rounder than the frame in the lyric
            // editor dialog.
            background.setStroke(ViewUtils.dpToPx(currentView.getContext(), 1.5f), theme.isLightTheme() ? 0x1A000000 : 0x26FFFFFF);
            background.setCornerRadius(ViewUtils.dpToPx(currentView.getContext(), 8f));
            currentView.setBackground(background);
            return true;
        } else if ("dialogButtonCancel".equals(t)) {
            int strokeColor = theme.isLightTheme() ? 0x1A000000 : 0x1AFFFFFF;
            int fillColor = theme.isLightTheme() ? 0x0D000000 : 0x33FFFFFF;
            // A 48 dp radius rounds the ends fully for any button up to 96 dp tall, giving the
            // pill shape.
            int radius = ViewUtils.dpToPx(currentView.getContext(), 48);
            int textColor = theme.isLightTheme() ? 0x8A000000 : 0xFFFFFFFF;
            currentView.setBackground(ViewUtils.createRoundSelector(radius, fillColor, strokeColor));
            if (currentView instanceof TextView) {
                TextView textView = (TextView) currentView;
                textView.setTextColor(textColor);
            }
            return true;
        } else if ("dialogButtonImport".equals(t)) {
            // Import uses the theme accent as its fill, with the same 48 dp radius and a faint
            // white as the third colour.
            currentView.setBackground(ViewUtils.createRoundSelector(ViewUtils.dpToPx(currentView.getContext(), 48), theme.getAccentColor(), 0x1AFFFFFF));
            return true;
        }
        return super.interpretTag(theme, t, currentView);
    }
}
