/*
 * Runs on the main thread once UrlAddTask posts it: it plays the list made from the task's item
 * from index 0, or shows a "list is empty" toast if that list is empty.
 */
package app.dialog;

import free.online.hd.video.player.R;

import app.media.PlaybackHelper;
import app.player2.MediaItemTagWriter;
import com.lb.library.ToastUtil;

class ListCheckTask implements Runnable {
    final UrlAddTask task;

    ListCheckTask(UrlAddTask task2) {
        this.task = task2;
    }

    @Override
    public void run() {
        if (MediaItemTagWriter.listOf(this.task.item).isEmpty()) {
            ToastUtil.show(this.task.listener.activity, R.string.list_is_empty);
        } else {
            PlaybackHelper.playAtIndex(this.task.listener.activity, MediaItemTagWriter.listOf(this.task.item), 0);
        }
    }
}
