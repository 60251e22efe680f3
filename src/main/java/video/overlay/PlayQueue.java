/*
 * Holds one process-wide queue of media items and media sets, plus an active flag; getInstance
 * creates it lazily. The listener hears only single-item adds and removes, while addItems,
 * clearItems and the set methods change the lists silently. getItems and getSets return the live
 * lists, so changes made by callers affect the queue.
 */
package video.overlay;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.util.ArrayList;
import java.util.List;

import util.ListUtils;

public class PlayQueue {
    private static PlayQueue instance;

    public interface QueueListener {
        void onItemAdded(MediaItem item);
        void onItemRemoved(MediaItem item);
    }

    private List<MediaItem> items;
    private List<MediaSet> sets;
    private boolean active;
    private QueueListener listener;

    private PlayQueue() {
        items = new ArrayList<>();
        sets = new ArrayList<>();
        active = false;
    }

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static PlayQueue getInstance() {
        if (instance == null) {
            synchronized (PlayQueue.class) {
                if (instance == null) {
                    instance = new PlayQueue();
                }
            }
        }
        return instance;
    }

    public void addItem(MediaItem item) {
        items.add(item);
        if (listener != null) {
            listener.onItemAdded(item);
        }
    }

    public void addItems(List<MediaItem> itemList) {
        items.addAll(itemList);
    }

    public void addSet(MediaSet set) {
        sets.add(set);
    }

    /**
     * Sums getSize over all items; an empty queue gives 0.
     */
    public long getTotalSize() {
        long total = 0;
        if (!ListUtils.isEmpty(items)) {
            for (MediaItem item : items) {
                total += item.getSize();
            }
        }
        return total;
    }

    public void clearSets() {
        sets.clear();
    }

    public void clearItems() {
        items.clear();
    }

    public List<MediaItem> getItems() {
        return items;
    }

    public List<MediaSet> getSets() {
        return sets;
    }

    public boolean isItemsEmpty() {
        return items.size() == 0;
    }

    public boolean isSetsEmpty() {
        return sets.isEmpty();
    }

    public boolean isActive() {
        return active;
    }

    /**
     * The listener is notified even when the item was not in the list.
     */
    public void removeItem(MediaItem item) {
        items.remove(item);
        if (listener != null) {
            listener.onItemRemoved(item);
        }
    }

    public void reset() {
        active = false;
        items.clear();
        sets.clear();
        // reset also drops the listener, so it has to be set again after each reset.
        listener = null;
    }

    public void setListener(QueueListener listener) {
        this.listener = listener;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
