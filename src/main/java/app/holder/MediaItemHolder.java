/*
 * Keeps the MediaItem passed to create in a final field that getItem returns, and the private
 * constructor leaves create as the only way to build one.
 */
package app.holder;

import com.prisario.mediaplayer.entity.MediaItem;

public class MediaItemHolder {
    private final MediaItem item;

    private MediaItemHolder(MediaItem item, boolean flag) {
        this.item = item;
    }

    public static MediaItemHolder create(MediaItem item, boolean flag) {
        return new MediaItemHolder(item, flag);
    }

    public MediaItem getItem() {
        return item;
    }
}
