/*
 * Confirmation dialog for removing watch-history entries, whose list is taken from ArgumentHelper
 * under "data", as filled by BottomDialogWatchItem's delete entry. Both buttons are handled by
 * WatchHistoryListener, and the dialog itself only sets up the texts.
 */
package com.prisario.video.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;

import free.online.hd.video.player.R;

import java.util.List;

import listener.WatchHistoryListener;

import utils.ArgumentHelper;

public class DialogDeleteWatchHistory extends BaseDialog {

    public List items;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_dialog_common, null);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.items = (List) ArgumentHelper.take("data", true);
        // A missing list closes the dialog immediately instead of showing a confirmation with
        // nothing behind it.
        if (this.items == null) {
            dismissAllowingStateLoss();
            return;
        }
        TextView title = view.findViewById(R.id.dialog_title);
        TextView message= view.findViewById(R.id.dialog_message);
        title.setText(((BaseActivity) this.activity).getString(R.string.video_watch_history_delete));
        message.setText(R.string.video_watch_history_delete_tip);
        View btOk = view.findViewById(R.id.dialog_button_ok);
        ((TextView) btOk).setText(R.string.video_delete);
        // OK and Cancel share one listener class; the int passed in, 0 here and 1 for Cancel, is
        // the only thing that separates them.
        btOk.setOnClickListener(new WatchHistoryListener(this, 0));
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(new WatchHistoryListener(this, 1));
    }
}
