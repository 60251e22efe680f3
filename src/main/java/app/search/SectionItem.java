/*
 * Holds one titled group of search rows for SearchAdapter, filled by wrapping media items or media
 * sets, together with a fold flag the adapter reads when it lays out its rows.
 */
package app.search;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled group of the search results (tracks, albums, artists) that can be folded.
 */
public class SectionItem {
    private final int titleRes;
    private final List<SearchItem> items = new ArrayList<>();
    /**
     * Starts unfolded, so a new section shows its matches at once.
     */
    private boolean expanded = true;

    public SectionItem(int titleRes) {
        this.titleRes = titleRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    /**
     * This is the live list, so changes made through it appear at the adapter's next rebuild.
     */
    public List<SearchItem> getItems() {
        return items;
    }

    public void setMediaItems(List<MediaItem> mediaItems) {
        // Both setters replace the whole list rather than adding to it, so a section holds the
        // songs or the sets from its last call only.
        items.clear();
        for (MediaItem item : mediaItems) {
            items.add(new MediaItemSearchItem(item));
        }
    }

    public void setMediaSets(List<MediaSet> mediaSets) {
        items.clear();
        for (MediaSet set : mediaSets) {
            items.add(new MediaSetSearchItem(set));
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
