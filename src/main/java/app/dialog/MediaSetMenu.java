/*
 * A popup menu for a media set that offers last-played playback, batch editing, sub-menus for view
 * mode and sort order, and a refresh. Picking any entry dismisses the popup first. The sort and
 * view entries then open a further popup at the same anchor, while the others act directly.
 * Last-played reads two stored lists on a background thread and starts playback on the main
 * thread.
 */
package app.dialog;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.VideoEditActivity;

import app.ads.util.AdManager;
import executor.BackgroundExecutor;
import bus.EventBus;
import app.media.PlaybackHelper;
import app.mediastore.MediaDatabase;
import popup.MenuItem2;
import app.popup.PopupMenu;
import app.model.VideoRefreshEvent;
import util.MainThreadExecutor;
import com.lb.library.ToastUtil;
import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

public class MediaSetMenu extends AnchoredPopup
{
    private MediaSet mediaSet;

    public MediaSetMenu(BaseActivity activity, MediaSet set)
    {
        super(activity, false);
        this.mediaSet = set;
        init();
    }

    @Override
    protected List<MenuItem2> getMenuItems()
    {
        List<MenuItem2> items = new ArrayList<>();
        items.add(MenuItem2.create(R.string.video_menu_last_play));
        items.add(MenuItem2.create(R.string.menu_list_video_edit));
        items.add(MenuItem2.createWithSubmenu(R.string.view_as));
        items.add(MenuItem2.createWithSubmenu(R.string.sort_by));
        items.add(MenuItem2.create(R.string.video_menu_refresh));
        return items;
    }

    @Override
    protected void onMenuItemClick(MenuItem2 item)
    {
        this.popupWindow.dismiss();
        PopupMenu<BaseActivity> popupMenu = null;
        switch (item.getTitleRes())
        {
            case R.string.menu_list_video_edit:
                // The editor opens only when the set has at least one item, and the ad flag is set
                // after the editor activity is started.
                if (MediaDatabase.getItemsInSet(1, this.mediaSet, true).size() == 0)
                {
                    ToastUtil.show(this.activity, R.string.no_video_file_tips_main);
                    return;
                } else {
                    VideoEditActivity.start(this.activity, this.mediaSet);
                    AdManager.setAdPending(true);
                    return;
                }
            case R.string.sort_by:
                // The sub-menu cases break out of the switch to reach the shared show call. Every
                // other case returns, so popupMenu is non-null at that call.
                popupMenu = new VideoSortMenu(this.activity);
                break;
            case R.string.video_menu_last_play:
                BackgroundExecutor.getExecutor().execute(new Runnable()
                {
                    public void run()
                    {
                        // Both database reads run on the executor thread, and only the handling of
                        // their results is posted to the main thread.
                        final List<MediaItem> recentList = MediaDatabase.getItemsInSet(1, new MediaSet(-9), false);
                        final List<MediaItem> playedList = MediaDatabase.getItemsInSet(1, new MediaSet(-2), false);

                        MainThreadExecutor.getInstance().post(new Runnable()
                        {
                            public void run()
                            {
                                if (playedList.isEmpty())
                                {
                                    ToastUtil.show(MediaSetMenu.this.activity, R.string.none_last_play_video);
                                    return;
                                }
                                // play within the recent list when it holds the last played item
                                List<MediaItem> list;
                                MediaItem playItem;
                                // For example, if the played list starts with item A and A is in
                                // the recent list, playback queues the whole recent list and
                                // starts at A. Otherwise it queues the played list from its first
                                // entry.
                                if (!recentList.isEmpty() && recentList.contains(playedList.get(0))) {
                                    list = recentList;
                                    playItem = playedList.get(0);
                                } else {
                                    list = playedList;
                                    playItem = list.get(0);
                                }
                                PlaybackHelper.playNow(MediaSetMenu.this.activity, list, playItem);
                            }
                        });
                    }
                });
                return;
            case R.string.video_menu_refresh:
                // Refresh only posts an event; subscribers to VideoRefreshEvent handle it.
                EventBus.getInstance().post(new VideoRefreshEvent());
                return;
            case R.string.view_as:
                popupMenu = new ViewAsMenu(this.activity);
                break;
            default:
                return;
        }
        popupMenu.show(this.anchorView);
    }
}
