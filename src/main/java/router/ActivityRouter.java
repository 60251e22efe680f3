/*
 * Plays media that another app hands over in an intent. Off the main thread, route resolves the
 * uri to a file path and builds a MediaItem, then starts playback on the main thread. Each outcome
 * is posted as an IntentResultEvent: 1 with the played item (or an empty item when there is no
 * uri), 2 when no path is found, and 0 when the path is not a file.
 */
package router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.mediaplayer.entity.MediaItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.media.VideoUtils;
import app.audio.AudioController;
import app.player2.VideoPlaybackController;
import bus.EventBus;
import executor.ThreadPool;
import intents.IntentResultEvent;
import util.MainThreadExecutor;

/**
 * Resolves a play intent from another app (a file or content uri) off the main thread, queues the
 * item with the other videos of its folder and posts an {@link IntentResultEvent}.
 */
public final class ActivityRouter {
    private static final ActivityRouter INSTANCE = new ActivityRouter();

    private ActivityRouter() {
    }

    public static ActivityRouter getInstance() {
        return INSTANCE;
    }

    /**
     * Checks a permission the app asks for by code (32: posting notifications, needed from
     * Android 13); the result's code is 0 when it is held.
     */
    public result.RouteResult checkPermission(Activity activity, int type) {
        result.RouteResult result = new result.RouteResult();
        // From Android 13 the list holds POST_NOTIFICATIONS, and on earlier versions it is empty.
        result.permissions = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU
                ? new String[]{"android.permission.POST_NOTIFICATIONS"} : new String[0];
        result.code = com.lb.library.permission.PermissionHelper.hasPermissions(activity, result.permissions) ? 0 : 1;
        return result;
    }

    public static void route(final Activity activity, final Intent intent) {
        final Context context = activity.getApplicationContext();
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final Uri uri = intent.getData();
                if (uri == null) {
                    EventBus.getInstance().post(new IntentResultEvent(1, MediaItem.createEmpty(0)));
                    return;
                }
                // A file uri carries the path itself. Any other scheme, such as content, is looked
                // up in the media store by queryPath.
                String path = "file".equals(uri.getScheme()) ? uri.getPath() : queryPath(context, uri);
                if (path == null) {
                    EventBus.getInstance().post(new IntentResultEvent(2, null));
                    return;
                }
                File file = new File(path);
                // isFile is false both for a missing path and for a directory, and both are
                // reported with code 0.
                if (!file.isFile()) {
                    EventBus.getInstance().post(new IntentResultEvent(0, null));
                    return;
                }
                final MediaItem item = new MediaItem(-1);
                item.setPath(path);
                item.setTitle(file.getName());
                item.setSize(file.length());
                // The type is 0 only when the MIME type starts with audio/. A missing type counts
                // as video (1).
                item.setMediaType(intent.getType() != null && intent.getType().startsWith("audio/") ? 0 : 1);
                // The folder's videos from the library when they hold this file, else the file alone.
                final List<MediaItem> items = new ArrayList<>();
                MediaItem queued = item;
                // If a folder item has the same path, queued becomes that library item and items
                // keeps the whole folder. For example, a folder holding a.mp4, b.mp4 and c.mp4
                // with path b.mp4 plays b within all three.
                if (item.isVideo()) {
                    for (MediaItem folderItem : VideoUtils.getFolderItems(item)) {
                        if (path.equals(folderItem.getPath())) {
                            queued = folderItem;
                        }
                        items.add(folderItem);
                    }
                }
                // This is a reference comparison. It is true only when no folder item matched, and
                // then the folder items already added are dropped.
                if (queued == item) {
                    items.clear();
                    items.add(item);
                }
                final MediaItem playItem = queued;
                MainThreadExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (playItem.isVideo()) {
                            VideoPlaybackController.getInstance().playItemInList(items, playItem, true);
                        } else {
                            // When the intent's item is not a video, items holds only that item,
                            // so index 0 plays it.
                            AudioController.getInstance().playList(items, 0);
                        }
                        EventBus.getInstance().post(new IntentResultEvent(1, playItem));
                    }
                });
            }
        });
    }

    /** The file path the media store holds for a content uri, or null. */
    private static String queryPath(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            // Gives the first row's DATA column. A null cursor or no rows gives null, which route
            // reports with code 2.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } catch (RuntimeException e) {
            // Provider failures that throw a RuntimeException are also reported as null.
            return null;
        }
    }
}
