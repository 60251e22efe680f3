/*
 * Handles OK in the stream URL dialog. Text that fails VideoDialogs.isValidUrl or
 * LyricUtil.isStreamUrl gets a tips toast, and the method returns without dismissing. Otherwise it
 * builds a MediaItem whose path is the entered URL and whose title is that URL's file name without
 * extension. It then dismisses the dialog and starts UrlAddTask on the background executor, which
 * leads to ListCheckTask playing the item.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import com.prisario.mediaplayer.entity.MediaItem;

import free.online.hd.video.player.R;

import app.media.LyricUtil;
import util.FileUtil;
import com.lb.library.ToastUtil;
import executor.BackgroundExecutor;

class UrlInputListener implements DialogInterface.OnClickListener {
    /**
     * Package-visible together with activity, so ListCheckTask can reach the activity through
     * task.listener for its toast and playback calls.
     */
    final EditText urlEdit;
    final Activity activity;

    UrlInputListener(EditText editText, Activity activity) {
        this.urlEdit = editText;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String urlText = urlEdit.getText().toString();
        if (!VideoDialogs.isValidUrl(urlText) || !LyricUtil.isStreamUrl(urlText)) {
            ToastUtil.show(activity, R.string.dialog_network_input_tips);
            return;
        }
        MediaItem item = MediaItem.createDefault(1);
        item.setId(-7);
        item.setPath(urlEdit.getText().toString());
        item.setTitle(FileUtil.getNameWithoutExtension(urlText));
        dialog.dismiss();
        BackgroundExecutor.getExecutor().execute(new UrlAddTask(this, item));
    }
}
