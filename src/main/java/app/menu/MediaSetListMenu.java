/*
 * Offers the actions for a whole media set in an anchored menu. getItems always adds play, play
 * next and add to queue, then adds rename for ids above 1. After that, a chain of check methods
 * each add at most one more row when the set id passes its test. bindItem switches on the same
 * title string ids after dismissing. Actions that need the set's items fetch them with
 * MediaDatabase.getItemsInSet. Hiding and play next do their work on TaskExecutor, and play next
 * posts its result back through MainThreadExecutor.
 */
package app.menu;

import com.prisario.mediaplayer.entity.AlbumData;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.base.BaseActivity;

import app.ads.util.ShareUtils;
import app.ads.util.ShortcutUtil;
import app.audio.AudioController;
import app.dialog.AlbumArtworkDialog;
import app.dialog.AnchoredPopupDialog;
import app.dialog.CommonDialog;
import app.dialog.NewPlaylistDialog;
import app.media.action.ActionParams;
import app.mediastore.MediaDatabase;
import app.task.TaskExecutor;

import free.online.hd.video.player.R;

import popup.MenuItem2;

import androidx.core.content.pm.ShortcutManagerCompat;

import java.util.ArrayList;
import java.util.List;

import util.MainThreadExecutor;
import app.media.ClickGuard;
import com.lb.library.ToastUtil;

public class MediaSetListMenu extends AnchoredPopupDialog {
    private MediaSet mediaSet;

    public MediaSetListMenu(BaseActivity baseActivity, MediaSet set) {
        super(baseActivity, false);
        this.mediaSet = set;
        init();
    }

    @Override
    protected void bindItem(MenuItem2 menuItem) {
        dismiss();
        int menuId = menuItem.getId();

        switch (menuId) {
            case R.string.add_to_home_screen:
                ShortcutUtil.addToHomeScreen(activity, mediaSet);
                break;

            case R.string.add_to_list:
                if (ClickGuard.isClickAllowed()) {
                    ActivityPlaylistSelect.startWithSet(activity, mediaSet);
                }
                break;

            case R.string.add_to_queue:
                // The third argument is true exactly when the set id is negative. The same call
                // and flag are used by all four actions that need the items, and three of them
                // show a toast on an empty result.
                List<MediaItem> addToQueueItems = MediaDatabase.getItemsInSet(
                    0, mediaSet, mediaSet.getId() < 0
                );
                if (!addToQueueItems.isEmpty()) {
                    AudioController.getInstance().enqueueItems(addToQueueItems);
                } else {
                    ToastUtil.show(activity, R.string.list_is_empty);
                }
                break;

            case R.string.dlg_manage_artwork:
                androidx.fragment.app.DialogFragment dialog =
                    AlbumArtworkDialog.newInstance(new AlbumData(mediaSet));
                dialog.show(activity.getDialogFragmentManager(), null);
                break;

            case R.string.hide_from_list:
                // On the executor thread, the set is added to the database with flag true, then
                // removeMusicInFolder is called with the set's name; nothing is reported back to
                // the screen.
                TaskExecutor.getExecutor().execute(() -> {
                    MediaDatabase.addMediaSet(mediaSet, true);
                    AudioController.getInstance().removeMusicInFolder(mediaSet.getName());
                });
                break;

            case R.string.video_delete:
            case R.string.list_delete:
                // Both delete titles open the same dialog, mode 3 with only the set.
                androidx.fragment.app.DialogFragment deleteDialog = CommonDialog.newInstanceWithData(
                    3, new ActionParams().setSet(mediaSet)
                );
                deleteDialog.show(activity.getDialogFragmentManager(), null);
                break;

            case R.string.list_rename:
                androidx.fragment.app.DialogFragment renameDialog =
                    NewPlaylistDialog.newInstanceWithSet(mediaSet, 1, 0);
                renameDialog.show(activity.getDialogFragmentManager(), null);
                break;

            case R.string.operation_play:
                List<MediaItem> playItems = MediaDatabase.getItemsInSet(
                    0, mediaSet, mediaSet.getId() < 0
                );
                if (!playItems.isEmpty()) {
                    // Playback starts at position 0 of the fetched list.
                    AudioController.getInstance().playList(playItems, 0);
                } else {
                    ToastUtil.show(activity, R.string.list_is_empty);
                }
                break;

            case R.string.play_next:
                // load the items off the caller, then hand them to the player
                TaskExecutor.getExecutor().execute(() -> {
                    List<MediaItem> items = MediaDatabase.getItemsInSet(
                        0, mediaSet, mediaSet.getId() < 0
                    );
                    // The list fetched on the executor thread is handed to insertNextItems on the
                    // main thread, with no empty check on this path.
                    MainThreadExecutor.getInstance().post(() -> {
                        AudioController.getInstance().insertNextItems(items);
                    });
                });
                break;

            case R.string.share:
                List<MediaItem> shareItems = MediaDatabase.getItemsInSet(
                    0, mediaSet, mediaSet.getId() < 0
                );
                if (!shareItems.isEmpty()) {
                    ShareUtils.shareItemsLimited(activity, shareItems);
                } else {
                    ToastUtil.show(activity, R.string.list_is_empty);
                }
                break;
        }
    }

