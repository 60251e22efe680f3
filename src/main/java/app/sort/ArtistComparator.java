package app.sort;

import com.prisario.mediaplayer.entity.MediaSet;

import app.sort.MediaSetSortHelper;

public class ArtistComparator extends MediaSetSortHelper {

    @Override
    public String getSortKey() {
        return "artist";
    }

    /**
     * A null name on the left sorts it after the right; otherwise names compare ignoring case.
     */
    @Override
    public int compare(MediaSet lhs, MediaSet rhs) {
        if (lhs.getName() == null) {
            return 1;
        }
        if (rhs.getName() == null) {
            return -1;
        }
        return lhs.getName().compareToIgnoreCase(rhs.getName());
    }
}
