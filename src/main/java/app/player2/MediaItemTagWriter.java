package app.player2;

import android.content.Context;
import android.media.MediaScannerConnection;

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
}
