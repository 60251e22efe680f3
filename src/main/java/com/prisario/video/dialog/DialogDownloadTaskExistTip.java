/*
 * Informational dialog telling the user a matching download task already exists. Its single button
 * is relabelled to see all tasks and its click is handled by the shared ActionListener with code
 * 12. The Cancel button is hidden.
 */
package com.prisario.video.dialog;

import action.ActionListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;

import free.online.hd.video.player.R;

public class DialogDownloadTaskExistTip extends BaseDialog {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dialog_common, null);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView title = view.findViewById(R.id.dialog_title);
        TextView message= view.findViewById(R.id.dialog_message);
        title.setText(((BaseActivity) this.activity).getString(R.string.download));
        message.setText(R.string.video_download_task_exist);
        View btOk = view.findViewById(R.id.dialog_button_ok);
        ((TextView) btOk).setText(R.string.video_download_task_see_all);
        btOk.setOnClickListener(new ActionListener(this, 12));
        // Hiding Cancel leaves the OK button as the only in-dialog choice.
        view.findViewById(R.id.dialog_button_cancel).setVisibility(View.GONE);
    }
}
