/*
 * Builds the popup for one media set, and the entries shown depend on the set's id and on whether
 * the host is MainActivity. In bindItem each case either acts at once and returns, or assigns a
 * Runnable and breaks. The only step after the switch hands that Runnable to BackgroundExecutor,
 * which is where each set-content query starts.
 */
package app.menu;

import android.text.TextUtils;

import com.prisario.mediaplayer.entity.AlbumData;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityDriveMode;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.ActivityEqualizer;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.ActivityPlaylistSelect;
import com.prisario.music.activity.SettingActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.SkinActivity;
import com.lb.library.AndroidUtil;

import app.media.action.ActionParams;
import androidx.core.content.pm.ShortcutManagerCompat;
import executor.BackgroundExecutor;
import app.mediastore.MediaDatabase;
import app.dialog.AlbumArtworkDialog;
import app.dialog.AnchoredPopup;
import app.dialog.CommonDialog;
import app.dialog.NewPlaylistDialog;
import app.ads.util.ShareUtils;
import app.ads.util.ShortcutUtil;
import app.audio.AudioController;

import free.online.hd.video.player.R;

import popup.MenuItem2;

import java.util.ArrayList;
import java.util.List;

import app.media.ClickGuard;
import util.MainThreadExecutor;
import com.lb.library.ToastUtil;

/**
 * Popup for one media set. The set's id decides which entries appear. Entries that need the set's
 * items query on DatabaseExecutor and post the result back through MainThreadExecutor.
 */
public class MediaSetMenuHandler extends AnchoredPopup {
    /**
     * Must be assigned before init, since getItems tests its id to choose the entries.
     */
    private MediaSet mediaSet;

    public MediaSetMenuHandler(BaseActivity activity, MediaSet set) {
        super(activity, false);
        this.mediaSet = set;
        // the items depend on mediaSet, so they are built after it is set
        init();
    }

    @Override
    protected List<MenuItem2> getItems() {
        ArrayList<MenuItem2> list = new ArrayList<>();

        list.add(MenuItem2.create(R.string.select));
        list.add(MenuItem2.create(R.string.shuffle_all));

        // Sets with id -1 lose play next, queue, add to list and the home screen shortcut.
        boolean isRealSet = mediaSet.getId() != -1;
        if (isRealSet) {
            list.add(MenuItem2.create(R.string.play_next));
        }

        // Only ids of 1 and above can take added songs.
        if (mediaSet.getId() >= 1) {
            list.add(MenuItem2.create(R.string.add_songs));
        }
        // Every id except -2 and -11 gets a sort submenu.
        if (mediaSet.getId() != -2 && mediaSet.getId() != -11) {
            list.add(MenuItem2.createSubMenu(R.string.sort_by));
        }

        // The rename rule uses above 1, not 1 and above: id 1 gets add songs but no rename, while
        // id 2 gets both.
        if (mediaSet.getId() == -5
                || mediaSet.getId() == -4
                || mediaSet.getId() == -8
                || mediaSet.getId() > 1) {
            list.add(MenuItem2.create(R.string.rename));
        }

        // Artwork management is offered only for ids -5, -4, -8 and -6.
        if (mediaSet.getId() == -5
                || mediaSet.getId() == -4
                || mediaSet.getId() == -8
                || mediaSet.getId() == -6) {
            list.add(MenuItem2.create(R.string.dlg_manage_artwork));
        }
        // This is the same test as isRealSet, so queue and add to list appear together with play
        // next.
        if (mediaSet.getId() != -1) {
            list.add(MenuItem2.create(R.string.add_to_queue));
            list.add(MenuItem2.create(R.string.add_to_list));
        }

        // The shortcut also needs the launcher to support pinned shortcuts, as reported by
        // ShortcutManagerCompat.
        if (isRealSet && ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
            list.add(MenuItem2.create(R.string.add_to_home_screen));
        }

        // The clear entry appears only when ShareUtils gives a non-empty display name for the set,
        // and that name becomes its summary.
        String displayName = ShareUtils.getSetDisplayName(activity, mediaSet);
        if (!TextUtils.isEmpty(displayName)) {
            list.add(MenuItem2.create(R.string.clear).setSummary(displayName));
        }

        // The app-wide entries are added only when the host activity is MainActivity.
        if (activity instanceof MainActivity) {
            list.add(MenuItem2.create(R.string.equalizer));
            list.add(MenuItem2.create(R.string.drive_mode));
            list.add(MenuItem2.create(R.string.video_left_menu_theme));
            list.add(MenuItem2.create(R.string.video_left_menu_setting));
        }

        return list;
    }

