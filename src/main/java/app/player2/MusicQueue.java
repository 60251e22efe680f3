package app.player2;

import app.playmode.PlayMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The play queue of a player: the items, the current index and the play mode that picks the next
 * index. Every change returns a QueueResult that says whether the list and the current item
 * changed, so the controller knows what to restart and what to announce. Items match by equals.
 * The audio controller and the video controller call it under two sets of names, which both
 * appear here.
 */
public class MusicQueue<T> {

    /**
     * Changes an item of the queue from an updated copy of it.
     */
    public interface ItemUpdater<T> {
        void update(T existingItem, T updatedItem);
    }

    /**
     * Picks the items removeIf takes out; flags is the item's position in the queue.
     */
    public interface ItemFilter<T> {
        boolean matches(T item, int flags);
    }

    /**
     * What a queue operation changed. An invalid result means nothing could be done, e.g. the
     * end of the list was reached in a mode that does not loop.
     */
    public static class QueueResult {
        private static final QueueResult INVALID = new QueueResult(false, false, false);

        private final boolean valid;
        private final boolean currentChanged;
        private final boolean listChanged;

        private QueueResult(boolean valid, boolean currentChanged, boolean listChanged) {
            this.valid = valid;
            this.currentChanged = currentChanged;
            this.listChanged = listChanged;
        }

        public static QueueResult create(boolean currentChanged, boolean listChanged) {
            return new QueueResult(true, currentChanged, listChanged);
        }

        public static QueueResult of(boolean currentChanged, boolean listChanged) {
            return create(currentChanged, listChanged);
        }

        public boolean isValid() {
            return valid;
        }

        public boolean isSuccess() {
            return valid;
        }

        public boolean isCurrentChanged() {
            return currentChanged;
        }

        public boolean isItemChanged() {
            return currentChanged;
        }

        public boolean isListChanged() {
            return listChanged;
        }

        @Override
        public String toString() {
            return "QueueResult{valid=" + valid + ", currentChanged=" + currentChanged
                    + ", listChanged=" + listChanged + "}";
        }
    }

    private final List<T> items = new ArrayList<>();
    private int index = -1;
    private PlayMode mode;

    public MusicQueue(PlayMode mode) {
        this.mode = mode;
    }

    /**
     * The live list, not a copy.
     */
    public List<T> getItems() {
        return items;
    }

    public T getCurrentItem() {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public int size() {
        return items.size();
    }

    public int getCount() {
        return items.size();
    }

    public int totalSize() {
        return items.size();
    }

    public int getIndex() {
        return index;
    }

    public int getCurrentIndex() {
        return index;
    }

    public PlayMode getMode() {
        return mode;
    }

    public PlayMode getPlayMode() {
        return mode;
    }

    public void setMode(PlayMode mode) {
        this.mode = mode;
        mode.reset();
    }

    public void setPlayMode(PlayMode mode) {
        setMode(mode);
    }

    /**
     * With auto true (a track finished) the play mode decides and may end the queue, which gives
     * an invalid result; a user's step always moves on, looping at the end.
     */
    public QueueResult next(boolean auto) {
        if (items.isEmpty()) {
            return QueueResult.INVALID;
        }
        int next = auto ? mode.next(index, items.size()) : mode.nextLooped(index, items.size());
        if (next < 0 || next >= items.size()) {
            return QueueResult.INVALID;
        }
        return moveTo(next);
    }

    /**
     * Stepping back from the first item wraps to the last.
     */
    public QueueResult previous() {
        if (items.isEmpty()) {
            return QueueResult.INVALID;
        }
        int previous = mode.previous(index, items.size());
        if (previous < 0) {
            previous = items.size() - 1;
        }
        return moveTo(previous);
    }

    public QueueResult jumpTo(int position) {
        if (position < 0 || position >= items.size()) {
            return QueueResult.INVALID;
        }
        return moveTo(position);
    }

    public QueueResult select(int position) {
        return jumpTo(position);
    }

    public QueueResult selectIndex(int position) {
        return jumpTo(position);
    }

    private QueueResult moveTo(int position) {
        boolean changed = position != index;
        index = position;
        return QueueResult.create(changed, false);
    }

    /**
     * The current item counts as changed only when the item at the new index differs from the
     * one playing before.
     */
    public QueueResult replaceItems(List<T> list, int position) {
        T old = getCurrentItem();
        items.clear();
        items.addAll(list);
        mode.reset();
        index = items.isEmpty() ? -1 : Math.max(0, Math.min(position, items.size() - 1));
        T current = getCurrentItem();
        return QueueResult.create(current == null ? old != null : !current.equals(old), true);
    }

    public QueueResult setItems(List<T> list, int position) {
        return replaceItems(list, position);
    }

    public QueueResult clear() {
        if (items.isEmpty()) {
            return QueueResult.create(false, false);
        }
        items.clear();
        index = -1;
        mode.reset();
        return QueueResult.create(true, true);
    }

    /**
     * The current item stays current wherever it moves. A drag moves one row a step, and its
     * screen posts the queue's change at the drop, so a move reports no list change.
     */
    public QueueResult move(int from, int to) {
        if (from < 0 || from >= items.size() || to < 0 || to >= items.size() || from == to) {
            return QueueResult.INVALID;
        }
        T current = getCurrentItem();
        items.add(to, items.remove(from));
        index = items.indexOf(current);
        mode.reset();
        return QueueResult.create(false, false);
    }

    public QueueResult removeAt(int position) {
        if (position < 0 || position >= items.size()) {
            return QueueResult.INVALID;
        }
        List<T> list = new ArrayList<>(1);
        list.add(items.get(position));
        return removeItems(list);
    }

    public QueueResult removeItems(Collection<T> list) {
        if (list == null || list.isEmpty()) {
            return QueueResult.create(false, false);
        }
        List<T> removed = new ArrayList<>();
        for (T item : items) {
            if (list.contains(item)) {
                removed.add(item);
            }
        }
        return removeMatched(removed);
    }

    public QueueResult removeAll(Collection<T> list) {
        return removeItems(list);
    }

    /**
     * Takes the given items out, as the filter setting asks; a null list changes nothing.
     */
    public QueueResult filterOut(Collection<T> list) {
        return removeItems(list);
    }

    public QueueResult removeIf(ItemFilter<T> filter) {
        List<T> removed = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (filter.matches(items.get(i), i)) {
                removed.add(items.get(i));
            }
        }
        return removeMatched(removed);
    }

