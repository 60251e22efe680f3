package app.sort;

import com.prisario.mediaplayer.entity.MediaSet;

import app.media.MusicPreferences;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A sort order for lists of sets. getSortKey names the order, as it is stored in the settings.
 */
public abstract class MediaSetSortHelper implements Comparator<MediaSet> {

    public abstract String getSortKey();

    private boolean reverse;

    /**
     * Sorts the list in place by this order.
     */
    public void sort(List<MediaSet> sets) {
        Collections.sort(sets, reverse ? Collections.reverseOrder(this) : this);
    }

    /** The stored sort style this helper was made for. */
    public String getSort() {
        return getSortKey();
    }

    /**
     * The order chosen in the settings for the artists (-4), albums (-5), folders (-6) or genres
     * (-8) of a media type; null for other sets, whose stored order is kept.
     */
    public static MediaSetSortHelper obtain(int type, int setId) {
        MusicPreferences preferences = MusicPreferences.getSharedInstance();
        String style;
        boolean reverse;
        switch (setId) {
            case -4:
                style = preferences.getArtistSortStyle();
                reverse = preferences.isArtistSortReverse();
                break;
            case -5:
                style = preferences.getAlbumSortStyle();
                reverse = preferences.isAlbumSortReverse();
                break;
            case -6:
                style = preferences.getFolderSortStyle();
                reverse = preferences.isFolderSortReverse();
                break;
            case -8:
                style = preferences.getGenreSortStyle();
                reverse = preferences.isGenreSortReverse();
                break;
            default:
                return null;
        }
        MediaSetSortHelper helper;
        if ("album_count".equals(style)) {
            helper = new AlbumCountComparator();
        } else if ("music_count".equals(style) || "music_folder_amount".equals(style)
                || "count(musictbl._id)".equals(style)) {
            helper = new MusicCountComparator();
        } else {
            helper = new ArtistComparator();
        }
        helper.reverse = reverse;
        return helper;
    }
}
