/*
 * Shows a dialog about video autoplay with a dark background and 12dp rounded corners. Its OK and
 * cancel buttons both use AutoPlayClickListener with this dialog, told apart by the number 0 or 1,
 * and the cancel label is replaced with the autoplay-specific string.
 */
package com.prisario.music.dialog;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import b9.AutoPlayClickListener;

import com.prisario.music.activity.base.BaseDialog;

import free.online.hd.video.player.R;

import zb.AppContext;
import zb.ViewUtils;

public class DialogVideoAutoPlay extends BaseDialog {
    @Override
    public Drawable getBackgroundDrawable() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(0xff262626);
        drawable.setCornerRadius(ViewUtils.dp(AppContext.getInstance().getContext(), 12));
        return drawable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_auto_play_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView textView = view.findViewById(R.id.dialog_button_ok);
        // The second argument tells the shared listener which button was pressed: 0 for OK here
        // and 1 for cancel below.
        view.findViewById(R.id.dialog_button_ok)
                .setOnClickListener(new AutoPlayClickListener(this, 0));

        ((TextView) view.findViewById(R.id.dialog_button_cancel)).setText(R.string.dialog_auto_play_cancel);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(new AutoPlayClickListener(this, 1));
    }
}
