/*
 * Deletes media items after the user confirms. setupDialog picks the message and decides whether
 * the extra delete option is visible. onConfirm resolves the targets and chooses a path. In clean
 * mode, a list whose first item has media type 1 goes to HideMediaUtils, and other lists go to a
 * MediaDeleteTask whose per-item results are written back to the database. Otherwise the items are
 * only rewritten with state 0. Both database paths end on the main thread with a toast, removal
 * from the player and an update of the host activity.
 */
package app.media.action;

import android.app.Activity;
import android.content.Context;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.video.VideoFolderEditActivity;
import com.prisario.music.activity.video.VideoPlayActivity;

import free.online.hd.video.player.R;

import java.util.Arrays;
import java.util.List;

import app.mediastore.MediaDatabase;
import executor.BackgroundExecutor;

import util.ListUtils;
import util.MainThreadExecutor;
import com.lb.library.ToastUtil;

import app.hidemedia3.HideMediaUtils;

import app.task.MediaDeleteTask;
import deletion.DeleteItemData;

import app.task.TaskExecutor;
import tasks.ResultItem;

import callback.OperationCallback;

import taskdata.TaskData;

import app.audio.AudioController;

import app.dialog.CommonDialog;

public class DeleteAction extends MediaAction {

    public DeleteAction(ActionParams params) {
        super(params);
    }

    @Override
    public void onConfirm(CommonDialog dialog) {
        dialog.dismiss();
        // A request carrying a list of sets is dismissed without deleting anything.
        if (params.getSets() != null) {
            return;
        }

        List<MediaItem> items;
        // Precedence is item, then set, then list. A single item is wrapped so that every path
        // below works on a list.
        if (params.getItem() != null) {
            items = ListUtils.asList(params.getItem());
        } else if (params.getSet() != null) {
            // A set is expanded to its items by querying the database on the thread that calls
            // onConfirm.
            items = MediaDatabase.getItemsInSet(params.getSet().getMediaType(), params.getSet(), false);
        } else {
            items = params.getItems();
        }
        // Files are deleted unless the option is shown and left unselected
        boolean cleanMode = !dialog.isExtraLayoutVisible() || dialog.getDeleteSelectView().isSelected();
        if (cleanMode) {
            // Only the first item's media type and hidden flag decide the route, so a mixed list
            // follows its first item. An empty list skips the check and goes to the task path.
            if (!items.isEmpty() && items.get(0).getMediaType() == 1) {
                // Passes type 1, the first item's hidden flag and true to HideMediaUtils; no toast
                // or player update is done from here.
                HideMediaUtils.removeMedia(dialog.getHostActivity(), items, 1, items.get(0).isHidden(), true);
            } else {
                deleteItemsWithDialog(dialog.getHostActivity(), items);
            }
        } else {
            // Without clean mode the items are only stored again in the database with state 0.
            deleteItemsDirect(dialog.getHostActivity(), items);
        }
    }

    /**
     * Starts a MediaDeleteTask over the items. The OperationCallback handles each result, and the
     * finish listener runs when the task reports completion with its failure count.
     */
    private void deleteItemsWithDialog(Activity activity, final List<MediaItem> items) {
        MediaDeleteTask.start(items, new OperationCallback() {
            @Override
            public void onResult(Context context, ResultItem<? extends TaskData> resultItem, boolean callback) {
                super.onResult(context, resultItem, callback);
                // Each result's data is a DeleteItemData, so the cast recovers the item that the
                // result belongs to.
                MediaItem item = ((DeleteItemData) resultItem.getData()).getMediaItem();
                // The callback flag selects the stored state: true writes 2, false writes 0. The
                // item is then saved back immediately.
                item.setState(callback ? 2 : 0);
                MediaDatabase.insertMediaItems(Arrays.asList(item));
            }
        }, new TaskExecutor.TaskFinishListener() {
            @Override
            public void onFinish(List<ResultItem<? extends TaskData>> resultItems, int failures) {
                ToastUtil.show(activity, R.string.delete_success);
                AudioController.getInstance().removeItems(items);
                // The host activity decides the follow-up. Edit screens clear their selection, the
                // video player screen is finished, and any other activity is left as it is.
                if (activity instanceof ActivityEdit) {
                    ((ActivityEdit) activity).clearSelection();
                } else if (activity instanceof VideoPlayActivity) {
                    ((VideoPlayActivity) activity).finish();
                } else if (activity instanceof VideoFolderEditActivity) {
                    ((VideoFolderEditActivity) activity).clearSelection();
                }
            }
        });
    }

    private void deleteItemsDirect(Activity activity, final List<MediaItem> items) {
        // The waiting dialog is shown, and every item is set to state 0 on this thread, before the
        // background write that stores them.
        showWaiting(activity);
        for (MediaItem item : items) {
            item.setState(0);
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MediaDatabase.insertMediaItems(items);
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh and feedback run on the main thread after the write, with the
                        // same activity handling as the task path.
                        refreshLibrary();
                        ToastUtil.show(activity, R.string.delete_success);
                        AudioController.getInstance().removeItems(items);
                        if (activity instanceof ActivityEdit) {
                            ((ActivityEdit) activity).clearSelection();
                        } else if (activity instanceof VideoPlayActivity) {
                            ((VideoPlayActivity) activity).finish();
                        } else if (activity instanceof VideoFolderEditActivity) {
                            ((VideoFolderEditActivity) activity).clearSelection();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onCancel(CommonDialog dialog) {

    }

    @Override
    public void setupDialog(CommonDialog dialog) {
        Context activity = dialog.getHostActivity();
        // A single item shows the delete option only when the item is not hidden, and its title
        // appears in the message.
        if (params.getItem() != null) {
            dialog.setExtraLayoutVisible(!params.getItem().isHidden());
            dialog.setMessage(activity.getString(R.string.delete_file_tip, params.getItem().getTitle()));
        } else if (params.getSet() == null) {
            List<MediaItem> items = params.getItems();
            dialog.setExtraLayoutVisible(true);
            // flag holds the first item's media type: 0 picks the music message and any other
            // value the video message. An empty list keeps 0 and leaves the option visible.
            int flag = 0;
            if (!items.isEmpty()) {
                flag = items.get(0).getMediaType();
                dialog.setExtraLayoutVisible(!items.get(0).isHidden());
            }
            dialog.setMessage(flag == 0 ? R.string.delete_musics : R.string.delete_video);
        } else {
            // Set id -14 hides the option. The message depends on the set's media type: 0 uses the
            // album text, anything else the video-folder text.
            dialog.setExtraLayoutVisible(params.getSet().getId() != -14);
            dialog.setMessage(activity.getString(params.getSet().getMediaType() == 0 ? R.string.dlg_delete_album_tip : R.string.delete_video_folder_message, params.getSet().getName()));
        }
        dialog.setTitle(R.string.video_delete);
        dialog.setOkText(R.string.video_delete);
    }
}
