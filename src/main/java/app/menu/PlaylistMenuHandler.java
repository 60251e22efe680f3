/*
 * Builds the overflow popup for the playlist screen, and its entries are the same every time.
 * Select works on the mediaSets list given by the caller, keeping only ids above 1. Backup runs on
 * BackgroundExecutor, recovery opens a dialog, and deleting empty playlists runs its query and
 * delete on BackgroundExecutor. The other entries open screens or popups directly.
 */
package app.menu;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityDriveMode;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.ActivityPlaylistEdit;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.SkinActivity;
import com.lb.library.AndroidUtil;

import backup.PlaylistBackup;
import app.mediastore.MediaDatabase;
import app.dialog.AnchoredPopup;
import app.dialog.NewPlaylistDialog;
import app.dialog.RecoveryListDialog;
import app.audio.AudioController;

import free.online.hd.video.player.R;

import popup.MenuItem2;

import java.util.ArrayList;
import java.util.List;

import executor.BackgroundExecutor;
import util.ListUtils;
import com.lb.library.ToastUtil;

public class PlaylistMenuHandler extends AnchoredPopup {
  /**
   * May be null; the select case replaces null with an empty list and keeps it for later clicks.
   */
  private List<MediaSet> mediaSets;

  public PlaylistMenuHandler(BaseActivity activity, List<MediaSet> mediaSets) {
    // The menu items don't depend on the constructor arguments, and this constructor calls no init
    // of its own.
    super(activity, true);
    this.mediaSets = mediaSets;
  }

  @Override
  protected List<MenuItem2> getItems() {
    ArrayList<MenuItem2> list = new ArrayList<>();
    list.add(MenuItem2.create(R.string.select));
    list.add(MenuItem2.createSubMenu(R.string.sort_by));
    list.add(MenuItem2.create(R.string.new_list));
    list.add(MenuItem2.create(R.string.list_backup));
    list.add(MenuItem2.create(R.string.list_recovery));
    list.add(MenuItem2.create(R.string.list_delete_empty));
    list.add(MenuItem2.create(R.string.equalizer));
    list.add(MenuItem2.create(R.string.drive_mode));
    list.add(MenuItem2.create(R.string.video_left_menu_theme));
    list.add(MenuItem2.create(R.string.video_left_menu_setting));
    return list;
  }

  @Override
  protected void bindItem(MenuItem2 item) {
    dismiss();
    Runnable runnable;
    switch (item.getId()) {
      case R.string.select:
        if (mediaSets == null) {
          mediaSets = new ArrayList<>();
        }

        List<MediaSet> list = new ArrayList<>();
        for (MediaSet mediaSet : mediaSets) {
          // Only ids above 1 are kept, so ids [1, 2, 5] give [2, 5], and a list holding only id 1
          // shows the empty toast.
          if (mediaSet.getId() > 1) {
            list.add(mediaSet);
          }
        }
        if (list.isEmpty()) {
          ToastUtil.show(activity, R.string.playlist_is_empty);
        } else {
          ActivityPlaylistEdit.start(activity, list);
        }

        return;

      case R.string.sort_by:
        new PlaylistSortMenu(activity).show(anchorView);
        return;
      case R.string.new_list:
        NewPlaylistDialog.newInstance(0, 0).show(activity.getDialogFragmentManager(), null);
        return;
      case R.string.list_backup:
        BackgroundExecutor.getExecutor().execute(new Runnable() {
          @Override
          public void run() {
            // The && skips the backup call when PlaylistBackup reports it is unavailable, and that
            // case shows the failed toast.
            boolean success = !PlaylistBackup.isUnavailable()
                && PlaylistBackup.backup(activity.getApplicationContext(), 0);
            ToastUtil.show(activity, success ? R.string.list_backup_succeed : R.string.list_backup_failed);
          }
        });

        return;
      case R.string.list_recovery:
        RecoveryListDialog.newInstance(0)
            .show(activity.getDialogFragmentManager(), null);
        return;
      case R.string.list_delete_empty:
        runnable = new Runnable() {
          @Override
          public void run() {
            // Playlists are loaded with getPlaylists(0, false, false), and the filter below edits
            // that returned list.
            List<MediaSet> playlist = MediaDatabase.getPlaylists(0, false, false);
            // keep only the empty user playlists
            ListUtils.removeIf(playlist, new ListUtils.Filter<MediaSet>() {
              @Override
              public boolean accept(MediaSet playlist) {
                // With id 1 empty, id 3 empty and id 4 holding 7 songs, only id 3 is left to
                // delete.
                return playlist.getId() == 1 || playlist.getCount() > 0;
              }
            });
            // Deletion and the AudioController refresh happen only when at least one empty
            // playlist remains.
            if (!playlist.isEmpty()) {
              MediaDatabase.removeMediaSets(playlist);
              ToastUtil.show(activity, R.string.delete_success);
              AudioController.getInstance().refresh();
            } else {
              ToastUtil.show(activity, R.string.list_delete_empty_failed);
            }
          }
        };
        break;
      case R.string.equalizer:
        AndroidUtil.start(activity, ActivityEqualizer.class);
        return;
      case R.string.drive_mode:
        ActivityDriveMode.start(activity);
        return;
      case R.string.video_left_menu_theme:
        SkinActivity.launch(activity, false);
        return;
      case R.string.video_left_menu_setting:
        AndroidUtil.start(activity, SettingActivity.class);
        return;
      default:
        return;
    }
    // Only the delete-empty case breaks to this point; every other case returns first.
    BackgroundExecutor.getExecutor().execute(runnable);
  }
}
