package app.player2;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.text.TextUtils;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers around media items and lists of them.
 */
public class MediaItemTagWriter {

    /**
     * A new modifiable list holding just the given item.
     */
    public static List<MediaItem> createList(MediaItem item) {
        List<MediaItem> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    /**
     * Hands a newly written file to the media scanner, so MediaStore and then the app's library
     * list it.
     */
    public static void save(Context context, MediaItem item) {
        MediaScannerConnection.scanFile(context, new String[]{item.getPath()}, null, null);
    }

    public static List<MediaItem> asList(MediaItem item) {
        return createList(item);
    }

    public static List<MediaItem> buildTagList(MediaItem item) {
        return createList(item);
    }

    public static List<MediaItem> toList(MediaItem item) {
        return createList(item);
    }

    public static List<MediaItem> listOf(MediaItem item) {
        return createList(item);
    }

    /**
     * Both null, or equal items with the same path.
     */
    public static boolean isSameItem(MediaItem a, MediaItem b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.equals(b) && TextUtils.equals(a.getPath(), b.getPath());
    }

    /**
     * The index of the first item equal to item, or -1.
     */
    public static int indexOf(List<MediaItem> items, MediaItem item) {
        return items.indexOf(item);
    }

    public static int indexOfOrDefault(List<MediaItem> items, MediaItem item, int defaultIndex) {
        int index = items.indexOf(item);
        return index < 0 ? defaultIndex : index;
    }

    public static int positionOf(List<MediaItem> items, MediaItem item, int defaultIndex) {
        return indexOfOrDefault(items, item, defaultIndex);
    }

    /**
     * As positionOf, but the item must also have the same path (isSameItem).
     */
    public static int positionOfSame(List<MediaItem> items, MediaItem item, int defaultIndex) {
        for (int i = 0; i < items.size(); i++) {
            if (isSameItem(items.get(i), item)) {
                return i;
            }
        }
        return defaultIndex;
    }

    /**
     * The string resource filled in with the count, e.g. "3 added to the queue".
     */
    public static String formatMessage(Context context, int resId, int count) {
        return context.getString(resId, count);
    }
}
