/*
 * Loads lyrics for a MediaItem into a LyricView and keeps an item's lyric path in step across
 * MediaDatabase, LyricCache and the audio and video controllers. Both show methods send a new
 * LyricRequest through loadLyric, and they differ only in how their callback turns a LyricResult
 * into a LyricDisplay. loadLyric asks the callback first and answers id -1 and cache hits at once;
 * otherwise it calls onLoadStart and passes the callback to LyricFetcher. The rename methods set
 * the path on the item, write it to the database and update the matching controller, and
 * renameMatchingItems does this for every item holding the old path.
 */
package app.lyric2;

import android.view.View;

import app.audio.AudioController;
import bus.EventBus;
import app.dialog.LyricSearchDialog;
import event.MediaSelectedEvent;
import app.lyric.LyricInfo;
import app.lyricdata.LyricResult;
import app.lyricload.LyricCache;
import app.lyricload.LyricCallback;
import app.lyricload.LyricFetcher;
import app.lyricload.LyricRequest;
import app.lyricload.LyricResults;
import app.lyricload.LyricViewCallback;
import app.lyricview.LyricDisplay;
import app.lyricview.TextLyricDisplay;
import executor.BackgroundExecutor;
import app.mediastore.MediaDatabase;
import app.player2.MusicQueue;
import app.player2.VideoPlaybackController;
import util.MainThreadExecutor;
import com.lb.library.ToastUtil;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.model.lrc.view.LyricView;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * All members are static, and the class keeps no state of its own.
 */
public class LyricLoader {
    /**
     * 显示没有歌词的提示信息。
     *
     * @param lyricView 用于显示歌词的视图。
     * @param item      媒体项，包含歌词加载所需的信息。
     */
    public static void showNoLyricHint(final LyricView lyricView, final MediaItem item) {
        // Runs the full load path, but every result ends as a text hint. STATE_LOADED picks
        // no_lrc_3, and any other state picks no_lrc_1.
        loadLyric(new LyricRequest(item), new LyricViewCallback(lyricView) {
            // Unlike showLyric, this override never calls buildDefaultDisplay, so every state
            // yields a TextLyricDisplay with no click listener.
            @Override
            public LyricDisplay buildDisplay(LyricView lyricView, LyricResult result) {
                // 根据歌词状态显示不同的提示信息。
                return new TextLyricDisplay(
                        lyricView.getContext().getString(
                                result.getState() == LyricResult.STATE_LOADED ? R.string.no_lrc_3 : R.string.no_lrc_1));
            }
        });
    }

    /**
     * 加载并显示歌词，加载失败时显示提示。
     *
     * @param lyricView 用于显示歌词的视图。
     * @param item      媒体项，包含歌词加载所需的信息。
     */
    public static void showLyric(final LyricView lyricView, final MediaItem item) {
        // Each call creates a new anonymous callback that captures lyricView and item for the
        // click handler below.
        loadLyric(new LyricRequest(item), new LyricViewCallback(lyricView) {
            @Override
            public LyricDisplay buildDisplay(LyricView lyricView, LyricResult result) {
                // STATE_LOADED falls back to the default display, with no failure text or click
                // handler.
                if (result.getState() == LyricResult.STATE_LOADED) {
                    return super.buildDefaultDisplay(lyricView, result);
                }
                // Any state other than STATE_LOADED shows the failure text, and tapping it decides
                // what to do from the item at the moment of the tap.
                return new TextLyricDisplay(
                        lyricView.getContext().getString(R.string.lyric_load_failed),
                        new View.OnClickListener() {
                            // The tap does nothing when the id is not -1 and the view's context is
                            // not a BaseActivity, because the dialog needs that activity's support
                            // FragmentManager.
                            @Override
                            public void onClick(View view) {
                                // Id -1 is the same value that loadLyric answers at once; here it
                                // shows a list_is_empty toast instead of opening the search
                                // dialog.
                                if (item.getId() == -1) {
                                    ToastUtil.show(lyricView.getContext(), R.string.list_is_empty);
                                } else if (lyricView.getContext() instanceof BaseActivity) {
                                    // 显示歌词搜索对话框。
                                    LyricSearchDialog.newInstance(item)
                                            .show(((BaseActivity) lyricView.getContext()).getSupportFragmentManager(),
                                                    null);
                                }
                            }
                        });
            }
        });
    }

    /**
     * The order matters: shouldLoad gates everything, then comes the id -1 check, then the cache.
     * So the cache is never consulted for id -1, and onLoadStart fires only on a cache miss.
     */
    private static void loadLyric(LyricRequest request, LyricCallback callback) {
        // A false answer ends the call with no callback at all, neither onLoadStart nor
        // onLyricLoaded.
        if (!callback.shouldLoad(request)) {
            return;
        }
        // 媒体ID为-1时直接返回状态为1的结果。
        if (request.getMediaId() == -1) {
            // Answers synchronously on the caller's thread, before any cache lookup.
            callback.onLyricLoaded(request, LyricResults.ofState(LyricInfo.TYPE_NO_ITEM));
            return;
        }
        // 先查询缓存，未命中时再加载歌词。
        LyricResult cached = LyricCache.get(request);
        // A cache hit also answers synchronously and skips onLoadStart.
        if (cached != null) {
            callback.onLyricLoaded(request, cached);
        } else {
            callback.onLoadStart(request);
            // From here on, delivering the result is up to LyricFetcher, which receives the
            // callback; loadLyric itself returns without a result.
            LyricFetcher.load(request, callback);
        }
    }

