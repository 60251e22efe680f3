/*
 * Lets the user pick the folder list's sort order and saves it in MusicPreferences as a folder
 * sort style string plus a reverse flag. The popup's check marks come from the stored pair when
 * the items are built. A click dismisses the popup and goes through applySort, which saves the
 * values and posts a MusicListChangedEvent on the EventBus.
 */
package app.menu;

import com.prisario.music.activity.base.BaseActivity;

import app.dialog.AnchoredPopupDialog;
import app.media.MusicPreferences;

import free.online.hd.video.player.R;

import popup.MenuItem2;

import java.util.ArrayList;
import java.util.List;

import bus.EventBus;
import event.MusicListChangedEvent;

public class FolderSortHandler extends AnchoredPopupDialog {
    public FolderSortHandler(BaseActivity activity) {
        super(activity, true);
    }

    @Override
    protected List<MenuItem2> getItems() {
        // The stored style must equal one of the exact strings used in bindItem, or no entry is
        // checked.
        String s = MusicPreferences.getSharedInstance().getFolderSortStyle();
        boolean sortReverse = MusicPreferences.getSharedInstance().isFolderSortReverse();

        ArrayList<MenuItem2> list = new ArrayList<>();
        list.add(MenuItem2.createTitle(R.string.sort_by));
        // The name entries both test "music_folder_name" and split on the flag; with reverse false
        // only the plain name entry is checked.
        list.add(MenuItem2.createCheckable(R.string.sort_title, "music_folder_name".equals(s) && !sortReverse));
        list.add(MenuItem2
                .createCheckable(R.string.sort_title_reverse, "music_folder_name".equals(s) && sortReverse));
        // Amount and date entries are checked whatever the reverse flag holds.
        list.add(MenuItem2.createCheckable(R.string.sort_track_number, "music_folder_amount".equals(s)));
        list.add(MenuItem2.createCheckable(R.string.sort_add_time, "music_folder_date".equals(s)));
        list.add(MenuItem2.create(R.string.sort_reverse_all));
        return list;

    }

    @Override
    protected void bindItem(MenuItem2 item) {
        dismiss();
        switch (item.getId()) {
            case R.string.sort_title:
                applySort("music_folder_name", false);
                break;
            case R.string.sort_title_reverse:
                applySort("music_folder_name", true);
                break;
            case R.string.sort_track_number:
                applySort("music_folder_amount", false);
                break;
            case R.string.sort_add_time:
                applySort("music_folder_date", false);
                break;
            case R.string.sort_reverse_all:
                // Passing null leaves the saved style alone and inverts only the stored flag.
                applySort(null, !MusicPreferences.getSharedInstance().isFolderSortReverse());
                break;
        }
    }

    /**
     * Choosing a style always writes reverse as false, so picking amount after a reversed name
     * sort gives ascending amount.
     */
    private static void applySort(String style, boolean reverse) {
        if (style != null) {
            MusicPreferences.getSharedInstance().setFolderSortStyle(style);
        }
        MusicPreferences.getSharedInstance().setFolderSortReverse(reverse);
        EventBus.getInstance().post(MusicListChangedEvent.create(0, -1));
    }
}
