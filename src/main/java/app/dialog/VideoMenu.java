/*
 * Builds the overflow menu for video screens and routes each choice to an action. The mode given
 * to the constructor decides which items appear and, for edit and sort, which screen or submenu
 * opens. Sort and view-as open further anchored popups at the same anchor. Playing the last video
 * queries the media database on a background thread and starts playback on the main thread.
 */
package app.dialog;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.VideoEditActivity;
import com.prisario.music.activity.video.VideoFolderEditActivity;
import com.prisario.music.activity.video.VideoSettingsActivity;
import com.lb.library.AndroidUtil;

import app.ads.util.AdManager;
import app.ads.util.MediaSetUtil;
import bus.EventBus;
import executor.BackgroundExecutor;
import app.media.PlaybackHelper;
import app.media.action.ActionParams;
import app.mediastore.MediaDatabase;
import app.model.VideoRefreshEvent;
import popup.MenuItem2;
import util.MainThreadExecutor;
import com.lb.library.ToastUtil;
import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

public class VideoMenu extends AnchoredPopup {
    /**
     * Read by both getMenuItems and onMenuItemClick; only the values 0, 1 and 2 are tested.
     */
    private int mode;

    public VideoMenu(BaseActivity context, int mode) {
        super(context, false);
        this.mode = mode;
        init();
    }

    @Override
    protected void onMenuItemClick(MenuItem2 menuItem) {
        // The popup is closed before any action, including the ones that open another popup.
        popupWindow.dismiss();
        switch (menuItem.getTextId()) {
            case R.string.menu_list_video_edit:
                // This lookup runs on the calling thread; an empty result shows a hint and opens
                // no edit screen.
                List<MediaItem> AllVideos = MediaDatabase.getItemsInSet(1, MediaSetUtil.createSongsSet(activity, -1), true);
                if (AllVideos.size()==0) {
                    ToastUtil.show(activity, R.string.no_video_file_tips_main);
                    return;
                }
                // Mode 0 edits the video set, and any other mode opens the folder edit screen.
                if (mode == 0) {
                    VideoEditActivity.start(activity, MediaSetUtil.createSongsSet(activity, -1));
                } else {
                    AndroidUtil.start(activity, VideoFolderEditActivity.class);
                }
                // Flags an ad as pending once the edit screen has been started.
                AdManager.setAdPending(true);
                break;
            case R.string.sort_by:
                // Mode 0 gets the popup sort menu and mode 1 the dialog version; mode 2 has no
                // sort item in getMenuItems.
                if (mode == 0) {
                    new VideoSortMenu(activity).show(anchorView);
                }
                if (mode == 1) {
                    new VideoSortMenuDialog(activity).show(anchorView);
                }
                break;
            case R.string.view_as:
                new ViewAsMenu(activity).show(anchorView);
                break;
            case R.string.video_left_menu_setting:
                AndroidUtil.start(activity, VideoSettingsActivity.class);
                break;
            case R.string.video_menu_refresh:
                EventBus.getInstance().post(new VideoRefreshEvent());
                break;
            case R.string.video_menu_last_play:
                // Both queries run off the main thread, and the results are handed back to the
                // main thread because they lead to a toast or to playback.
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        final List<MediaItem> recent = MediaDatabase.getItemsInSet(1, new MediaSet(-9), false);
                        final List<MediaItem> last = MediaDatabase.getItemsInSet(1, new MediaSet(-2), false);
                        MainThreadExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                if (last.isEmpty())  {
                                    ToastUtil.show(activity, R.string.none_last_play_video);
                                }
                                else  {
                                    // play within the recent list when it holds the last played video
                                    if (recent.isEmpty() || !recent.contains(last.get(0))) PlaybackHelper.playNow(activity, last, last.get(0));
                                    else PlaybackHelper.playNow(activity, recent, last.get(0));
                                }
                            }
                        });
                    }
                });
                break;
            case R.string.video_menu_remove_recent:
                CommonDialog.newInstanceWithData(4, new ActionParams().setSet(MediaSetUtil.createRecentPlaySet(activity, 1))).show(activity.getSupportFragmentManager(), null);
                break;
            default:
                break;
        }
    }

    @Override
    protected List<MenuItem2> getMenuItems() {
        // The resulting lists: mode 0 gives last play, edit, view as, sort, refresh and settings;
        // mode 1 drops view as; mode 2 gives last play, view as, remove recent and settings. Last
        // play is always first and settings always last.
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.of(R.string.video_menu_last_play));
        if (mode!=2) items.add(MenuItem2.of(R.string.menu_list_video_edit));
        if (mode!=1) items.add(MenuItem2.ofSubMenu(R.string.view_as));
        if (mode!=2) {
            items.add(MenuItem2.ofSubMenu(R.string.sort_by));
            items.add(MenuItem2.of(R.string.video_menu_refresh));
        }
        if (mode==2) {
            items.add(MenuItem2.of(R.string.video_menu_remove_recent));
        }
        items.add(MenuItem2.of(R.string.video_left_menu_setting));
        return items;
    }
}
