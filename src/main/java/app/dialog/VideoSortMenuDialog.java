/*
 * Builds the sort popup for video folders and stores the chosen order in PlayerSettings.
 * getMenuItems marks the current sort style as checked under a title row and adds a reverse entry
 * at the end. A click turns into a sort key and reverse flag, and applySort saves them and posts a
 * MusicListChangedEvent so lists reload.
 */
package app.dialog;

import app.media.PlayerSettings;
import com.prisario.music.activity.base.BaseActivity;

import free.online.hd.video.player.R;

import popup.MenuItem2;
import bus.EventBus;
import event.MusicListChangedEvent;

import java.util.ArrayList;
import java.util.List;

public class VideoSortMenuDialog extends AnchoredPopup {
    public VideoSortMenuDialog(BaseActivity activity) {
        super(activity, true);
    }

    /**
     * A null key keeps the saved style, while reverse is always written, so choosing a sort field
     * also resets reverse to false.
     */
    private static void applySort(String sortByKey, boolean reverse) {
        if (sortByKey != null) {
            PlayerSettings.getInstance().setVideoFolderSortStyle(sortByKey);
        }
        PlayerSettings.getInstance().setVideoFolderSortReverse(reverse);
        EventBus.getInstance().post(MusicListChangedEvent.create(1, -1));
    }

    @Override
    protected void onMenuItemClick(MenuItem2 menuItem) {
        popupWindow.dismiss();
        boolean reverse = false;
        String sortByKey = null;
        // Example: with reverse currently true, tapping reverse_all stores false and keeps the
        // style; tapping sort_name stores "video_folder_name" with reverse false.
        switch (menuItem.getTextId()) {
            case R.string.reverse_all:
                popupWindow.dismiss();
                reverse = !PlayerSettings.getInstance().isVideoFolderSortReverse();
                break;
            case R.string.sort_date:
                sortByKey = "video_folder_date";
                break;
            case R.string.sort_name:
                sortByKey = "video_folder_name";
                break;
            case R.string.sort_amount:
                sortByKey = "video_folder_amount";
                break;
            // The title row and any unknown item return here without changing the settings.
            default:
                return;
        }
        applySort(sortByKey, reverse);
    }

    @Override
    protected List<MenuItem2> getMenuItems() {
        List<MenuItem2> itemList = new ArrayList<>();
        itemList.add(MenuItem2.createTitle(R.string.sort_by));
        // If the saved style matches none of the three keys, no sort field entries are added, only
        // the title and reverse.
        switch (PlayerSettings.getInstance().getVideoFolderSortStyle()) {
            case "video_folder_name":
                itemList.add(MenuItem2.createCheckable(R.string.sort_name, true));
                itemList.add(MenuItem2.create(R.string.sort_date));
                itemList.add(MenuItem2.create(R.string.sort_amount));
                break;
            case "video_folder_date":
                itemList.add(MenuItem2.create(R.string.sort_name));
                itemList.add(MenuItem2.createCheckable(R.string.sort_date, true));
                itemList.add(MenuItem2.create(R.string.sort_amount));
                break;
            case "video_folder_amount":
                itemList.add(MenuItem2.create(R.string.sort_name));
                itemList.add(MenuItem2.create(R.string.sort_date));
                itemList.add(MenuItem2.createCheckable(R.string.sort_amount, true));
                break;
        }
        // The reverse entry is always last and never shown as checked.
        itemList.add(MenuItem2.create(R.string.reverse_all));
        return itemList;
    }
}
