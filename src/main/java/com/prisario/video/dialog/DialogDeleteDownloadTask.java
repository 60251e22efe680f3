/*
 * Confirmation dialog for deleting one or more download tasks, whose list is taken from
 * ArgumentHelper under "deleteTask". The message and the OK listener both depend on whether
 * exactly one task is being deleted. OK hands off to DeleteTaskListener.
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

import java.util.List;

import listener.DeleteTaskListener;

import utils.ArgumentHelper;
import util.ViewUtils;

public class DialogDeleteDownloadTask extends BaseDialog {
    public List tasks;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dialog_common, null);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.tasks = (List) ArgumentHelper.take("deleteTask", true);
        // Without a stored list there is nothing to confirm, so the dialog closes before touching
        // its views.
        if (this.tasks == null) {
            dismissAllowingStateLoss();
            return;
        }
        // True only for exactly one task. One task picks tip1, while three tasks, or an empty
        // list, pick tip2. The same flag is handed to DeleteTaskListener.
        boolean tipDeleteFile = ViewUtils.sizeOf(tasks) == 1;
        TextView title = view.findViewById(R.id.dialog_title);
        TextView message= view.findViewById(R.id.dialog_message);
        title.setText(((BaseActivity) this.activity).getString(R.string.video_delete));
        message.setText(tipDeleteFile ? R.string.video_download_delete_tip1 : R.string.video_download_delete_tip2);
        View btOk = view.findViewById(R.id.dialog_button_ok);
        ((TextView) btOk).setText(R.string.video_delete);
        btOk.setOnClickListener(new DeleteTaskListener(this, tipDeleteFile));
        // Cancel goes through the generic ActionListener with code 11 rather than dismissing here.
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(new ActionListener(this, 11));
    }
}
