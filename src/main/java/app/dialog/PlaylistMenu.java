/*
 * A popup menu for playlist management: create a list, back up and restore lists, and delete empty
 * lists. Backup and empty-list deletion run on the background executor and report the outcome with
 * toasts. Creation and recovery open dialogs through the activity's support fragment manager.
 */
package app.dialog;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;

import app.player2.VideoPlaybackController;
import backup.PlaylistBackup;
import executor.BackgroundExecutor;
import app.mediastore.MediaDatabase;
import popup.MenuItem2;
import util.ListUtils;
import com.lb.library.ToastUtil;
import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

// Popup menu with playlist management actions.
public class PlaylistMenu extends AnchoredPopup {

    public PlaylistMenu(BaseActivity activity) {
        super(activity, true);
    }

    @Override
    protected List<MenuItem2> getMenuItems() {
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.create(R.string.new_list));
        items.add(MenuItem2.create(R.string.list_backup));
        items.add(MenuItem2.create(R.string.list_recovery));
        items.add(MenuItem2.create(R.string.list_delete_empty));
        return items;
    }

    @Override
    protected void onMenuItemClick(MenuItem2 item) {
        popupWindow.dismiss();
        androidx.fragment.app.DialogFragment blockView;

        switch (item.getTitleRes()) {
            case R.string.list_backup:
                // The backup runs on the executor so it does not block the main thread.
                BackgroundExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Unmounted shared storage counts as a failure. The toast is issued
                        // from the executor thread.
                        boolean success = !PlaylistBackup.isUnavailable()
                                && PlaylistBackup.backup(activity.getApplicationContext(), 1);
                        ToastUtil.show(activity,
                                success ? R.string.list_backup_succeed : R.string.list_backup_failed);
                    }
                });
                return;

            case R.string.list_delete_empty:
                BackgroundExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The sets are both read and removed on the executor thread.
                        List<MediaSet> sets = MediaDatabase.getMediaSets(1, -16, false);
                        // keep only the removable lists that have no items
                        ListUtils.removeIf(sets, new ListUtils.Filter<MediaSet>() {
                            @Override
                            public boolean accept(MediaSet set) {
                                // removeIf drops each set for which accept returns true. For
                                // example, id 3 (empty), id 5 (two items) and id 7 (empty) leave
                                // only 7 to be removed.
                                return set.getId() == 3 || set.getCount() > 0;
                            }
                        });
                        if (!sets.isEmpty()) {
                            MediaDatabase.removeMediaSets(sets);
                            ToastUtil.show(activity, R.string.equize_edit_delete_success);
                            // The playback controller is notified of a list change only when
                            // something was actually removed.
                            VideoPlaybackController.getInstance().notifyMusicListChanged();
                        } else {
                            ToastUtil.show(activity, R.string.list_delete_empty_failed);
                        }
                    }
                });
                return;

            case R.string.list_recovery:
                // blockView holds whichever dialog the chosen branch creates, and each dialog is
                // shown with a null tag.
                blockView = RecoveryListDialog.newInstance(1);
                blockView.show(activity.getSupportFragmentManager(), null);
                return;

            case R.string.new_list:
                blockView = NewPlaylistDialog.newInstance(0, 1);
                blockView.show(activity.getSupportFragmentManager(), null);
                return;

            default:
                return;
        }
    }

}
