/*
 * Builds the main overflow popup, whose entries depend on the list type held in setType. Types -5,
 * -4 and -8 get both "view as" and "sort by", -6 gets only "sort by", and every type gets shuffle,
 * equalizer, drive mode, theme and settings. A click dismisses the popup and either starts a
 * screen or opens a second popup at the same anchorView: ViewModeMenu for "view as", or the sort
 * popup that matches setType.
 */
package app.menu;

import com.prisario.music.activity.ActivityDriveMode;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.SkinActivity;
import com.lb.library.AndroidUtil;

import app.dialog.AnchoredPopupDialog;
import app.ads.util.MediaSetUtil;
import app.audio.AudioController;

import free.online.hd.video.player.R;

import popup.MenuItem2;
import popup.BasePopup;

import java.util.ArrayList;
import java.util.List;

public class MainMenuHandler extends AnchoredPopupDialog {
    /**
     * Must be assigned before init runs, since both getItems and bindItem branch on it.
     */
    private int setType;

    public MainMenuHandler(BaseActivity activity, int setType) {
        super(activity, false);
        this.setType = setType;
        // the items depend on setType, so they are built after it is set
        init();
    }

    @Override
    protected List<MenuItem2> getItems() {
        ArrayList<MenuItem2> list = new ArrayList<>();
        list.add(MenuItem2.create(R.string.shuffle_all));
        // Type -6 is left out here but included in the sort test below, so it gets sorting without
        // a view mode entry.
        if (setType == -5 || setType == -4 || setType == -8) {
            list.add(MenuItem2.createSubMenu(R.string.view_as));
        }
        if (setType == -5 || setType == -4 || setType == -8
                || setType == -6) {
            list.add(MenuItem2.createSubMenu(R.string.sort_by));
        }
        list.add(MenuItem2.create(R.string.equalizer));
        list.add(MenuItem2.create(R.string.drive_mode));
        list.add(MenuItem2.create(R.string.video_left_menu_theme));
        list.add(MenuItem2.create(R.string.video_left_menu_setting));
        return list;
    }

    @Override
    protected void bindItem(MenuItem2 item) {
        // The popup is dismissed first, so a submenu opened below replaces it at the same
        // anchorView.
        dismiss();
        switch (item.getId()) {
            case R.string.drive_mode:
                ActivityDriveMode.start(activity);
                break;
            case R.string.shuffle_all:
                // Shuffle builds its set through MediaSetUtil.createSongsSet with 0 and hands it
                // to the AudioController.
                AudioController.getInstance().shufflePlay(MediaSetUtil.createSongsSet(activity, 0), null);
                break;
            case R.string.video_left_menu_setting:
                AndroidUtil.start(activity, SettingActivity.class);
                break;
            case R.string.video_left_menu_theme:
                SkinActivity.launch(activity, false);
                break;
            case R.string.equalizer:
                AndroidUtil.start(activity, ActivityEqualizer.class);
                break;
            case R.string.view_as:
                // ViewModeMenu gets the same setType, so it works on the list this menu was opened
                // for.
                new ViewModeMenu(activity, setType).show(anchorView);
                break;
            case R.string.sort_by:
                BasePopup<BaseActivity> popupMenu;
                // Each type maps to one sort popup: -5 to SongSortHandler, which edits the album
                // sort preferences, -4 to ArtistSortHandler, -8 to GenreSortMenu, and -6 to
                // FolderSortHandler.
                if (setType == -5) {
                    popupMenu = new SongSortHandler(activity);
                } else if (setType == -4) {
                    popupMenu = new ArtistSortHandler(activity);
                } else if (setType == -8) {
                    popupMenu = new GenreSortMenu(activity);
                } else if (setType == -6) {
                    popupMenu = new FolderSortHandler(activity);
                } else {
                    // Leaves the switch before show, so the unassigned popupMenu is never used.
                    break;
                }
                popupMenu.show(anchorView);
                break;
        }
    }
}
