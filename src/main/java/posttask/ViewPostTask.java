package posttask;

import com.lb.library.ToastUtil;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.video.ActivityRecoverVideo;

import java.util.ArrayList;
import java.util.List;

import app.mediastore.MediaDatabase;
import bus.EventBus;
import dialog.CacheManager;
import dispatch.EventDispatcher;
import event.MusicListChangedEvent;
import free.online.hd.video.player.R;
import media.MediaChangeEvent;
import util.MainThreadExecutor;

/**
 * Restores the videos selected on the deleted videos screen (type 8): they are listed in the
 * library again, and so are the hidden folders they are in. Runs off the main thread; the screen
 * (a MediaChangeEvent) and the library's lists (a MusicListChangedEvent) reload afterwards.
 */
public class ViewPostTask implements Runnable {
    private final ActivityRecoverVideo activity;

    public ViewPostTask(ActivityRecoverVideo activity, int type) {
        this.activity = activity;
    }

    @Override
    public void run() {
        List<MediaItem> items = new ArrayList<MediaItem>(activity.selectedItems);
        for (MediaItem item : items) {
            item.setState(1);
            String folder = new java.io.File(item.getPath()).getParent();
            if (activity.checkedSetPaths.contains(folder)) {
                MediaDatabase.setFolderVisible(true, folder);
            }
        }
        MediaDatabase.insertMediaItems(items);
        MainThreadExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(activity, R.string.succeed);
                CacheManager.refresh();
                EventDispatcher.getInstance().post(new MediaChangeEvent());
                EventBus.getDefault().post(MusicListChangedEvent.create(0, -1));
            }
        });
    }
}
