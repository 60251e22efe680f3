/*
 * Carries the targets of a media action: one item, one set, or a list of items. The chained
 * setters each return this, so a caller can build the params in one expression before passing them
 * to MediaAction.create.
 */
package app.media.action;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.util.List;

public class ActionParams {

    private MediaItem item;
    private MediaSet set;
    private List<MediaItem> items;
    private List<MediaSet> sets;

    public ActionParams setItem(MediaItem item) {
        this.item = item;
        return this;
    }

    public ActionParams setSet(MediaSet set) {
        this.set = set;
        return this;
    }

    public ActionParams setItems(List<MediaItem> items) {
        this.items = items;
        return this;
    }

    public MediaSet getSet() {
        return set;
    }

    public MediaItem getItem() {
        return item;
    }

    public List<MediaItem> getItems() {
        return items;
    }

    public List<MediaSet> getSets() {
        return sets;
    }
}
