/*
 * Dialog that renames an equalizer effect passed in its arguments under the key "data".
 * onViewCreated reads that effect, puts its current name in the edit field and sends both button
 * clicks to onClick. onClick checks the typed name and writes it to the effect. If the effect is
 * the manager's current one, it updates that too, then hands the effect to an EffectTask on
 * ThreadPool and closes. onClick depends on onViewCreated having set both editText and effect.
 */
package com.prisario.music.dialog.music;

import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;

import b7.EffectManager;
import b7.EffectNames;
import b7.EffectTask;
import b7.EqualizerController;

import com.prisario.mediaplayer.equalizer.Effect;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;

import free.online.hd.video.player.R;

import g5.ThemeManager;

import gc.ThreadPool;

import h8.EditTextStyler;

import n2.AppPreferences;

import n4.WindowState;

import zb.ViewUtils;

public class DialogEqRename extends BaseDialog implements View.OnClickListener {

    public EditText editText;
    public Effect effect;

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        // Cancel closes without changing the effect; dismissAllowingStateLoss does not throw if
        // the host's state was already saved.
        if (id == R.id.dialog_button_cancel) {
            dismissAllowingStateLoss();
        } else if (id == R.id.dialog_button_ok) {
            // An empty name, or one that WindowState.contains finds in EffectNames.getAll(),
            // returns early with a toast and leaves the dialog open, so invalid input never
            // reaches the effect.
            String name = ViewUtils.getText(editText, false);
            if (ViewUtils.isEmpty(name)) {
                ViewUtils.showToast(activity, R.string.equalizer_edit_input_error);
                return;
            }
            if (WindowState.contains(EffectNames.getAll(), name)) {
                ViewUtils.showToast(activity, R.string.name_exist);
                return;
            }
            EffectManager equalizerManager = (EffectManager) EqualizerController.getInstance().effectManager;
            Effect effect = this.effect;
            effect.name = name;
            // When the argument effect equals the manager's currentEffect, the name is also
            // written onto currentEffect so both references carry it, and listeners are notified
            // with the flags (true, false, false, false).
            if (effect.equals(equalizerManager.currentEffect)) {
                equalizerManager.currentEffect.name = name;
                EffectManager.notifyEffectChanged(true, false, false, false);
            }
            // The renamed effect goes to an EffectTask built with 0 and runs on ThreadPool, so the
            // toast and dismissal below do not wait for it.
            ThreadPool.execute(new EffectTask(effect, 0));

            ViewUtils.showToast(activity, R.string.rename_success);
            dismissAllowingStateLoss();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dialog_video_rename, null);
    }

    @Override
    public final boolean isVideoPlayDialog() {
        return true;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // The effect is read before anything else touches it, because the setup below and onClick
        // both dereference it; a null "data" argument would throw at effect.getName().
        this.effect = getArguments().getParcelable("data");
        super.onViewCreated(view, savedInstanceState);
        editText = view.findViewById(R.id.video_rename_edit);
        ThemeManager.getInstance().applyTag(editText, "TAG_DIALOG_EDIT_TEXT");
        ViewUtils.setTextColors(editText, -1, ThemeManager.getInstance().getTheme().getPrimaryColor());
        EditTextStyler.applyStyle(editText, activity);
        editText.setText(effect.getName());
        ViewUtils.showSoftInput(editText, activity);
        ViewUtils.setMaxLength(editText, 50);
        Drawable drawable = ((BaseActivity) activity).getResources().getDrawable(R.drawable.dialog_edit_selector);
        // LightingColorFilter multiplies each channel of the selector drawable by the saved theme
        // colour, so the field's background follows the theme.
        drawable.setColorFilter(new LightingColorFilter(AppPreferences.getThemeColor(), 1));
        editText.setBackgroundDrawable(drawable);
        // Selecting all on focus lets the user replace the old name by simply typing.
        editText.setSelectAllOnFocus(true);
        ViewUtils.showSoftInput(editText, activity);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);

    }

    @Override
    public final int getSoftInputMode() {
        // Keeps the keyboard visible while the dialog has focus and pans the window rather than
        // resizing it, so the edit field stays above the keyboard.
        return WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }
}
