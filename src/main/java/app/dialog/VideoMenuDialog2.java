/*
 * Builds a popup menu of actions on a whole video set (folder): play, play as audio, hide, lock,
 * add to a playlist, rename, delete and share. Most actions load the set's items with
 * MediaDatabase.getItemsInSet on the TaskExecutor thread, then switch to MainThreadExecutor to
 * show dialogs, toasts or start playback. Hide, rename and delete pass the set straight to their
 * dialogs without loading any items. getItems fixes which entries are listed and in what order.
 */
package app.dialog;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.VideoPlayListActivity;

import app.ads.util.ShareUtils;
import app.media.PlaybackHelper;
import app.media.VideoUtils;
import app.media.action.ActionParams;
import app.mediastore.MediaDatabase;
import app.player2.VideoPlaybackController;
import popup.MenuItem2;
import app.task.TaskExecutor;
import util.MainThreadExecutor;
import com.lb.library.ToastUtil;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

public class VideoMenuDialog2 extends AnchoredPopupDialog {
    private MediaSet mediaSet;

    public VideoMenuDialog2(BaseActivity activity, MediaSet mediaSet) {
        // The true flag is passed unchanged to AnchoredPopupDialog.
        super(activity, true);
        this.mediaSet = mediaSet;
    }

    @Override
    protected void bindItem(MenuItem2 menuItem) {
        // Closes the popup first, so each action runs after the menu is gone.
        popupWindow.dismiss();
        switch (menuItem.getTextId()) {
            case R.string.add_to_list: {
                TaskExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        List<MediaItem> mediaItemList = MediaDatabase.getItemsInSet(1, mediaSet, true);
                        VideoPlayListActivity.startWithItems(activity, mediaItemList);
                    }
                });
                break;
            }
            case R.string.hide_from_list: {
                VideoDialogs.showHideVideoListDialog(activity, mediaSet);
                break;
            }
            case R.string.lock_in_private_folder: {
                TaskExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        final List<MediaItem> mediaItemList = MediaDatabase.getItemsInSet(1, mediaSet, true);
                        MainThreadExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                VideoDialogs.showLockMediaDialog(activity, (ArrayList<MediaItem>) mediaItemList, 1);
                            }
                        });
                    }
                });
                break;
            }
            case R.string.play: {
                TaskExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        final List<MediaItem> mediaItemList = MediaDatabase.getItemsInSet(1, mediaSet, true);
                        MainThreadExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                // An empty set only shows a toast; otherwise the source tag is
                                // taken from the set and its first item, and playback starts at
                                // index 0.
                                if (mediaItemList.isEmpty()) {
                                    ToastUtil.show(activity, R.string.video_list_is_empty);
                                } else {
                                    VideoPlaybackController.getInstance().setSourceTag(VideoUtils.getDisplayTitle(mediaSet, mediaItemList.get(0)));
                                    PlaybackHelper.playAtIndex(activity, mediaItemList, 0);
                                }
                            }
                        });
                    }
                });
                break;
            }
            case R.string.play_as_audio: {
                TaskExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        final List<MediaItem> mediaItemList = MediaDatabase.getItemsInSet(1, mediaSet, true);
                        MainThreadExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (mediaItemList.isEmpty()) {
                                    ToastUtil.show(activity, R.string.video_list_is_empty);
                                } else {
                                    VideoPlaybackController.getInstance().setSourceTag(VideoUtils.getDisplayTitle(mediaSet, mediaItemList.get(0)));
                                    // Play-as-audio starts from the first item through
                                    // playIfNotCurrent instead of playAtIndex.
                                    PlaybackHelper.playIfNotCurrent(activity, mediaItemList, mediaItemList.get(0));
                                }
                            }
                        });
                    }
                });
                break;
            }
            case R.string.rename: {
                VideoDialogs.showRenameFolderDialog(activity, mediaSet);
                break;
            }
            case R.string.share: {
                TaskExecutor.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Share is the only action that passes false as the third argument to
                        // getItemsInSet.
                        final List<MediaItem> mediaItemList = MediaDatabase.getItemsInSet(1, mediaSet, false);
                        MainThreadExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                ShareUtils.shareItems(activity, mediaItemList);
                            }
                        });
                    }
                });
                break;
            }
            case R.string.video_delete: {
                // Delete goes through CommonDialog with type 1 and the set packed in ActionParams.
                CommonDialog.newInstanceWithData(1, new ActionParams().setSet(mediaSet)).show(activity.getSupportFragmentManager(), null);
                break;
            }
        }
    }

    @Override
    protected List<MenuItem2> getItems() {
        // Menu entries are listed in exactly this order.
        List<MenuItem2> menuItems = new ArrayList<>();
        menuItems.add(MenuItem2.create(R.string.play));
        menuItems.add(MenuItem2.create(R.string.play_as_audio));
        menuItems.add(MenuItem2.create(R.string.hide_from_list));
        menuItems.add(MenuItem2.create(R.string.lock_in_private_folder));
        menuItems.add(MenuItem2.create(R.string.add_to_list));
        menuItems.add(MenuItem2.create(R.string.rename));
        menuItems.add(MenuItem2.create(R.string.video_delete));
        menuItems.add(MenuItem2.create(R.string.share));
        return menuItems;
    }
}
