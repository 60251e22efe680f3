package model;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Items whose files have the same content hash. first is the item the group is shown by.
 */
public class DuplicateGroup {
    private final String hash;
    private final int count;
    private final MediaItem first;
    private final List<MediaItem> items;
    /** The items the user picked (e.g. to delete). */
    private List<MediaItem> selected = new ArrayList<>();

    public DuplicateGroup(String hash, int count, MediaItem first, List<MediaItem> items) {
        this.hash = hash;
        this.count = count;
        this.first = first;
        this.items = items;
    }

    /**
     * The live list of the group's items.
     */
    public List<MediaItem> getItems() {
        return items;
    }

    public List<MediaItem> getSelected() {
        return selected;
    }

    public void setSelected(List<MediaItem> selected) {
        this.selected = selected;
    }

    public void addSelected(MediaItem item) {
        selected.add(item);
    }

    public void removeSelected(MediaItem item) {
        selected.remove(item);
    }

    /** Drops the selection. */
    public void reset() {
        selected = new ArrayList<>();
    }
}
