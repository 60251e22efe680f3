/*
 * Offers the actions for one item in the play queue as an anchored menu. Rows are keyed by title
 * string resource, and bindItem switches on the same ids after dismissing the menu. Video items
 * get three rows and other items six, so cases such as share or playlist are only reached for
 * non-video items.
 */
package app.menu;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BaseActivity;

import app.audio.AudioController;
import app.ads.util.ShareUtils;
import app.dialog.AnchoredPopupDialog;
import app.dialog.CommonDialog;
import app.dialog.MusicEditDialog;
import app.media.RingtoneHelper;
import app.media.action.ActionParams;

import free.online.hd.video.player.R;

import popup.MenuItem2;

import app.media.ClickGuard;
import util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class MediaItemQueueMenu extends AnchoredPopupDialog {
    private MediaItem mediaItem;

    public MediaItemQueueMenu(BaseActivity activity, MediaItem item) {
        super(activity, false);
        this.mediaItem = item;
        init();
    }

    @Override
    protected void bindItem(MenuItem2 menuItem) {
        dismiss();
        int menuId = menuItem.getId();

        androidx.fragment.app.DialogFragment dialog;

        switch (menuId) {
            case R.string.add_to_list:
                if (ClickGuard.isClickAllowed()) {
                    ActivityPlaylistSelect.startWithItem(activity, mediaItem);
                }
                break;

            case R.string.dlg_ringtone:
                RingtoneHelper.setAsRingtone(activity, mediaItem.getLocalId());
                break;

            case R.string.edit_track_info:
                dialog = MusicEditDialog.newInstance(mediaItem);
                dialog.show(activity.getDialogFragmentManager(), null);
                break;

            case R.string.remove_from_queue:
                // Wraps the single item in a list, as removeItems takes a list.
                AudioController.getInstance().removeItems(ListUtils.asList(mediaItem));
                break;

            case R.string.share:
                ShareUtils.shareSingleItem(activity, mediaItem);
                break;

            case R.string.video_delete:
                // Delete passes mode 1 with only the item, the same form as the file-delete branch
                // of MediaItemMenu.
                dialog = CommonDialog.newInstanceWithData(1, new ActionParams().setItem(mediaItem));
                dialog.show(activity.getDialogFragmentManager(), null);
                break;
        }
    }

    @Override
    protected List<MenuItem2> getItems() {
        List<MenuItem2> menuItems = new ArrayList<>();

        // Playlist, share and ringtone rows appear only for non-video items; remove, delete and
        // edit appear for every item.
        if (!mediaItem.isVideo()) {
            menuItems.add(MenuItem2.create(R.string.add_to_list));
        }

        menuItems.add(MenuItem2.create(R.string.remove_from_queue));

        if (!mediaItem.isVideo()) {
            menuItems.add(MenuItem2.create(R.string.share));
            menuItems.add(MenuItem2.create(R.string.dlg_ringtone));
        }

        menuItems.add(MenuItem2.create(R.string.video_delete));
        menuItems.add(MenuItem2.create(R.string.edit_track_info));

        return menuItems;
    }
}
