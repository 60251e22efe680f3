/*
 * Finishes moveMedia. When at least one move succeeded, RenameRunnable updates the saved
 * hidden-item snapshots on the background executor, while MediaDatabase renames the folder's media
 * set on the calling thread. A rename toast reports the outcome. hiddenItems is the JSON list and
 * mediaItems the MediaItemFacade list, both read before the moves.
 */
package app.hidemedia3;

import android.content.Context;

import free.online.hd.video.player.R;

import java.util.List;

import app.task.TaskExecutor;
import tasks.ResultItem;

import taskdata.TaskData;

import app.mediastore.MediaDatabase;

import com.lb.library.ToastUtil;

import executor.BackgroundExecutor;

class RenameCallback extends TaskExecutor.TaskFinishListener {
    final List hiddenItems;
    final String oldFolder;
    final String newFolder;
    final List mediaItems;
    final Context context;

    RenameCallback(List hiddenItems, String oldFolder, String newFolder, List mediaItems, Context context) {
        this.hiddenItems = hiddenItems;
        this.oldFolder = oldFolder;
        this.newFolder = newFolder;
        this.mediaItems = mediaItems;
        this.context = context;
    }

    @Override
    public void onFinish(List<ResultItem<? extends TaskData>> results, int successCount) {
        if (results != null && successCount > 0) {
            BackgroundExecutor.getInstance().execute(new RenameRunnable(this));
            MediaDatabase.renameMediaSet(oldFolder, newFolder);
        }
        ToastUtil.show(context, (results == null || successCount <= 0) ? R.string.rename_error : R.string.rename_success);
    }
}
