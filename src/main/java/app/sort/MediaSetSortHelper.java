package app.sort;

import com.prisario.mediaplayer.entity.MediaSet;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A sort order for lists of sets. getSortKey names the order, as it is stored in the settings.
 */
public abstract class MediaSetSortHelper implements Comparator<MediaSet> {

    public abstract String getSortKey();

    /**
     * Sorts the list in place by this order.
     */
    public void sort(List<MediaSet> sets) {
        Collections.sort(sets, this);
    }
}
