/*
 * Receives the tapped browse item and the view that was clicked.
 */
package video.files;

import android.view.View;

import browse.BrowseItem;

public interface ItemClickListener {
    void onItemClick(BrowseItem item, View view);
}
