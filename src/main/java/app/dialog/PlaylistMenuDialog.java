/*
 * Builds the overflow menu for a video playlist screen and runs the chosen entry. getItems lists
 * add, select, view-as, an optional sort submenu and refresh. bindItem dismisses the popup, then
 * opens activities, shows a nested menu at the same anchor, posts a refresh event or plays the
 * most recent video. The playlist being shown is held in mediaSet.
 */
package app.dialog;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.ActivityAddVideoToPlayList;
import com.prisario.music.activity.video.VideoPlayListSeconderyEditActivity;
import com.prisario.music.activity.video.VideoSettingsActivity;
import com.lb.library.AndroidUtil;
import bus.EventBus;
import executor.BackgroundExecutor;
import app.media.PlaybackHelper;
import app.media.VideoUtils;
import app.mediastore.MediaDatabase;
import popup.MenuItem2;
import app.model.VideoRefreshEvent;
import util.MainThreadExecutor;
import com.lb.library.ToastUtil;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

public class PlaylistMenuDialog extends AnchoredPopup {
    private MediaSet mediaSet;

    public PlaylistMenuDialog(BaseActivity activity, MediaSet mediaSet) {
        super(activity, false);
        this.mediaSet = mediaSet;
        init();
    }

    @Override
    protected void bindItem(MenuItem2 item) {
        popupWindow.dismiss();
        switch (item.getTitleRes()) {
            case R.string.add_videos:
                ActivityAddVideoToPlayList.start(activity, mediaSet);
                break;
            case R.string.main_menu_select:
                // Select mode opens only when the set has items; this query runs on the calling
                // thread.
                List<MediaItem> list = MediaDatabase.getItemsInSet(1, mediaSet, false);
                if (list.isEmpty()) {
                    ToastUtil.show(activity, R.string.no_video_file_tips_main);
                } else {
                    VideoPlayListSeconderyEditActivity.start(activity, mediaSet);
                }
                break;
            case R.string.view_as:
                // Both submenus open at the same anchor view as this popup.
                new ViewAsMenu(activity).show(anchorView);
                break;
            case R.string.sort_by:
                new VideoSortMenu(activity).show(anchorView);
                break;
            case R.string.video_menu_last_play:
                // The recently played set -2 is queried off the main thread. Its first item and
                // the other items in that item's folder are passed to playNow back on the main
                // thread, so playback starts from that item within its folder.
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<MediaItem> list = MediaDatabase.getItemsInSet(1, new MediaSet(-2), true);
                        if (list.isEmpty()) {
                            ToastUtil.show(activity, R.string.none_last_play_video);
                        } else {
                            MediaItem item = list.get(0);
                            List<MediaItem> items = VideoUtils.getFolderItems(item);
                            MainThreadExecutor.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    PlaybackHelper.playNow(activity, items, item);
                                }
                            });
                        }
                    }
                });
                break;
            case R.string.video_menu_refresh:
                // Posts a VideoRefreshEvent on the bus; nothing is reloaded here.
                EventBus.getDefault().post(new VideoRefreshEvent());
                break;
            case R.string.video_left_menu_setting:
                AndroidUtil.start(activity, VideoSettingsActivity.class);
                break;
        }
    }

    @Override
    protected List<MenuItem2> getItems() {
        // Entries are created in display order, so the list order is the menu order.
        List<MenuItem2> list = new ArrayList<>();
        list.add(MenuItem2.create(R.string.add_videos));
        list.add(MenuItem2.create(R.string.main_menu_select));
        list.add(MenuItem2.createExpandable(R.string.view_as));
        // the recently played set (-2) has no sort option
        if (mediaSet.getId() != -2) {
            list.add(MenuItem2.createExpandable(R.string.sort_by));
        }
        list.add(MenuItem2.create(R.string.video_menu_refresh));
        return list;
    }
}
