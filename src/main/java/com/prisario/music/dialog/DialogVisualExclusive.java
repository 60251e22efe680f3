/*
 * Asks the user to confirm a switch, using a message from the "message" argument and cancel and
 * switch buttons tinted with the theme color. Only the switch button runs onConfirm, and only when
 * it is set; every click dismisses. On any dismissal VisualHelper.update runs with the activity.
 */
package com.prisario.music.dialog;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.d_2;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;

import free.online.hd.video.player.R;

import helper.VisualHelper;

import theme.Theme;
import theme.ThemeManager;

import util.ViewUtils;

public class DialogVisualExclusive extends BaseDialog implements View.OnClickListener {

    public d_2 onConfirm;

    @Override
    public final int getWindowWidth(Configuration configuration) {
        // 85% of the shorter screen side, so the width is the same in both orientations; for 1080
        // by 1920 px it is 918 px.
        return (int) (Math.min(ViewUtils.getScreenWidth(activity), ViewUtils.getScreenHeight(activity)) * 0.85f);
    }

    @Override
    public final int getWindowHeight(Configuration configuration) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public final Drawable getBackgroundDrawable() {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(((BaseActivity) activity).getResources().getColor(R.color.play_dialog_background_color));
        // A 16 dp corner radius converted to pixels for the current density.
        bg.setCornerRadius(ViewUtils.dp2px(activity, 16.0f));
        return bg;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.visual_exclusive_switch) {
            // Any other clicked view, including cancel, only dismisses.
            if (onConfirm != null) onConfirm.run();
        }
        dismissAllowingStateLoss();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_dialog_visual_exclusive, container, false);

        TextView messageTv = view.findViewById(R.id.visual_exclusive_message);

        Bundle bundle = getArguments();
        // Without arguments the message view keeps the text from the layout.
        if (bundle != null) {
            messageTv.setText(bundle.getString("message"));
        }

        TextView cancelTv = view.findViewById(R.id.visual_exclusive_cancel);
        TextView confirmTv = view.findViewById(R.id.visual_exclusive_switch);

        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        cancelTv.setTextColor(theme.getThemeColor());
        confirmTv.setTextColor(theme.getThemeColor());

        cancelTv.setBackground(ViewUtils.createSelectorDrawable(0, 0x33FFFFFF));
        confirmTv.setBackground(ViewUtils.createSelectorDrawable(0, 0x33FFFFFF));

        cancelTv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
        return view;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // This runs after the base dismissal for every way the dialog closes; the null check
        // covers a dialog that is no longer attached to an activity.
        if (activity != null) VisualHelper.update(activity, true);
    }
}
