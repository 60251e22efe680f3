/*
 * Popup for switching the library view identified by viewKey between list, stored as 0, and grid,
 * stored as 1. getItems marks the entry that matches the stored value. bindItem saves the chosen
 * value and passes it to the activity's current content fragment.
 */
package app.menu;

import app.dialog.AnchoredPopupDialog;
import app.fragment.LocalLibraryFragment;
import app.media.MusicPreferences;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.MainActivity;

import free.online.hd.video.player.R;

import popup.MenuItem2;

import java.util.ArrayList;
import java.util.List;

public class ViewModeMenu extends AnchoredPopupDialog {
    private int viewKey;

    /**
     * init() runs after viewKey is set, because getItems reads it.
     */
    ViewModeMenu(BaseActivity baseActivity, int viewKey) {
        super(baseActivity, false);
        this.viewKey = viewKey;
        init();
    }

    private void applyViewMode(int viewAs) {
        MusicPreferences.getSharedInstance().setViewAs(viewKey, viewAs);
        // The preference is saved before the fragment lookup, so the choice persists even when
        // getContentFragment returns null.
        LocalLibraryFragment localMediaFragment = (LocalLibraryFragment) ((MainActivity) activity).getContentFragment();
        if (localMediaFragment != null) {
            localMediaFragment.applySortOrder(viewKey, viewAs);
        }
    }

    @Override
    protected void bindItem(MenuItem2 MenuItem2) {
        dismiss();
        // viewAs starts at 0, so the list entry applies 0 without assigning it; only the grid
        // entry sets 1.
        int viewAs = 0;
        switch (MenuItem2.getTitleResId()) {
            case R.string.view_as_grid:
                viewAs = 1;
                applyViewMode(viewAs);
                return;
            case R.string.view_as_list:
                applyViewMode(viewAs);
                return;
            default:
                return;
        }
    }

    @Override
    protected List<MenuItem2> getItems() {
        int viewAs = MusicPreferences.getSharedInstance().getViewAs(viewKey);
        List<MenuItem2> MenuItem2List = new ArrayList<>();
        MenuItem2List.add(MenuItem2.header(R.string.view_as));
        MenuItem2List.add(MenuItem2.checkable(R.string.view_as_list, viewAs == 0));
        MenuItem2List.add(MenuItem2.checkable(R.string.view_as_grid, viewAs == 1));
        return MenuItem2List;
    }
}
