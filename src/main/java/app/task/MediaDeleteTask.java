package app.task;

import android.content.Context;

import app.util.AppContext;

import callback.OperationCallback;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.entity.LyricFile;

import deletion.DeleteItemData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import taskdata.TaskData;

import tasks.ResultItem;

/**
 * Deletes files off the main thread through a {@link TaskExecutor}: the callback hears each file,
 * the finish listener the whole run (both on the main thread). A file already gone counts as
 * deleted.
 */
public final class MediaDeleteTask {

    private MediaDeleteTask() {
    }

    /** Deletes the items' files. */
    public static void start(List<MediaItem> items, OperationCallback callback, TaskExecutor.TaskFinishListener listener) {
        List<ResultItem<? extends TaskData>> tasks = new ArrayList<>();
        for (MediaItem item : items) {
            tasks.add(new FileDeleteItem<>(new DeleteItemData(item)));
        }
        run(tasks, callback, listener);
    }

    /** Deletes a lyric or subtitle file. */
    public static void delete(final LyricFile lyricFile, TaskExecutor.TaskFinishListener listener) {
        List<ResultItem<? extends TaskData>> tasks = new ArrayList<>();
        tasks.add(new FileDeleteItem<>(new TaskData() {
            @Override
            public String getPath() {
                return lyricFile.getPath();
            }
        }));
        run(tasks, null, listener);
    }

    /** Renames a lyric or subtitle file to newPath; an existing file at newPath stops it. */
    public static void rename(final LyricFile lyricFile, final String newPath, TaskExecutor.TaskFinishListener listener) {
        List<ResultItem<? extends TaskData>> tasks = new ArrayList<>();
        tasks.add(new ResultItem<TaskData>(new TaskData() {
            @Override
            public String getPath() {
                return lyricFile.getPath();
            }
        }) {
            @Override
            public boolean execute(Context context) {
                File target = new File(newPath);
                return !target.exists() && new File(getData().getPath()).renameTo(target);
            }
        });
        run(tasks, null, listener);
    }

    private static void run(List<ResultItem<? extends TaskData>> tasks, OperationCallback callback,
                            TaskExecutor.TaskFinishListener listener) {
        TaskExecutor executor = new TaskExecutor(AppContext.getInstance().getContext(), tasks)
                .setFinishListener(listener);
        if (callback != null) {
            executor.setTaskCallback(callback);
        }
        TaskExecutor.getExecutor().execute(executor);
    }

    /** Deletes the file at the data's path. */
    private static class FileDeleteItem<T extends TaskData> extends ResultItem<T> {
        FileDeleteItem(T data) {
            super(data);
        }

        @Override
        public boolean execute(Context context) {
            File file = new File(getData().getPath());
            return !file.exists() || file.delete();
        }
    }
}
