/*
 * Finish listener that removeMedia attaches to its delete batch: it always shows the
 * delete-succeeded toast, whatever the success count, then closes a VideoPlayActivity host or
 * sends a MediaDeleteEvent to an ActivityFilterDuplicate host.
 */
package app.hidemedia3;

import android.content.Context;

import com.prisario.music.activity.video.ActivityFilterDuplicate;
import com.prisario.music.activity.video.VideoPlayActivity;

import free.online.hd.video.player.R;

import java.util.List;

import app.task.TaskExecutor;
import tasks.ResultItem;

import taskdata.TaskData;

import event.MediaDeleteEvent;

import com.lb.library.ToastUtil;

import executor.BackgroundExecutor;

class DeleteCallback extends TaskExecutor.TaskFinishListener {
    final Context context;
    final int mediaType;
    final List items;

    DeleteCallback(Context context, int mediaType, List items) {
        this.context = context;
        this.mediaType = mediaType;
        this.items = items;
    }

    @Override
    public void onFinish(List<ResultItem<? extends TaskData>> results, int successCount) {
        ToastUtil.show(context, R.string.delete_succeed);
        // deleteMedia runs on the background executor over every item given here, not only the
        // ones whose task succeeded.
        BackgroundExecutor.getInstance().execute(new DeleteRunnable(this));
        if (context instanceof VideoPlayActivity) {
            ((VideoPlayActivity) context).finish();
        } else if (context instanceof ActivityFilterDuplicate) {
            ((ActivityFilterDuplicate) context).onCustomEvent(new MediaDeleteEvent());
        }
    }
}
