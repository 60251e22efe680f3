/*
 * Shows a two-row popup above an anchor for a list of items given together with their set. The
 * first row is remove from the set or delete, chosen by the set id with the same test
 * MediaItemMenu uses. The second row is share. A click dismisses the popup, then passes the stored
 * items, and for remove the set too, to CommonDialog or to the share helpers.
 */
package app.menu;

import android.view.Gravity;
import android.view.View;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;

import app.ads.util.ShareUtils;
import app.dialog.AnchoredPopup;
import app.dialog.CommonDialog;
import app.media.action.ActionParams;

import free.online.hd.video.player.R;

import popup.MenuItem2;

import com.lb.library.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class MediaSetMenu extends AnchoredPopup {
    private MediaSet mediaSet;
    private ArrayList<MediaItem> mediaItems;

    public MediaSetMenu(BaseActivity baseActivity, MediaSet mediaSet, ArrayList<MediaItem> arrayList) {
        super(baseActivity, false);
        this.mediaSet = mediaSet;
        // The list is kept as given and read only when a row is clicked.
        this.mediaItems = arrayList;
        init();
    }

    @Override
    protected void bindItem(MenuItem2 menuItem) {
        dismiss();
        int menuId = menuItem.getId();
        // Remove sends mode 2 with the items and the set; delete sends mode 1 with the items only.
        if (menuId == R.string.remove_from_list) {
            androidx.fragment.app.DialogFragment dialog = CommonDialog.newInstanceWithData(2,
                    new ActionParams().setItems(mediaItems).setSet(mediaSet));
            dialog.show(activity.getDialogFragmentManager(), null);
        } else if (menuId == R.string.video_delete) {
            androidx.fragment.app.DialogFragment dialog = CommonDialog.newInstanceWithData(1,
                    new ActionParams().setItems(mediaItems));
            dialog.show(activity.getDialogFragmentManager(), null);
        } else if (menuId == R.string.share) {
            // A list of one item goes to shareSingleItem with its first element; a larger list
            // goes to shareItemsLimited.
            boolean isMulti = mediaItems.size() > 1;
            if (isMulti) {
                ShareUtils.shareItemsLimited(activity, mediaItems);
            } else {
                ShareUtils.shareSingleItem(activity, mediaItems.get(0));
            }
        }
    }

    @Override
    protected int getAnimStyle() {
        return R.style.EditMorePopupAnim;
    }

    /**
     * Must agree with getLocation, which pins x to 0 and works out y from the anchor.
     */
    @Override
    protected int getGravity() {
        return Gravity.TOP | Gravity.RIGHT;
    }

    @Override
    protected int[] getLocation(View anchor) {
        // Shifts the popup up by the height of its two 48 dp rows plus 10 px. At density 3 that is
        // 10 + 2 × 144 = 298 px. getItems always returns exactly two items; changing that count
        // means changing the 2 here.
        int itemHeight = DensityUtil.dp2px(activity, 48.0f);
        int verticalOffset = 10 + 2 * itemHeight;
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // With RIGHT gravity an x of 0 places the popup against the right edge of the screen.
        location[0] = 0;
        location[1] -= verticalOffset;
        return location;
    }

    @Override
    protected List<MenuItem2> getItems() {
        ArrayList<MenuItem2> menuItems = new ArrayList<>();
        // Example: set id 3 gives remove_from_list; set id -5 gives video_delete.
        boolean isSpecialSet = mediaSet.getId() == -11 ||
                              mediaSet.getId() == -2 ||
                              mediaSet.getId() > 0;

        menuItems.add(MenuItem2.create(isSpecialSet ? R.string.remove_from_list : R.string.video_delete));
        menuItems.add(MenuItem2.create(R.string.share));
        return menuItems;
    }
}