    @Override
    protected List<MenuItem2> getItems() {
        List<MenuItem2> menuItems = new ArrayList<>();
        menuItems.add(MenuItem2.create(R.string.operation_play));
        menuItems.add(MenuItem2.create(R.string.play_next));
        menuItems.add(MenuItem2.create(R.string.add_to_queue));

        // Ids above 1 get rename here and delete from checkDeleteMenuPermission; id 1 gets
        // neither.
        if (mediaSet.getId() > 1) {
            menuItems.add(MenuItem2.create(R.string.list_rename));
        }

        // Call order sets row order: add to list, artwork, hide, home screen, share, then the two
        // delete rows, which no single id can both pass.
        checkAddToListPermission(menuItems);
        checkManageArtworkPermission(menuItems);
        checkHideFromListPermission(menuItems);
        checkAddToHomeScreenPermission(menuItems);
        checkShareMenuPermission(menuItems);
        checkDeleteMenuPermission(menuItems);
        checkVideoDeletePermission(menuItems);

        return menuItems;
    }

    private void checkAddToListPermission(List<MenuItem2> menuItems) {
        // Example: -2 gets add to list and 5 does not, because every id listed here is negative.
        if (mediaSet.getId() == -5 || mediaSet.getId() == -6 || mediaSet.getId() == -4 ||
            mediaSet.getId() == -8 || mediaSet.getId() == -3 || mediaSet.getId() == -2 ||
            mediaSet.getId() == -11) {
            menuItems.add(MenuItem2.create(R.string.add_to_list));
        }
    }

    private void checkManageArtworkPermission(List<MenuItem2> menuItems) {
        if (mediaSet.getId() == -5 || mediaSet.getId() == -6 || mediaSet.getId() == -4 ||
            mediaSet.getId() == -8 || mediaSet.getId() > 1) {
            menuItems.add(MenuItem2.create(R.string.dlg_manage_artwork));
        }
    }

    private void checkHideFromListPermission(List<MenuItem2> menuItems) {
        if (mediaSet.getId() == -6) {
            menuItems.add(MenuItem2.create(R.string.hide_from_list));
        }
    }

    private void checkAddToHomeScreenPermission(List<MenuItem2> menuItems) {
        if ((mediaSet.getId() == -5 || mediaSet.getId() == -3 || mediaSet.getId() == -2 ||
             mediaSet.getId() == -11 || mediaSet.getId() == -6 || mediaSet.getId() == -4 ||
             mediaSet.getId() == -8 || mediaSet.getId() >= 1) &&
            ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
            menuItems.add(MenuItem2.create(R.string.add_to_home_screen));
        }
    }

    private void checkShareMenuPermission(List<MenuItem2> menuItems) {
        if (mediaSet.getId() == -5 || mediaSet.getId() == -6 || mediaSet.getId() == -4 ||
            mediaSet.getId() == -8 || mediaSet.getId() > 0) {
            menuItems.add(MenuItem2.create(R.string.share));
        }
    }

    private void checkDeleteMenuPermission(List<MenuItem2> menuItems) {
        if (mediaSet.getId() > 1) {
            menuItems.add(MenuItem2.create(R.string.list_delete));
        }
    }

    private void checkVideoDeletePermission(List<MenuItem2> menuItems) {
        // Example: -6 gets both share and this video delete row, while 7 gets share and list
        // delete instead.
        if (mediaSet.getId() == -5 || mediaSet.getId() == -6 || mediaSet.getId() == -4 ||
            mediaSet.getId() == -8) {
            menuItems.add(MenuItem2.create(R.string.video_delete));
        }
    }
}
