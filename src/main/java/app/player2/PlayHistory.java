package app.player2;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

import app.mediastore.MediaDatabase;
import app.model.ResumeStatusChangedEvent;
import app.task.ThreadUtil;
import bus.EventBus;

/**
 * Keeps a player's history in the media database: when an item was last played and where it
 * was left, so that playback can resume there. Once a video's row is written, the video lists
 * hear a {@link ResumeStatusChangedEvent} and reload.
 */
public class PlayHistory {

    private int progress;

    /**
     * Stores the item's last play time (the stamp the player set) as its play time.
     */
    public void saveItem(MediaItem item) {
        if (item != null && item.getId() != -1) {
            item.playTime = item.getLastPlayTime();
            write(item);
        }
    }

    public void addItem(MediaItem item) {
        saveItem(item);
    }

    /**
     * Stores where the item was left.
     */
    public void savePosition(MediaItem item, int position) {
        if (item != null && item.getId() != -1) {
            item.setRememberTime(position);
            write(item);
        }
    }

    /**
     * The position the player last reported.
     */
    public void updateProgress(int position) {
        progress = position;
    }

    public int getProgress() {
        return progress;
    }

    private void write(MediaItem item) {
        final List<MediaItem> list = new ArrayList<>(1);
        list.add(new MediaItem(item));
        final int type = item.getMediaType();
        ThreadUtil.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MediaDatabase.updateMediaItems(type, list);
                if (type == 1) {
                    EventBus.getDefault().post(new ResumeStatusChangedEvent());
                }
            }
        });
    }
}
