/*
 * Reports that the folders were hidden, reusing the common two-button layout with the success
 * title and message. Only OK stays visible and closes the dialog through DialogCloseListener with
 * code 4. Cancel is set to GONE so it takes no space in the row.
 */
package com.prisario.music.dialog;

import click.DialogCloseListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;

import free.online.hd.video.player.R;

public class DialogFolderHideFromListCallBack extends BaseDialog {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dialog_common, null);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tv1 = view.findViewById(R.id.dialog_title);
        TextView tv2 = view.findViewById(R.id.dialog_message);
        // Strings are fetched through the host, so the activity this dialog is attached to must be
        // a BaseActivity or the cast fails.
        tv1.setText(((BaseActivity) activity).getString(R.string.hide_video_list_success));
        tv2.setText(((BaseActivity) activity).getString(R.string.hide_video_list_success_msg));
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new DialogCloseListener(this, 4));
        view.findViewById(R.id.dialog_button_cancel).setVisibility(View.GONE);
    }
}
