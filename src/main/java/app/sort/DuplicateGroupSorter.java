package app.sort;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Orders the items of one duplicate group oldest first, so the first item is the original the
 * "keep the first" filter leaves unselected and the last one the newest copy.
 */
public class DuplicateGroupSorter implements Comparator<MediaItem> {

    @Override
    public int compare(MediaItem lhs, MediaItem rhs) {
        return Long.compare(lhs.getDate(), rhs.getDate());
    }

    /**
     * Sorts the list in place.
     */
    public void sort(List<MediaItem> items) {
        Collections.sort(items, this);
    }
}
