/*
 * Wraps one MediaItem as a search row. Its title is the name that is both matched against the
 * query and shown, its artist is the second line, and isMediaItem reports true.
 */
package app.search;

import com.prisario.mediaplayer.entity.MediaItem;

/**
 * A song in the search results.
 */
public class MediaItemSearchItem extends SearchItem {
    private final MediaItem mediaItem;

    public MediaItemSearchItem(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    @Override
    public boolean isMediaItem() {
        return true;
    }

    @Override
    public String getName() {
        return mediaItem.getTitle();
    }

    @Override
    public String getDescription() {
        return mediaItem.getArtist();
    }
}
