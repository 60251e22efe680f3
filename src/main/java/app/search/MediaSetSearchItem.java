/*
 * Wraps one MediaSet as a search row. The set's name is matched and shown, and the second line is
 * just the set's count as plain digits, with no label added.
 */
package app.search;

import com.prisario.mediaplayer.entity.MediaSet;

/**
 * An album or artist in the search results.
 */
public class MediaSetSearchItem extends SearchItem {
    private final MediaSet mediaSet;

    public MediaSetSearchItem(MediaSet mediaSet) {
        this.mediaSet = mediaSet;
    }

    public MediaSet getMediaSet() {
        return mediaSet;
    }

    @Override
    public boolean isMediaItem() {
        return false;
    }

    @Override
    public String getName() {
        return mediaSet.getName();
    }

    @Override
    public String getDescription() {
        return String.valueOf(mediaSet.getCount());
    }
}