    /**
     * When the current item goes, the first remaining item after it becomes current (the first
     * of the list when none follows).
     */
    private QueueResult removeMatched(List<T> removed) {
        if (removed.isEmpty()) {
            return QueueResult.create(false, false);
        }
        T current = getCurrentItem();
        boolean currentRemoved = current != null && removed.contains(current);
        int newIndex = index;
        if (currentRemoved) {
            newIndex = -1;
            for (int i = index + 1; i < items.size() && newIndex < 0; i++) {
                if (!removed.contains(items.get(i))) {
                    newIndex = i;
                }
            }
        }
        T newCurrent = currentRemoved ? (newIndex >= 0 ? items.get(newIndex) : null) : current;
        items.removeAll(removed);
        index = newCurrent != null ? items.indexOf(newCurrent) : (items.isEmpty() ? -1 : 0);
        mode.reset();
        return QueueResult.create(currentRemoved, true);
    }

    /**
     * Appends the items; an empty queue starts at the first new one. refresh reports the current
     * item as changed so that the player restarts it.
     */
    public QueueResult addItems(List<T> list, boolean refresh) {
        if (list.isEmpty()) {
            return QueueResult.create(false, false);
        }
        boolean wasEmpty = items.isEmpty();
        items.addAll(list);
        if (wasEmpty) {
            index = 0;
        }
        mode.reset();
        return QueueResult.create(wasEmpty || refresh, true);
    }

    public QueueResult addItem(T item, boolean refresh) {
        List<T> list = new ArrayList<>(1);
        list.add(item);
        return addItems(list, refresh);
    }

    /**
     * Puts the items right after the current one, taking them out of their old place first.
     * refresh works as in addItems.
     */
    public QueueResult insertNexts(List<T> list, boolean refresh) {
        if (list.isEmpty()) {
            return QueueResult.create(false, false);
        }
        boolean wasEmpty = items.isEmpty();
        T current = getCurrentItem();
        List<T> inserted = new ArrayList<>(list);
        inserted.remove(current);
        items.removeAll(inserted);
        int position = current == null ? 0 : items.indexOf(current) + 1;
        items.addAll(position, inserted);
        index = current == null ? 0 : items.indexOf(current);
        mode.reset();
        return QueueResult.create(wasEmpty || refresh, true);
    }

    public QueueResult insertNext(T item, boolean refresh) {
        List<T> list = new ArrayList<>(1);
        list.add(item);
        return insertNexts(list, refresh);
    }

    /**
     * Hands every queue entry equal to item to the updater. The current item counts as changed
     * when it is one of them, so its screens refresh.
     */
    public QueueResult update(T item, ItemUpdater<T> updater) {
        List<T> list = new ArrayList<>(1);
        list.add(item);
        return updateAll(list, updater);
    }

    public QueueResult updateItem(T item, ItemUpdater<T> updater) {
        return update(item, updater);
    }

    public QueueResult updateAll(List<T> list, ItemUpdater<T> updater) {
        boolean listChanged = false;
        boolean currentChanged = false;
        T current = getCurrentItem();
        for (T updated : list) {
            for (T existing : items) {
                if (existing.equals(updated)) {
                    updater.update(existing, updated);
                    listChanged = true;
                    currentChanged |= existing == current;
                }
            }
        }
        return QueueResult.create(currentChanged, listChanged);
    }

    public QueueResult updateItems(List<T> list, ItemUpdater<T> updater) {
        return updateAll(list, updater);
    }
}
