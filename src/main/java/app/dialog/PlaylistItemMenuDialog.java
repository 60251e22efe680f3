/*
 * Builds a popup menu for a selection of items within a set, offering add-to-playlist, share and
 * info. getMenuItems leaves out add-to-playlist for the set with id -14. Each click dismisses the
 * popup first, and then the selection goes to VideoPlayListActivity, ShareUtils or an info dialog.
 */
package app.dialog;

import androidx.fragment.app.DialogFragment;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.VideoPlayListActivity;

import free.online.hd.video.player.R;

import app.ads.util.ShareUtils;
import popup.MenuItem2;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup menu for a selection of items inside a set. mediaSet is assigned before init(), and
 * buildMenuItems reads it.
 */
public class PlaylistItemMenuDialog extends AnchoredPopup {
    private List<MediaItem> mediaItems;
    private MediaSet mediaSet;

    public PlaylistItemMenuDialog(BaseActivity activity, MediaSet mediaSet, List<MediaItem> mediaItems) {
        super(activity, false);
        this.mediaSet = mediaSet;
        this.mediaItems = mediaItems;
        init();
    }

    @Override
    protected void onMenuItemClick(MenuItem2 menuItem) {
        // The popup is closed before any action, including the early return for an empty share.
        popupWindow.dismiss();
        switch (menuItem.getTextId()) {
            case R.string.add_to_list:
                VideoPlayListActivity.startWithItems(activity, mediaItems);
                break;
            case R.string.share:
                // Sharing nothing is a no-op; one item uses the single-item share, and more than
                // one uses the limited multi-item share.
                if (mediaItems == null || mediaItems.isEmpty()) {
                    return;
                }
                if (mediaItems.size() == 1) {
                    ShareUtils.shareSingleItem(activity, mediaItems.get(0));
                } else {
                    ShareUtils.shareItemsLimited(activity, mediaItems);
                }
                break;
            case R.string.video_info:
                DialogFragment fragment;
                // One item opens VideoInfoDialog; any other count opens VideosDetailsDialog with
                // an ArrayList copy of the list.
                int type = mediaItems.size();
                if (type == 1) {
                    fragment = VideoInfoDialog.newInstance(mediaItems.get(0));
                } else {
                    fragment = VideosDetailsDialog.newInstance(
                            new ArrayList<MediaItem>(mediaItems));
                }
                fragment.show(activity.getSupportFragmentManager(), null);
                break;
        }
    }

    @Override
    protected List<MenuItem2> getMenuItems() {
        List<MenuItem2> menuItems = new ArrayList<>();
        // Set id -14 gets only share and info.
        if (mediaSet.getId() != -14) {
            menuItems.add(MenuItem2.create(R.string.add_to_list));
        }
        menuItems.add(MenuItem2.create(R.string.share));
        menuItems.add(MenuItem2.create(R.string.video_info));
        return menuItems;
    }
}
