/*
 * Popup menu for choosing how videos are laid out: grid, list or full title, stored in player
 * settings as 0, 1 and 2. Picking the style already stored does nothing; otherwise the new style
 * is saved and an event carrying it is posted.
 */
package app.dialog;

import com.prisario.music.activity.base.BaseActivity;

import bus.EventBus;
import app.media.PlayerSettings;
import app.model.ViewModeChangedEvent;
import popup.MenuItem2;
import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

public class ViewAsMenu extends AnchoredPopup {

    ViewAsMenu(BaseActivity activity) {
        super(activity, false);
        init();
    }

    @Override
    protected void onMenuItemClick(MenuItem2 menuItem) {
        popupWindow.dismiss();
        final int old = PlayerSettings.getInstance().getVideoDisplayStyle();
        switch (menuItem.getTextId()) {
            case R.string.view_as_grid:
                // Tapping the current style skips both the write and the event.
                if (old != 0) {
                    PlayerSettings.getInstance().setVideoDisplayStyle(0);
                    // The event's second value is the new style, matching what was just stored.
                    EventBus.getInstance().post(new ViewModeChangedEvent(1, 0));
                }
                break;
            case R.string.view_as_list:
                if (old != 1) {
                    PlayerSettings.getInstance().setVideoDisplayStyle(1);
                    EventBus.getInstance().post(new ViewModeChangedEvent(1, 1));
                }
                break;
            case R.string.view_as_full_title:
                if (old != 2) {
                    PlayerSettings.getInstance().setVideoDisplayStyle(2);
                    EventBus.getInstance().post(new ViewModeChangedEvent(1, 2));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected List<MenuItem2> getMenuItems() {
        final int style = PlayerSettings.getInstance().getVideoDisplayStyle();
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.ofTitle(R.string.view_as));

        // Items keep a fixed order of list, grid, full title, with the current style checked. Any
        // other stored value leaves only the title.
        switch (style) {
            case 0:
                items.add(MenuItem2.of(R.string.view_as_list));
                items.add(MenuItem2.ofChecked(R.string.view_as_grid, true));
                items.add(MenuItem2.of(R.string.view_as_full_title));
                break;

            case 1:
                items.add(MenuItem2.ofChecked(R.string.view_as_list, true));
                items.add(MenuItem2.of(R.string.view_as_grid));
                items.add(MenuItem2.of(R.string.view_as_full_title));
                break;

            case 2:
                items.add(MenuItem2.of(R.string.view_as_list));
                items.add(MenuItem2.of(R.string.view_as_grid));
                items.add(MenuItem2.ofChecked(R.string.view_as_full_title, true));
                break;
        }
        return items;
    }

}
