package app.sort;

import com.prisario.mediaplayer.entity.MediaSet;

import app.sort.MediaSetSortHelper;

public class ArtistComparator extends MediaSetSortHelper {

    @Override
    public String getSortKey() {
        return "artist";
    }

    /**
     * A null name sorts after a non-null one and equal to another null; otherwise names compare ignoring case.
     */
    @Override
    public int compare(MediaSet lhs, MediaSet rhs) {
        if (lhs.getName() == null) {
            return rhs.getName() == null ? 0 : 1;
        }
        if (rhs.getName() == null) {
            return -1;
        }
        return lhs.getName().compareToIgnoreCase(rhs.getName());
    }
}
