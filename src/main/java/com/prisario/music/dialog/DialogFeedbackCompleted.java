/*
 * Confirms that feedback was sent, with a single OK button over a dimmed screen; the layout's
 * cancel button is hidden, and OK is handled by ClickAction with code 1.
 */
package com.prisario.music.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import click.ClickAction;

import com.prisario.music.activity.base.BaseDialog;

import free.online.hd.video.player.R;

public class DialogFeedbackCompleted extends BaseDialog {

    @Override
    public final float getDimAmount() {
        // Replaces the base dim amount so the screen behind this dialog is darkened to 70%.
        return 0.7f;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_feedback_completed, null);
        view.findViewById(R.id.dialog_button_cancel).setVisibility(View.GONE);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new ClickAction(this, 1));
        return view;
    }

}
