/*
 * Sorts MediaSets by album count, highest first, and falls back to ArtistComparator's name order
 * on ties; e.g. 5 albums come before 2.
 */
package app.sort;

import com.prisario.mediaplayer.entity.MediaSet;

public class AlbumCountComparator extends ArtistComparator {
    @Override
    public String getSortKey() {
        return "album_count";
    }

    @Override
    public int compare(MediaSet lhs, MediaSet rhs) {
        int diff = rhs.getAlbumCount() - lhs.getAlbumCount();
        if (diff == 0)
            return super.compare(lhs, rhs);
        return diff;
    }
}