    /**
     * 在后台线程中把歌词路径等于旧值的媒体项更新为新值。
     *
     * @param i 根据此参数选择进行操作的媒体列表类型。
     * @param s 要匹配的旧值。
     * @param s2 新值。
     * @param runnable 更新完成后执行的任务，可为null。
     */
    public static void renameMatchingItems(final int i, final String s, final String s2, final Runnable runnable) {
        // The method returns at once, and the query, the matching and the database writes all run
        // inside the submitted Runnable.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // 根据i的值，查询不同类型的媒体列表。
                final List<MediaItem> mediaItems;
                // Only 0 selects list type 0; every other value, such as 2, queries type 1.
                if (i == 0) {
                    mediaItems = MediaDatabase.getItemsInSet(0, new MediaSet(-1), false);
                } else {
                    mediaItems = MediaDatabase.getItemsInSet(1, new MediaSet(-1), false);
                }
                // Collects only the items whose path was changed, and the main-thread step reads
                // it; an empty list is still passed to updateItems.
                final ArrayList arrayList = new ArrayList();
                // 遍历媒体列表，更新所有匹配旧值的媒体项。
                for (MediaItem mediaItem : mediaItems) {
                    // equals is called on the old value, so an item with a null lyric path simply
                    // fails to match, while a null s would throw. For example, with s = "a.lrc",
                    // an item holding "a.lrc" gets s2 and one holding "b.lrc" stays as it is.
                    if (s.equals(mediaItem.getLyricPath())) {
                        // The in-memory item changes before its database write, so the two differ
                        // until the loop below runs.
                        mediaItem.setLyricPath(s2);
                        arrayList.add(mediaItem);
                    }
                }
                // 如果有被修改的媒体项，更新数据库中的记录。
                if (!arrayList.isEmpty()) {
                    Iterator<MediaItem> it = arrayList.iterator();
                    while (it.hasNext()) {
                        MediaItem next = it.next();
                        MediaDatabase.updateLyricPath(next.getId(), next.getLyricPath());
                    }
                }
                // 更新播放列表并执行完成后的任务。
                MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Only i == 1 goes to the video controller; 0 and any other value go to
                        // the audio controller.
                        if (i == 1) {
                            VideoPlaybackController.getInstance().updateItems(arrayList);
                        } else {
                            AudioController.getInstance().updateItems(arrayList);
                        }
                        // runnable runs after updateItems, even when nothing matched.
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs on the caller's thread: it sets the path on the object, writes it to the database, and
     * removes the cached result so that the next loadLyric misses the cache and reaches
     * LyricFetcher.
     */
    public static void renameMediaItem(final MediaItem mediaItem, final String s) {
        mediaItem.setLyricPath(s);
        MediaDatabase.updateLyricPath(mediaItem.getId(), s);
        LyricCache.remove(new LyricRequest(mediaItem));
        // isVideo picks the controller: video items go to VideoPlaybackController.updateItem, and
        // all others go to AudioController.updateItemWith.
        if (mediaItem.isVideo()) {
            VideoPlaybackController.getInstance().updateItem(mediaItem, new MusicQueue.ItemUpdater<MediaItem>() {
                @Override
                public void update(MediaItem existingItem, MediaItem updatedItem) {
                    // Copies only the lyric path from the renamed item into existingItem and
                    // leaves its other fields as they were.
                    existingItem.setLyricPath(updatedItem.getLyricPath());
                }
            });
        } else {
            AudioController.getInstance().updateItemWith(mediaItem, new MusicQueue.ItemUpdater<MediaItem>() {
                @Override
                public void update(MediaItem existingItem, MediaItem updatedItem) {
                    existingItem.setLyricPath(updatedItem.getLyricPath());
                }
            });
        }
    }

    /**
     * Takes the same steps as renameMediaItem, plus a MediaSelectedEvent posted after the cache
     * removal and before the controller update.
     */
    public static void renameMediaItemAndSync(final MediaItem mediaItem, final String s) {
        mediaItem.setLyricPath(s);
        MediaDatabase.updateLyricPath(mediaItem.getId(), s);
        LyricCache.remove(new LyricRequest(mediaItem));
        // Listeners see the item with its new path already set and stored, but before the
        // controller has been updated.
        EventBus.getInstance().post(MediaSelectedEvent.create(mediaItem));
        if (mediaItem.isVideo()) {
            VideoPlaybackController.getInstance().updateItem(mediaItem, new MusicQueue.ItemUpdater<MediaItem>() {
                @Override
                public void update(MediaItem existingItem, MediaItem updatedItem) {
                    existingItem.setLyricPath(updatedItem.getLyricPath());
                }
            });
        } else {
            AudioController.getInstance().updateItemWith(mediaItem, new MusicQueue.ItemUpdater<MediaItem>() {
                @Override
                public void update(MediaItem existingItem, MediaItem updatedItem) {
                    existingItem.setLyricPath(updatedItem.getLyricPath());
                }
            });
        }
    }
}
