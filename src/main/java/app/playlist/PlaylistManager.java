/*
 * Keeps one shared, ordered list of media items that callers add to, remove from and clear; the
 * instance is created on the first getInstance call.
 */
package app.playlist;

import com.prisario.mediaplayer.entity.MediaItem;

import java.util.ArrayList;
import java.util.List;

public class PlaylistManager {
    private List<MediaItem> items = new ArrayList<>();
    private static volatile PlaylistManager instance;


    public static PlaylistManager getInstance() {

        // Double-checked locking: the volatile field lets the second check, made under the class
        // lock, see any instance already published.
        if (instance == null) {

            synchronized (PlaylistManager.class) {

                if (instance == null)
                    instance = new PlaylistManager();
            }
        }
        return instance;
    }

    public void add(MediaItem mediaItem) {
        items.add(mediaItem);
    }

    public void addAll(List<MediaItem> mediaItems) {
        items.addAll(mediaItems);
    }

    public List<MediaItem> getItems() {
        // Returns the backing list itself, so any changes a caller makes show up here.
        return items;
    }

    public void remove(MediaItem item) {
        items.remove(item);
    }

    public void removeAll(List<MediaItem> mediaItems) {
        items.removeAll(mediaItems);
    }

    public void clear() {
        items.clear();
    }
}
