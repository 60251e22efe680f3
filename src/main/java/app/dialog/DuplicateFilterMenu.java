/*
 * A two-entry popup that reports the chosen duplicate filter to the host activity as a custom
 * event, identified by the entry's title string resource.
 */
package app.dialog;

import com.prisario.music.activity.base.BaseActivity;

import popup.MenuItem2;
import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

// Popup menu for choosing the duplicate video filter.
public class DuplicateFilterMenu extends AnchoredPopup {

    public DuplicateFilterMenu(BaseActivity activity) {
        super(activity, true);
    }

    @Override
    protected List<MenuItem2> getMenuItems() {
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.create(R.string.video_duplicate_filter_1));
        items.add(MenuItem2.create(R.string.video_duplicate_filter_2));
        return items;
    }

    @Override
    protected void onMenuItemClick(MenuItem2 item) {
        dismiss();
        // The popup is dismissed before dispatching. The title resource id doubles as the event
        // code, so the activity has to match on these same two string ids.
        activity.onCustomEvent(item.getTitleRes());
    }

}
