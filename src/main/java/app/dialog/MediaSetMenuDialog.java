/*
 * Popup menu of actions for one media set. getItems offers play and play-as-audio for every set,
 * and adds rename and delete unless the set's type is 3. bindItem first dismisses the popup, then
 * dispatches on the item's title string id. The two play actions load the set's items on a
 * background executor and return to the main thread to start playback or show an empty-list toast.
 * Rename and delete open dialog fragments built from the set.
 */
package app.dialog;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;

import executor.BackgroundExecutor;
import app.media.PlaybackHelper;
import app.media.VideoUtils;
import app.media.action.ActionParams;
import app.mediastore.MediaDatabase;
import app.player2.VideoPlaybackController;
import popup.MenuItem2;
import util.MainThreadExecutor;
import com.lb.library.ToastUtil;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

public class MediaSetMenuDialog extends AnchoredPopupDialog {
    private MediaSet mediaSet;

    public MediaSetMenuDialog(BaseActivity baseActivity, MediaSet mediaSet) {
        super(baseActivity, false);
        // Assigned after the superclass constructor returns and before init() is called.
        this.mediaSet = mediaSet;
        init();
    }

    @Override
    protected void bindItem(MenuItem2 menuItem2) {
        this.popupWindow.dismiss();
        androidx.fragment.app.DialogFragment dialog;
        switch (menuItem2.getTitleId()) {
            case R.string.play:
                BackgroundExecutor.getExecutor().execute(new Runnable() {
                    public void run() {
                        // The database query runs off the main thread. The resulting list is
                        // captured and read only inside the posted UI task.
                        final List items = MediaDatabase.getItemsInSet(1, mediaSet, true);
                        MainThreadExecutor.getInstance().post(new Runnable() {
                            public void run() {
                                if (items.isEmpty()) {
                                    ToastUtil.show(MediaSetMenuDialog.this.activity, R.string.video_list_is_empty);
                                } else {
                                    // The source tag is the display title derived from the set and
                                    // its first item. It is set before playback starts at index 0.
                                    VideoPlaybackController.getInstance().setSourceTag(VideoUtils.getDisplayTitle(mediaSet, (MediaItem) items.get(0)));
                                    PlaybackHelper.playAtIndex(MediaSetMenuDialog.this.activity, items, 0);
                                }
                            }
                        });
                    }
                });
                break;
            case R.string.play_as_audio:
                BackgroundExecutor.getExecutor().execute(new Runnable() {
                    public void run() {
                        final List<MediaItem> items = MediaDatabase.getItemsInSet(1, mediaSet, true);
                        MainThreadExecutor.getInstance().post(new Runnable() {
                            public void run() {
                                // Unlike play, this branch also guards against a null list and
                                // shows the same empty toast.
                                if (items != null && !items.isEmpty()) {
                                    VideoPlaybackController.getInstance().setSourceTag(VideoUtils.getDisplayTitle(mediaSet, items.get(0)));
                                    // Playback goes through playIfNotCurrent, with the first item
                                    // as the one to start.
                                    PlaybackHelper.playIfNotCurrent(MediaSetMenuDialog.this.activity, items, items.get(0));
                                    return;
                                }
                                ToastUtil.show(MediaSetMenuDialog.this.activity, R.string.video_list_is_empty);
                            }
                        });
                    }
                });
                break;
            case R.string.list_rename:
                // The rename and delete dialogs are shown through the activity's fragment manager
                // without a tag.
                dialog = NewPlaylistDialog.newInstanceWithSet(this.mediaSet, 1, 1);
                dialog.show(this.activity.getSupportFragmentManager(), null);
                break;
            case R.string.equize_edit_delete:
                dialog = CommonDialog.newInstanceWithData(3, new ActionParams().setSet(mediaSet));
                dialog.show(this.activity.getSupportFragmentManager(), null);
                break;
        }
    }

    @Override
    protected List<MenuItem2> getItems() {
        List<MenuItem2> list = new ArrayList<>();
        list.add(MenuItem2.create(R.string.play));
        list.add(MenuItem2.create(R.string.play_as_audio));
        if (this.mediaSet.getType() != 3) {
            list.add(MenuItem2.create(R.string.list_rename));
            list.add(MenuItem2.create(R.string.equize_edit_delete));
        }
        return list;
    }
}