    @Override
    protected void bindItem(MenuItem2 item) {
        dismiss();
        // Every path that reaches the execute call after the switch must assign this; each case
        // either sets it and breaks or returns.
        Runnable runnable;
        switch (item.getId()) {
            case R.string.select:
                if (mediaSet == null) {
                    ToastUtil.show(activity, R.string.list_is_empty);
                } else {
                    ActivityEdit.start(activity, mediaSet, null);
                }
                return;
            case R.string.shuffle_all:
                AudioController.getInstance().shufflePlay(mediaSet, null);
                return;
            // Items are read with getItemsInSet(0, mediaSet, true), and the AudioController insert
            // is posted to the main thread.
            case R.string.play_next:
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The item query runs on the database thread, and the player call runs on
                        // the main thread through MainThreadExecutor.
                        final List<MediaItem> items = MediaDatabase.getItemsInSet(0, mediaSet, true);
                        MainThreadExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                AudioController.getInstance().insertNextItems(items);
                            }
                        });
                    }
                };
                break;
            case R.string.rename:
                // Rename reuses the playlist dialog, built from the set with arguments 1 and 0.
                NewPlaylistDialog.newInstanceWithSet(mediaSet, 1, 0)
                        .show(activity.getDialogFragmentManager(), null);
                return;

            case R.string.dlg_manage_artwork:
                AlbumArtworkDialog.newInstance(new AlbumData(mediaSet)).show(activity.getDialogFragmentManager(), null);
                return;

            case R.string.add_songs:
                ActivityMusicSelect.start(activity, mediaSet);
                return;

            case R.string.sort_by:
                // The sort submenu receives the set and opens at the anchor of the dismissed
                // popup.
                new MediaSortMenu(activity, mediaSet).show(anchorView);
                return;
            case R.string.add_to_queue:
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        final List<MediaItem> items = MediaDatabase.getItemsInSet(0, mediaSet, true);
                        MainThreadExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                // An empty result only shows a toast; for 12 items the
                                // enqueue_msg_count text is formatted with 12 before the items are
                                // queued.
                                if (items.size() == 0) {
                                    ToastUtil.show(activity, R.string.list_is_empty);
                                } else {
                                    ToastUtil.showText(activity, activity.getString(R.string.enqueue_msg_count, items.size()));
                                    AudioController.getInstance().enqueueItems(items);
                                }
                            }
                        });
                    }
                };
                break;
            case R.string.add_to_list:
                // When ClickGuard refuses the click, the method returns before any runnable is
                // made, so nothing is queried.
                if (ClickGuard.isClickAllowed()) {
                    runnable = new Runnable() {
                        @Override
                        public void run() {
                            final List<MediaItem> items = MediaDatabase.getItemsInSet(0, mediaSet, true);
                            MainThreadExecutor.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (items.size() == 0) {
                                        ToastUtil.show(activity, R.string.list_is_empty);
                                    } else {
                                        // The picker gets the loaded items directly, not the set.
                                        ActivityPlaylistSelect.start(activity, items, 0);
                                    }

                                }
                            });
                        }
                    };
                } else {
                    return;
                }
                break;

            case R.string.add_to_home_screen:
                ShortcutUtil.addToHomeScreen(activity, mediaSet);
                return;
            case R.string.clear:
                // Only the item count is queried, and the confirm dialog (CommonDialog type 4 with
                // the set) opens only when that count is not zero.
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        final int count = MediaDatabase.getSetItemCount(mediaSet);
                        MainThreadExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (count == 0) {
                                    ToastUtil.show(activity, R.string.list_is_empty);
                                } else {
                                    CommonDialog.newInstanceWithData(4,
                                            new ActionParams().setSet(mediaSet)).show(activity.getDialogFragmentManager(), null);
                                }
                            }
                        });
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
            // Unknown ids return here, so they never reach the execute call.
            default:
                return;
        }
        // The single background dispatch point for play next, queue, add to list and clear.
        BackgroundExecutor.execute(runnable);
    }
}
