/*
 * Deletes a whole media set after confirmation. setupDialog dismisses when the set is missing or
 * has a negative id, and otherwise names the set in the message. onConfirm removes the set from
 * MediaDatabase on a background thread and refreshes the library. Then, on the UI thread, it shows
 * a toast and refreshes the player.
 */
package app.media.action;

import android.app.Activity;
import android.content.Context;

import com.prisario.mediaplayer.entity.MediaSet;

import free.online.hd.video.player.R;

import java.util.Arrays;

import app.mediastore.MediaDatabase;
import executor.BackgroundExecutor;

import com.lb.library.ToastUtil;

import app.audio.AudioController;

import app.dialog.CommonDialog;

public class DeleteSetAction extends MediaAction {

    public DeleteSetAction(ActionParams params) {
        super(params);
    }

    @Override
    public void onConfirm(CommonDialog dialog) {
        dialog.dismiss();
        final Activity activity = dialog.getHostActivity();
        // The waiting dialog is shown on the host activity captured here before the background
        // work starts.
        showWaiting(activity);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the background thread. refreshLibrary posts to the main thread; the
                // toast and notify are posted to the main thread too.
                MediaDatabase.removeMediaSets(Arrays.asList(params.getSet()));
                refreshLibrary();
                // runOnUiThread is needed because this runnable still runs on the background
                // thread; it reuses the activity taken before the work began.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(activity, R.string.delete_success);
                        AudioController.getInstance().refresh();
                    }
                });
            }
        });
    }

    @Override
    public void onCancel(CommonDialog dialog) {

    }

    @Override
    public void setupDialog(CommonDialog dialog) {
        MediaSet mediaSet = params.getSet();
        // Ids below zero are refused here. MediaAction.create routes only sets with a positive id
        // to this class.
        if ((mediaSet == null) || mediaSet.getId() < 0) {
            dialog.dismiss();
            return;
        }

        Context context = dialog.getHostActivity();
        dialog.setTitle(R.string.video_delete);
        dialog.setMessage(context.getString(R.string.list_delete_msg, mediaSet.getName()));
        dialog.setOkText(R.string.video_delete);
    }
}
