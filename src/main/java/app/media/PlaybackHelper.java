/*
 * Starts playback of a chosen MediaItem from a list through the shared VideoPlaybackController
 * singleton, and in most paths opens VideoPlayActivity. Each method also queues
 * MediaDatabase.hasItemsRemoved(items) on BackgroundExecutor. That task is submitted right away,
 * so it can run before playback begins, especially where playback waits on an ad callback.
 */
package app.media;

import media.NetworkChecker;
import android.content.Context;
import android.text.TextUtils;

import app.player2.VideoPlaybackController;
import app.player.SurfaceDisplay;
import app.mediastore.MediaDatabase;
import app.ads.util.AdManager;
import executor.BackgroundExecutor;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.activity.video.VideoPlayActivity;

import java.util.List;

public class PlaybackHelper {

    /**
     * Playback and the activity launch happen on the calling thread before the background task.
     * The source tag is set only later, off that thread, from the item's display title.
     */
    public static void playNow(final Context context, final List<MediaItem> items, final MediaItem item) {
        VideoPlaybackController.getInstance().playItemInList(items, item, true);
        VideoPlayActivity.launchVideo(context, true, false);
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            public void run() {
                VideoPlaybackController.getInstance().setSourceTag(VideoUtils.getDisplayTitle(null, item));
                MediaDatabase.hasItemsRemoved(items);
            }
        });
    }

    public static void playIfNotCurrent(final Context context, final List<MediaItem> items, final MediaItem item) {
        // The display is replaced synchronously, before the background check, so the controller
        // uses the default surface whatever the check decides.
        VideoPlaybackController.getInstance().setDisplay(SurfaceDisplay.createDefaultDisplay());
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Restarts only when the item is not the current one or nothing is playing;
                // tapping the item that is already playing leaves it running.
                if (!(VideoPlaybackController.getInstance().isCurrentItem(item) && VideoPlaybackController.getInstance().isPlaying())) {
                    VideoPlaybackController.getInstance().playItemInList(items, item, true);
                    MediaDatabase.hasItemsRemoved(items);
                }
            }
        });
    }

    public static void playAtIndex(final Context context, final List<MediaItem> items, final int index) {
        // With display type 2, both the ad and the activity launch are skipped. With any other
        // type, playback starts only when AdManager invokes the callback. The cast requires
        // context to be a BaseActivity, or it throws ClassCastException.
        if (VideoPlaybackController.getInstance().getDisplay().getDisplayType() != 2) {
            AdManager.showFeaturesAdWithCallback((BaseActivity) context, true, new Runnable() {
                @Override
                public void run() {
                    VideoPlaybackController.getInstance().playListAt(items, index, true);
                    VideoPlayActivity.launchVideo(context, true, false);
                    if (context instanceof MainActivity) {
                        AdManager.setAdPending(true);
                    }
                }
            });
        } else {
            MediaItem currentItem = VideoPlaybackController.getInstance().getCurrentItem();
            // items.get(index) throws for an index outside the list.
            MediaItem playItem = items.get(index);
            // With no current item nothing starts here, and with the same path the current
            // playback is kept.
            if (currentItem != null && !TextUtils.equals(currentItem.getPath(), playItem.getPath())) {
                VideoPlaybackController.getInstance().playItemInList(items, playItem, true);
            }
        }
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MediaDatabase.hasItemsRemoved(items);
            }
        });
    }

    public static void playItem(final Context context, final List<MediaItem> items, final MediaItem item) {
        int displayType = VideoPlaybackController.getInstance().getDisplay().getDisplayType();
        boolean play360 = displayType == 2;
        // Without a network connection, the type-2 case falls back to the ad-and-launch path
        // below.
        if (play360 && !NetworkChecker.isNetworkAvailable(context)) {
            play360 = false;
        }
        if (!play360) {
            AdManager.showFeaturesAdWithCallback((BaseActivity) context, true, new Runnable() {
                @Override
                public void run() {
                    VideoPlaybackController.getInstance().playItemInList(items, item, true);
                    VideoPlayActivity.launchVideo(context, true, false);
                    if (context instanceof MainActivity) {
                        AdManager.setAdPending(true);
                    }
                }
            });
        } else {
            MediaItem currentItem = VideoPlaybackController.getInstance().getCurrentItem();
            if (currentItem != null && !TextUtils.equals(currentItem.getPath(), item.getPath())) {
                VideoPlaybackController.getInstance().playItemInList(items, item, true);
            }
        }
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MediaDatabase.hasItemsRemoved(items);
            }
        });
    }

}
