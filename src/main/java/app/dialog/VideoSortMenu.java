/*
 * Popup menu that sets the video sort style or flips the reverse flag, both stored in player
 * settings. Any applied choice posts a list-changed event so video lists can re-sort.
 */
package app.dialog;

import bus.EventBus;
import app.media.PlayerSettings;
import event.MusicListChangedEvent;
import popup.MenuItem2;
import com.prisario.music.activity.base.BaseActivity;
import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

public class VideoSortMenu extends AnchoredPopup {

    public VideoSortMenu(BaseActivity context) {
        super(context, true);
    }

    @Override
    protected void onMenuItemClick(MenuItem2 menuItem) {
        popupWindow.dismiss();
        // A null style means the stored style is kept; only the reverse item leaves it null.
        String style = null;
        // choosing a sort style resets the reverse order
        boolean reverse = false;
        switch (menuItem.getTextId()) {
            case R.string.sort_name:
                style = "video_name";
                break;
            case R.string.sort_size:
                style = "video_size";
                break;
            case R.string.sort_duration:
                style = "video_duration";
                break;
            case R.string.sort_date:
                style = "video_date";
                break;
            case R.string.reverse_all:
                // Reverse flips the stored flag, while any style item sets it to false. So picking
                // name after reversing gives name in normal order.
                reverse = !PlayerSettings.getInstance().isVideoSortReverse();
                break;
            default:
                // Unknown items return without writing settings or posting an event.
                return;
        }
        applySort(style, reverse);
    }

    /**
     * Writes the style and the reverse flag first, then posts the event, so listeners read
     * settings that are already updated.
     */
    private static void applySort(String style, boolean reverse) {
        if (style != null) {
            PlayerSettings.getInstance().setVideoSortStyle(style);
        }
        PlayerSettings.getInstance().setVideoSortReverse(reverse);
        EventBus.getInstance().post(MusicListChangedEvent.create(1, -1));
    }

    @Override
    protected List<MenuItem2> getMenuItems() {
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.ofTitle(R.string.sort_by));
        String sortStyle = PlayerSettings.getInstance().getVideoSortStyle();
        // Marks the stored style as checked. A stored value outside these four strings adds none
        // of the sort options, leaving only the title and the reverse item.
        switch (sortStyle) {
            case "video_name":
                items.add(MenuItem2.ofChecked(R.string.sort_name, true));
                items.add(MenuItem2.of(R.string.sort_size));
                items.add(MenuItem2.of(R.string.sort_duration));
                items.add(MenuItem2.of(R.string.sort_date));
                break;

            case "video_size":
                items.add(MenuItem2.of(R.string.sort_name));
                items.add(MenuItem2.ofChecked(R.string.sort_size, true));
                items.add(MenuItem2.of(R.string.sort_duration));
                items.add(MenuItem2.of(R.string.sort_date));
                break;

            case "video_duration":
                items.add(MenuItem2.of(R.string.sort_name));
                items.add(MenuItem2.of(R.string.sort_size));
                items.add(MenuItem2.ofChecked(R.string.sort_duration, true));
                items.add(MenuItem2.of(R.string.sort_date));
                break;

            case "video_date":
                items.add(MenuItem2.of(R.string.sort_name));
                items.add(MenuItem2.of(R.string.sort_size));
                items.add(MenuItem2.of(R.string.sort_duration));
                items.add(MenuItem2.ofChecked(R.string.sort_date, true));
                break;
        }
        // Reverse is always offered last and is never shown as checked.
        items.add(MenuItem2.of(R.string.reverse_all));
        return items;
    }
}
