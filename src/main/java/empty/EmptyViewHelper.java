/*
 * Swaps a list view for an empty-state view: showEmpty inflates the stub once, themes it, fills in
 * iconRes and message, and hides the list; hideEmpty reverses the visibility. Set message and
 * iconRes before calling showEmpty.
 */
package empty;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import free.online.hd.video.player.R;
import theme.ThemeManager;

/**
 * Shows an empty-list picture and message (inflated from a ViewStub on first use) in place of a
 * list.
 */
public class EmptyViewHelper {
    private final View listView;
    private final ViewStub stub;
    private View emptyView;
    public String message;
    public int iconRes;

    public EmptyViewHelper(View listView, ViewStub stub) {
        this.listView = listView;
        this.stub = stub;
    }

    public void showEmpty() {
        if (emptyView == null) {
            // A ViewStub can inflate only once, so the inflated view is kept and reused.
            emptyView = stub.inflate();
            ThemeManager.getInstance().applyTheme(emptyView);
        }
        ((ImageView) emptyView.findViewById(R.id.empty_image)).setImageResource(iconRes);
        ((TextView) emptyView.findViewById(R.id.empty_text)).setText(message);
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    public void hideEmpty() {
        // Before any showEmpty nothing is inflated, so only the list is shown.
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        listView.setVisibility(View.VISIBLE);
    }
}
