/*
 * Sorts MediaSets by music count, highest first, and falls back to ArtistComparator's name order
 * on ties; e.g. 12 comes before 3.
 */
package app.sort;

import com.prisario.mediaplayer.entity.MediaSet;

public class MusicCountComparator extends ArtistComparator {
    @Override
    public String getSortKey() {
        return "music_count";
    }

    @Override
    public int compare(MediaSet lhs, MediaSet rhs) {
        int diff = rhs.getMusicCount() - lhs.getMusicCount();
        if (diff == 0)
            return super.compare(lhs, rhs);
        return diff;
    }
}
