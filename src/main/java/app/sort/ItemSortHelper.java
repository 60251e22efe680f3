package app.sort;

import app.media.MusicPreferences;
import app.media.PlayerSettings;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts the items of one set by the sort style chosen for that set in the settings (title, year,
 * artist, album, folder_path, date or track; for videos video_name, video_size, video_duration or
 * video_date), optionally reversed. The "default" style keeps the
 * stored order, so there is no helper for it.
 */
public class ItemSortHelper implements Comparator<MediaItem> {
    private final String style;
    private final boolean reverse;

    private ItemSortHelper(String style, boolean reverse) {
        this.style = style;
        this.reverse = reverse;
    }

    /** The helper for the set's stored style, or null when the stored order is kept. */
    public static ItemSortHelper obtain(int type, int setId) {
        // All videos (-1), a video folder (-6) and the hidden videos (-14) follow the order chosen
        // in VideoSortMenu; recent (-2) and playlists keep their stored order.
        if (type == 1) {
            PlayerSettings settings = PlayerSettings.getInstance();
            return setId == -1 || setId == -6 || setId == -14
                    ? new ItemSortHelper(settings.getVideoSortStyle(), settings.isVideoSortReverse()) : null;
        }
        MusicPreferences preferences = MusicPreferences.getSharedInstance();
        String style = preferences.getSortStyle(setId);
        if (style == null || "default".equals(style)) {
            return null;
        }
        return new ItemSortHelper(style, preferences.isSortReverse(setId));
    }

    public static ItemSortHelper getInstance(int type, int setId) {
        return obtain(type, setId);
    }

    /** Like obtain, but never null: the "default" style sorts by title. */
    public static ItemSortHelper create(int type, int setId) {
        ItemSortHelper helper = obtain(type, setId);
        return helper != null ? helper : new ItemSortHelper("title", false);
    }

    public String getSort() {
        return style;
    }

    public void sort(List<MediaItem> items) {
        Collections.sort(items, reverse ? Collections.reverseOrder(this) : this);
    }

    public void sortItems(List<MediaItem> items) {
        sort(items);
    }

    @Override
    public int compare(MediaItem lhs, MediaItem rhs) {
        switch (style) {
            case "year":
                return Integer.compare(lhs.year, rhs.year);
            case "date":
                return Long.compare(lhs.dateModified, rhs.dateModified);
            case "track":
                return Integer.compare(lhs.track, rhs.track);
            case "artist":
                return compareText(lhs.artist, rhs.artist);
            case "album":
                return compareText(lhs.album, rhs.album);
            case "folder_path":
                return compareText(lhs.path, rhs.path);
            case "video_size":
                return Long.compare(lhs.size, rhs.size);
            case "video_duration":
                return Integer.compare(lhs.duration, rhs.duration);
            case "video_date":
                return Long.compare(lhs.dateModified, rhs.dateModified);
            default:
                return compareText(lhs.title, rhs.title);
        }
    }

    private static int compareText(String lhs, String rhs) {
        if (lhs == null) {
            return rhs == null ? 0 : 1;
        }
        if (rhs == null) {
            return -1;
        }
        return lhs.compareToIgnoreCase(rhs);
    }
}
