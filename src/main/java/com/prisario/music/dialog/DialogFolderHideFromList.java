/*
 * Confirms hiding a set of video folders from the library. The folder list is taken from
 * ArgumentHelper under "data" when the view is created. OK marks each folder's path not visible,
 * notifies media-data listeners once, refreshes the folder editor if that is the host, and then
 * replaces this dialog with a success dialog. Cancel only dismisses.
 */
package com.prisario.music.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.activity.video.VideoFolderEditActivity;

import free.online.hd.video.player.R;

import java.util.List;

import media.MediaSetUtil;

import event.MediaDataNotifier;

import util.ArgumentHelper;

public class DialogFolderHideFromList extends BaseDialog implements View.OnClickListener {
    /**
     * Untyped list of MediaSet items, filled in onViewCreated, so it is null until the view
     * exists.
     */
    public List mediaSets;

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_cancel) {
            dismissAllowingStateLoss();
        } else if (id == R.id.dialog_button_ok) {
            for (int i = 0; i < mediaSets.size(); i++) {
                MediaSet mediaSet = (MediaSet) mediaSets.get(i);
                // Each folder is hidden by its path. An empty list hides nothing, but the success
                // dialog is still shown.
                MediaSetUtil.setFolderVisible(mediaSet.path, false);
            }
            // A single change notification is sent after the whole loop rather than one per
            // folder.
            MediaDataNotifier.getInstance().notifyDataChanged();
            if (activity instanceof VideoFolderEditActivity) {
                ((VideoFolderEditActivity) activity).refreshData();
            }
            dismissAllowingStateLoss();
            // The follow-up is shown through the activity's fragment manager, not this fragment's,
            // after this dialog has been dismissed.
            new DialogFolderHideFromListCallBack().show(activity.getSupportFragmentManager(),
                    "DialogFolderHideFromListCallBack");

        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dialog_common, null);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is read from the shared helper under "data", not from the fragment arguments.
        mediaSets = (List) ArgumentHelper.getValue("data", true);
        TextView tv1 = view.findViewById(R.id.dialog_title);
        TextView tv2 = view.findViewById(R.id.dialog_message);
        tv1.setText(((BaseActivity) activity).getString(R.string.hide_video_list_title));
        tv2.setText(((BaseActivity) activity).getString(R.string.hide_video_list_msg));
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
    }
}
