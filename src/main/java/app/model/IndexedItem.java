/*
 * Immutable pairing of a list position with a Bookmark, created only through of() because the
 * constructor is private.
 */
package app.model;

import bookmark.Bookmark;

public class IndexedItem {
    private int index;
    private Bookmark item;

    private IndexedItem(int index, Bookmark item) {
        this.index = index;
        this.item = item;
    }

    public static IndexedItem of(int index, Bookmark item) {
        return new IndexedItem(index, item);
    }

    public int getIndex() {
        return index;
    }

    public Bookmark getItem() {
        return item;
    }
}
