/*
 * Dialog that saves the equalizer effect from its "data" argument under a new, user-chosen name.
 * onViewCreated proposes the first unused name of the form "<equalizer_new_effect label> N" by
 * scanning the manager's effect list, themes the edit field and sends both button clicks to
 * onClick. onClick validates the name the same way the rename dialog does. It then sets the name
 * and preset = false on the effect and queues it with the manager as a task on ThreadPool. Cancel
 * closes the dialog, first hiding the keyboard and restoring full screen when the host is
 * VideoPlayActivity.
 */
package com.prisario.music.dialog.music;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.x_2;

import b7.EffectManager;
import b7.EffectNames;
import b7.EqualizerController;

import com.prisario.base.activity.BActivity;
import com.prisario.mediaplayer.equalizer.Effect;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.activity.video.VideoPlayActivity;

import free.online.hd.video.player.R;

import g5.ThemeManager;

import gc.ThreadPool;

import h8.EditTextStyler;
import h8.FullScreenHelper;

import java.util.ArrayList;

import n2.AppPreferences;

import n4.WindowState;

import zb.ViewUtils;

/**
 * 用来新建并保存均衡器配置
 */
public class DialogEqSave extends BaseDialog implements View.OnClickListener {

    public EditText editText;
    public Effect effect;

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_cancel) {
            // Cancel hides the keyboard first and switches back to full screen only when the host
            // activity is a VideoPlayActivity.
            ViewUtils.hideSoftInput(editText, activity);
            BActivity baseActivity = this.activity;
            if (baseActivity instanceof VideoPlayActivity) FullScreenHelper.setFullScreen(baseActivity, true);
            dismissAllowingStateLoss();
        } else if (id == R.id.dialog_button_ok) {
            String name = ViewUtils.getText(editText, false);
            // An empty name, or one found by WindowState.contains in EffectNames.getAll(), returns
            // early with a toast, so nothing is saved and the dialog stays open.
            if (ViewUtils.isEmpty(name)) {
                ViewUtils.showToast(activity, R.string.equalizer_edit_input_error);
                return;
            }
            if (WindowState.contains(EffectNames.getAll(), name)) {
                ViewUtils.showToast(activity, R.string.name_exist);
                return;
            }

            // The chosen name and preset = false are written onto the argument effect before it is
            // handed to the task below.
            effect.name = name;
            effect.preset = false;
            EffectManager equalizerManager = (EffectManager) EqualizerController.getInstance().effectManager;
            Effect effect = this.effect;
            if (!effect.preset) {
                // The manager and effect are passed to an x_2 built with 2 and run on ThreadPool,
                // so the success toast and dismissal do not wait for it.
                ThreadPool.execute(new x_2(2, equalizerManager, effect));
            }

            ViewUtils.showToast(activity, R.string.save_success);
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
        this.effect = getArguments().getParcelable("data");
        super.onViewCreated(view, savedInstanceState);
        TextView titleView = view.findViewById(R.id.dialog_title);
        titleView.setText(R.string.save);
        editText = view.findViewById(R.id.video_rename_edit);
        ThemeManager.getInstance().applyTag(editText, "TAG_DIALOG_EDIT_TEXT");
        ViewUtils.setTextColors(editText, -1, ThemeManager.getInstance().getTheme().getPrimaryColor());
        EditTextStyler.applyStyle(editText, activity);
        EffectManager equalizerManager = (EffectManager) EqualizerController.getInstance().effectManager;
        Context context = activity;
        // Candidates are the localized equalizer_new_effect label, a space and a counter starting
        // at 1.
        String newName = context.getString(R.string.equalizer_new_effect) + " ";
        int i = 1;
        // Find the first numbered name that no existing effect uses
        while (true) {
            // Example: if effects named "<label> 1" and "<label> 2" exist, i = 1 and i = 2 each
            // find a match and increment, and i = 3 gives the proposal. The match is an exact
            // equals on getName(), so names differing only in case do not collide.
            String name = newName + i;
            boolean isExistName = false;
            for (Effect effect : (ArrayList<Effect>) equalizerManager.effects) {
                if (name.equals(effect.getName())) {
                    isExistName = true;
                    break;
                }
            }
            if (isExistName) {
                i++;
            } else {
                // newName first held only the prefix; from here on it holds the full proposed
                // name.
                newName = name;
                break;
            }
        }
        editText.setText(newName);
        ViewUtils.showSoftInput(editText, activity);
        ViewUtils.setMaxLength(editText, 50);
        Drawable drawable = ((BaseActivity) activity).getResources().getDrawable(R.drawable.dialog_edit_selector);
        drawable.setColorFilter(new LightingColorFilter(AppPreferences.getThemeColor(), 1));
        editText.setBackgroundDrawable(drawable);
        // With select-all on focus, typing replaces the whole proposed name at once.
        editText.setSelectAllOnFocus(true);
        ViewUtils.showSoftInput(editText, activity);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
    }

    @Override
    public final int getSoftInputMode() {
        // Same keyboard behaviour as the rename dialog: always visible, with the window panned
        // instead of resized.
        return WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
    }

}
