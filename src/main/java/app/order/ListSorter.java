package app.order;

import bookmark.Bookmark;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts a media item's bookmarks in place by their position in the media, earliest first.
 */
public class ListSorter implements Comparator<Bookmark> {
    private final List<Bookmark> bookmarks;

    public ListSorter(List<Bookmark> bookmarks) {
        this.bookmarks = bookmarks;
    }

    public void sort() {
        Collections.sort(bookmarks, this);
    }

    @Override
    public int compare(Bookmark lhs, Bookmark rhs) {
        return Integer.compare(lhs.getPosition(), rhs.getPosition());
    }
}
