/*
 * Receives the rename task's result. When at least one item succeeded, it has LyricLoader update
 * the items matching the old name, then runs RenameRefreshTask.
 */
package app.dialog;

import app.lyric2.LyricLoader;
import tasks.ResultItem;
import taskdata.TaskData;
import app.task.TaskExecutor;

import java.io.File;
import java.util.List;

class RenameResultListener extends TaskExecutor.TaskFinishListener {
    final RenameClickListener listener;
    final String newName;
    final File target;

    RenameResultListener(RenameClickListener renameClickListener, String name, File file) {
        listener = renameClickListener;
        // Receives file.getName() from RenameClickListener, read before the rename task starts.
        newName = name;
        target = file;
    }

    @Override
    public void onFinish(List<ResultItem<? extends TaskData>> resultItems, int succeed) {
        if (succeed > 0) {
            LyricLoader.renameMatchingItems(listener.file.getType(), newName, target.getPath(), new RenameRefreshTask(this));
        }
    }
}
