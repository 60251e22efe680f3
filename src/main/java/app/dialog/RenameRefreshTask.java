/*
 * Runs once the renamed file's matching items are updated. It shows a success toast, moves the
 * LyricFile object to the target name and path, and refreshes any open lyric list and lyric
 * browser screens.
 */
package app.dialog;

import app.base.ActivityListener;
import app.audio.AudioController;
import com.lb.library.ToastUtil;

import com.prisario.music.activity.ActivityLrcBrowser;
import com.prisario.music.activity.ActivityLyricList;

import free.online.hd.video.player.R;

class RenameRefreshTask implements Runnable {
    final RenameResultListener resultListener;

    RenameRefreshTask(RenameResultListener renameResultListener) {
        resultListener = renameResultListener;
    }

    @Override
    public void run() {
        ToastUtil.showToast(resultListener.listener.outer.activity, R.string.rename_success);
        // The file is updated before the loop so that getName below returns the new name, while
        // resultListener.newName still holds the name from before the rename.
        resultListener.listener.file.setName(resultListener.target.getName());
        resultListener.listener.file.setPath(resultListener.target.getPath());
        for (ActivityListener activityListener : AudioController.getInstance().getListeners()) {
            if (activityListener == null) continue;
            if (activityListener instanceof ActivityLyricList) {
                ((ActivityLyricList) activityListener).updateLyricPath(resultListener.newName, resultListener.listener.file.getName());
            } else if (activityListener instanceof ActivityLrcBrowser) {
                ((ActivityLrcBrowser) activityListener).reloadList();
            }
        }
    }
}
