/*
 * Removes one or more items from a media set after confirmation. setupDialog needs a set and
 * either an item or a list, and words the message for one item or for a count. onConfirm runs the
 * removal in the background, clears the favorite flag when the set id is 1, and then refreshes the
 * library and the player.
 */
package app.media.action;

import android.app.Activity;
import android.content.Context;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import free.online.hd.video.player.R;

import app.ads.util.MediaSetUtil;

import java.util.List;

import app.mediastore.MediaDatabase;
import executor.BackgroundExecutor;

import util.ListUtils;
import com.lb.library.ToastUtil;

import app.audio.AudioController;

import app.dialog.CommonDialog;

public class RemoveFromListAction extends MediaAction {

    public RemoveFromListAction(ActionParams params) {
        super(params);
    }

    @Override
    public void onConfirm(CommonDialog dialog) {
        dialog.dismiss();
        final Activity activity = dialog.getHostActivity();
        showWaiting(activity);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MediaSet set = params.getSet();
                List<MediaItem> mediaItems;
                // The list wins over the single item when both are set, while setupDialog prefers
                // the item for its wording.
                if (params.getItems() != null) {
                    mediaItems = params.getItems();
                } else {
                    mediaItems = ListUtils.asList(params.getItem());
                }
                // Removal is keyed by the set id together with the items of the list.
                MediaDatabase.removeItemsFromSet(set.getId(), mediaItems);
                // Set id 1 also gets the favorite flag cleared on each removed item, and the
                // player is handed the changed items.
                if (set.getId() == 1) {
                    for (MediaItem item : mediaItems) {
                        item.setFavorite(false);
                    }
                    AudioController.getInstance().updateItems(mediaItems);
                }
                // refreshLibrary posts the cache refresh to the main thread, since this code runs
                // in the background.
                refreshLibrary();
                ToastUtil.show(activity, R.string.succeed);
                AudioController.getInstance().refresh();
            }
        });
    }

    @Override
    public void onCancel(CommonDialog dialog) {

    }

    @Override
    public void setupDialog(CommonDialog dialog) {
        MediaItem mediaItem = params.getItem();
        MediaSet mediaSet = params.getSet();
        List<MediaItem> mediaItems = params.getItems();
        // Dismisses when there is no set, or when there is neither an item nor a list to remove.
        if ((mediaItem == null && mediaItems == null) || mediaSet == null) {
            dialog.dismiss();
            return;
        }

        Context context = dialog.getHostActivity();
        // A one-element list is worded like a single item. For example, one selected song names
        // its title, while three give the lowercase song-count text.
        if (mediaItem == null && mediaItems.size() == 1) {
            mediaItem = mediaItems.get(0);
        }
        dialog.setMessage(mediaItem != null ? context.getString(R.string.remove_song_from_list_msg, mediaItem.getTitle()) : context.getString(R.string.remove_songs_from_list_msg, MediaSetUtil.formatSongCount(mediaItems.size()).toLowerCase()));
        dialog.setTitle(R.string.remove);
        dialog.setOkText(R.string.remove);
    }
}
