/*
 * Offers the actions for one media item in an anchored menu, choosing rows from the id of the set
 * the item was opened from. Each row's id is the string resource of its title, and bindItem
 * switches on that same id, so a row added in getItems needs a matching case to do anything. The
 * menu is dismissed before any action runs. Deleting or removing goes through a CommonDialog given
 * the item and, for removal, the set as well.
 */
package app.menu;

import com.prisario.mediaplayer.entity.AlbumData;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityAudioEditor;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BaseActivity;

import app.audio.AudioController;
import app.ads.util.ShareUtils;
import app.dialog.AlbumArtworkDialog;
import app.dialog.AnchoredPopupDialog;
import app.dialog.CommonDialog;
import app.dialog.MusicEditDialog;
import app.dialog.VideoDialogs;
import app.media.RingtoneHelper;
import app.media.action.ActionParams;

import free.online.hd.video.player.R;

import popup.MenuItem2;

import app.media.ClickGuard;

import java.util.ArrayList;
import java.util.List;

public class MediaItemMenu extends AnchoredPopupDialog {
    private MediaItem mediaItem;
    private MediaSet mediaSet;

    public MediaItemMenu(BaseActivity baseActivity, MediaItem mediaItem, MediaSet set, boolean z) {
        super(baseActivity, false);
        this.mediaItem = mediaItem;
        this.mediaSet = set;
        init();
    }

    @Override
    protected void bindItem(MenuItem2 menuItem) {
        dismiss();
        int menuId = menuItem.getId();

        androidx.fragment.app.DialogFragment dialog = null;

        switch (menuId) {
            case R.string.add_to_list:
                // Only the playlist case, which starts a new activity, is gated by ClickGuard.
                if (ClickGuard.isClickAllowed()) {
                    ActivityPlaylistSelect.startWithItem(activity, mediaItem);
                }
                break;

            case R.string.add_to_queue:
                AudioController.getInstance().enqueueItem(mediaItem);
                break;

            case R.string.audio_editor_title:
                ActivityAudioEditor.start(activity, mediaItem);
                break;

            case R.string.clean_hide:
                // Both hide paths pass the item's own media type along with the item.
                VideoDialogs.showUnhideSingleDialog(activity, mediaItem, mediaItem.getMediaType());
                break;

            case R.string.dlg_manage_artwork:
                // The artwork dialog gets an AlbumData built from this single item rather than
                // from a set.
                dialog = AlbumArtworkDialog.newInstance(new AlbumData(mediaItem));
                dialog.show(activity.getDialogFragmentManager(), null);
                break;

            case R.string.dlg_ringtone:
                RingtoneHelper.setAsRingtone(activity, mediaItem.getLocalId());
                break;

            case R.string.edit_track_info:
                dialog = MusicEditDialog.newInstance(mediaItem);
                dialog.show(activity.getDialogFragmentManager(), null);
                break;

            case R.string.hide_video:
                VideoDialogs.showLockSingleDialog(activity, mediaItem, mediaItem.getMediaType(), false);
                break;

            case R.string.play_next:
                AudioController.getInstance().insertNext(mediaItem);
                break;

            case R.string.share:
                ShareUtils.shareSingleItem(activity, mediaItem);
                break;

            case R.string.video_delete:
            case R.string.video_remove:
                // Delete and remove share one case: delete sends mode 1 with only the item, while
                // remove sends mode 2 with the item and the set it was opened from.
                boolean isFileDeletion = (menuId == R.string.video_delete);
                ActionParams params = new ActionParams().setItem(mediaItem);
                if (!isFileDeletion) params.setSet(mediaSet);

                dialog = CommonDialog.newInstanceWithData(isFileDeletion ? 1 : 2, params);
                dialog.show(activity.getDialogFragmentManager(), null);
                break;
        }
    }

    @Override
    protected List<MenuItem2> getItems() {
        List<MenuItem2> menuItems = new ArrayList<>();
        menuItems.add(MenuItem2.create(R.string.play_next));
        menuItems.add(MenuItem2.create(R.string.add_to_queue));

        // Same test as MediaSetMenu.getItems; the two must stay in step so both menus choose
        // remove or delete alike.
        boolean isSpecialSet = mediaSet.getId() == -11 ||
                              mediaSet.getId() == -2 ||
                              mediaSet.getId() > 0;

        // Set id -14 gets two rows in place of the seven general ones. Play next, add to queue and
        // the final remove/delete row appear for every set.
        if (mediaSet.getId() == -14) {
            menuItems.add(MenuItem2.create(R.string.clean_hide));
            menuItems.add(MenuItem2.create(R.string.edit_track_info));
        } else {
            menuItems.add(MenuItem2.create(R.string.add_to_list));
            menuItems.add(MenuItem2.create(R.string.dlg_ringtone));
            menuItems.add(MenuItem2.create(R.string.audio_editor_title));
            menuItems.add(MenuItem2.create(R.string.hide_video));
            menuItems.add(MenuItem2.create(R.string.dlg_manage_artwork));
            menuItems.add(MenuItem2.create(R.string.edit_track_info));
            menuItems.add(MenuItem2.create(R.string.share));
        }

        menuItems.add(MenuItem2.create(isSpecialSet ? R.string.video_remove : R.string.video_delete));
        return menuItems;
    }
}
