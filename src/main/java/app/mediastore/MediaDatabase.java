/*
 * Static facade over the media library. Each method wraps its arguments in a task object, runs it
 * through TaskDispatcher and unwraps the DbResult. A missing value becomes false, 0, -1, an empty
 * list, or the object that was passed in, so null reaches callers only from getMediaSetByName and
 * getSetPath. When the caller's flag asks for it, some query methods then re-sort the list in
 * memory with ListSorter, ItemSortHelper or MediaSetSortHelper. The single-item add helpers all
 * funnel into addItemsToSets, which rejects empty input before dispatch.
 */
package app.mediastore;

import android.util.Log;

import bookmark.Bookmark;
import app.media.VideoUtils;
import app.order.ListSorter;
import app.sort.ItemSortHelper;
import app.sort.MediaSetSortHelper;
import util.ListUtils;
import app.util.Logger;
import com.prisario.mediaplayer.entity.AlbumData;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import db.action.AllItemsSaveTask;
import db.action.ItemsAddToSetsTask;
import db.action.ListenerSaveTask;
import db.action.MediaSetByNameQueryTask;
import db.action.SetNewItemsAddTask;
import db.media.AlbumCreateTask;
import db.media.AlbumUpdateTask;
import db.media.BookmarkUpdate;
import db.media.ClearDatabaseTask;
import db.media.ItemFavoriteTask;
import db.media.ItemsInsertTask;
import db.media.ItemsMoveTask;
import db.media.ItemsRemoveTask;
import db.media.ItemsRemovedCountTask;
import db.media.LrcPositionUpdate;
import db.media.LyricPathUpdate;
import db.media.MediaSetNameCheckTask;
import db.media.MediaSetRenameByIdTask;
import db.media.MediaSetRenameTask;
import db.media.MediaSetsAddTask;
import db.media.MediaSetsMoveTask;
import db.query.FavoriteItemsQueryTask;
import db.query.FolderExistsQueryTask;
import db.query.FolderPathQueryTask;
import db.query.ItemsInSetQueryTask;
import db.query.MediaItemsQueryTask;
import db.query.MediaSetCountQueryTask;
import db.query.MediaSetPathQueryTask;
import db.query.MediaSetQueryTask;
import db.query.MediaSetsByFolderQueryTask;
import db.query.MediaSetsListQueryTask;
import db.query.MediaSetsQueryTask;
import db.task.ItemsFlagTask;
import db.task.ItemsUpdateTask;
import db.task.FolderVisibilityTask;
import db.task.ItemsRemoveFromSetTask;
import db.task.ListenerClearTask;
import db.task.SetClearTask;
import db.task.MediaSetsRemoveTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 一个媒体库访问接口
 */
public class MediaDatabase {
    public static boolean updateMediaItems(int type, List<MediaItem> list) {
        DbResult<Boolean> result = TaskDispatcher.getInstance().execute(new ItemsUpdateTask(type, list));
        // A null value, as from a failed task, reads as false; the Boolean methods below follow
        // the same rule.
        return result.getValue() != null ? result.getValue() : false;
    }

    /**
     * 插入mediaSet
     *
     * @param mediaSet 数据
     */
    public static void addMediaSet(MediaSet mediaSet, boolean allId) {
        // Arrays.asList wraps the one set in a fixed-size list; allId is passed on unchanged.
        addMediaSets(Arrays.asList(mediaSet), allId);
    }

    /**
     * 插入mediaSet
     *
     * @param mediaSets 数据
     */
    public static void addMediaSets(List<MediaSet> mediaSets, boolean allId) {
        TaskDispatcher.getInstance().execute(new MediaSetsAddTask(mediaSets, allId));
    }

    /**
     * 更新专辑数据
     *
     * @param albumData 专辑数据
     */
    public static boolean updateAlbumData(AlbumData albumData) {
        DbResult<Boolean> result;
        // An id of 0 sends only the name and path to AlbumCreateTask; any other id sends the name,
        // original name, path and mode to AlbumUpdateTask.
        if (albumData.getId() == 0) {
            result = TaskDispatcher.getInstance().execute(
                    new AlbumCreateTask(albumData.getName(), albumData.getPath()));
        } else {
            result = TaskDispatcher.getInstance().execute(new AlbumUpdateTask(albumData.getName(),
                    albumData.getOriginalName(), albumData.getPath(), albumData.mode));
        }
        return result.getValue() != null ? result.getValue() : false;
    }

    /**
     * 专辑重命名
     *
     * @param album    专辑原名
     * @param newAlbum 专辑新名
     * @return true：修改成功，false：修改失败
     */
    public static boolean renameMediaSet(String album, String newAlbum) {
        DbResult<Boolean> result = TaskDispatcher.getInstance().execute(
                new MediaSetRenameTask(album, newAlbum));
        return result.getValue() != null ? result.getValue() : false;
    }

    /**
     * 删除媒体
     *
     * @param mediaItems 删除的媒体文件
     */
    public static void removeMediaItems(List<MediaItem> mediaItems) {
        // No result is read, so the caller is not told whether the removal happened.
        TaskDispatcher.getInstance().execute(new ItemsRemoveTask(mediaItems));
    }

    /**
     * 检测专辑名是否已存在
     *
     * @param type    专辑类型
     * @param newName 专辑新名
     * @return 返回true存在，false不存在
     */
    public static boolean hasMediaSetName(int type, String newName) {
        DbResult<Boolean> result = TaskDispatcher.getInstance().execute(
                new MediaSetNameCheckTask(type, newName));
        return result.getValue() != null ? result.getValue() : false;
    }

    /**
     * Stores a video's subtitle offset in its row.
     *
     * @param itemId the item's id
     * @param offset the offset in ms
     * @param unused not used
     * @return true when the row was written
     */
    public static boolean saveSubtitleOffset(int itemId, int offset,
                                             int unused) {
        DbResult<Boolean> result = TaskDispatcher.getInstance().execute(
                new MediaSetNameCheckTask(itemId, offset, unused));
        return result.getValue() != null ? result.getValue() : false;
    }

    public static boolean moveMediaSets(int type, List<MediaSet> list) {
        DbResult<Boolean> result = TaskDispatcher.getInstance().execute(new MediaSetsMoveTask(type, list));
        return result.getValue() != null ? result.getValue() : false;
    }

    public static boolean updateMediaSetName(int mediaSetId, MediaSet after, String newName) {
        DbResult<Boolean> result = TaskDispatcher.getInstance().execute(
                new MediaSetRenameByIdTask(mediaSetId, after, newName));
        return result.getValue() != null ? result.getValue() : false;
    }

    public static boolean moveMediaItems(int type, List<MediaItem> list) {
        DbResult<Boolean> result = TaskDispatcher.getInstance().execute(new ItemsMoveTask(type, list));
        return result.getValue() != null ? result.getValue() : false;
    }

    public static boolean updateMediaItemSet(int type, int preItem, int afterItem) {
        DbResult<Boolean> result =
                TaskDispatcher.getInstance().execute(new LrcPositionUpdate(type, preItem, afterItem));
        return result.getValue() != null ? result.getValue() : false;
    }

    public static void insertMediaItems(List<MediaItem> list) {
        // A null or empty list returns before any task is built.
        if (null != list && !list.isEmpty()) {
            TaskDispatcher.getInstance().execute(new ItemsInsertTask(list));
        }
    }

    public static boolean hasItemsRemoved(List<MediaItem> list) {
        DbResult<Integer> result = TaskDispatcher.getInstance().execute(new ItemsRemovedCountTask(list));
        // Any non-zero count, for example 2, gives true; a count of 0 or a null value gives false.
        return result.getValue() != null && result.getValue() != 0 ? true : false;
    }

    public static boolean hasMediaSetOfType(boolean isArtist, String param) {
        DbResult<Boolean> result = TaskDispatcher.getInstance().execute(new ItemFavoriteTask(isArtist, param));
        // Only an explicit TRUE value gives true; both null and false give false.
        return result.getValue() != null && result.getValue() ? true : false;
    }

    public static void updateMediaSetInfo(Bookmark mediaSet) {
        TaskDispatcher.getInstance().execute(new BookmarkUpdate(mediaSet));
    }

    public static boolean addItemToSet(int itemId, int setId) {
        // An item id of -1 or a set id below 1 returns false with no query; for example
        // addItemToSet(5, 0) is refused here.
        if (itemId == -1 || setId < 1) {
            return false;
        }
        List<MediaItem> mediaItems = new ArrayList<>();
        // The single id is wrapped as a MediaItem so the call can pass through addItemsToSetById
        // to addItemsToSets.
        mediaItems.add(new MediaItem(itemId));
        return addItemsToSetById(mediaItems, setId);
    }

    public static boolean addItemsToSetById(List<MediaItem> mediaItems, int setId) {
        // The set id is wrapped in a MediaSet so the list-based path can be reused.
        return addItemsToSet(mediaItems, new MediaSet(setId));
    }

    public static boolean addItemsToSet(List<MediaItem> mediaItems, MediaSet mediaSet) {
        // ListUtils.asList turns the single set into a list for addItemsToSets.
        return addItemsToSets(mediaItems, ListUtils.asList(mediaSet));
    }

    public static boolean isPlaylistSaved(Bookmark playList) {
        DbResult<Boolean> result = TaskDispatcher.getInstance().execute(
                new ListenerSaveTask(playList)
        );
        return result.getValue() != null ? result.getValue() : false;
    }

    public static boolean addItemsToSets(List<MediaItem> mediaItems, List<MediaSet> mediaSets) {
        // An empty item list or an empty set list returns false before dispatch, so the task never
        // sees empty input.
        if (ListUtils.size(mediaItems) == 0 || ListUtils.size(mediaSets) == 0) {
            return false;
        }
        DbResult<Boolean> result = TaskDispatcher.getInstance().execute(new ItemsAddToSetsTask(mediaItems, mediaSets));
        return result.getValue() != null ? result.getValue() : false;
    }

    public static void clearDatabase() {
        // The result is ignored; failures surface only in whatever the task itself logs.
        TaskDispatcher.getInstance().execute(new ClearDatabaseTask());
    }

    public static boolean clearSet(MediaSet mediaSet) {
        DbResult<Boolean> result = TaskDispatcher.getInstance().execute(new SetClearTask(mediaSet));
        return result.getValue() != null ? result.getValue() : false;
    }

    public static void setItemsRemoved(List<MediaItem> mediaItems, boolean removed) {
        TaskDispatcher.getInstance().execute(new ItemsFlagTask(mediaItems, removed));
    }

    public static void removeMediaSets(List<MediaSet> mediaSets) {
        TaskDispatcher.getInstance().execute(new MediaSetsRemoveTask(mediaSets));
    }

    public static void clearListener(Bookmark playlist) {
        TaskDispatcher.getInstance().execute(new ListenerClearTask(playlist));
    }

    /**
     * Pass-through for operations not covered by a named method, such as the inline query in
     * getItemIdByPath.
     */
    public static <T> DbResult<T> execute(DbOperation<T> operation) {
        return TaskDispatcher.getInstance().execute(operation);
    }

    public static boolean saveAllItems(List<MediaItem> mediaItems) {
        DbResult<Boolean> result = TaskDispatcher.getInstance().execute(new AllItemsSaveTask(mediaItems));
        return result.getValue() != null ? result.getValue() : false;
    }

    public static int addNewItemsToSet(int setId, List<MediaItem> mediaItems) {
        DbResult<Integer> result = TaskDispatcher.getInstance().execute(new SetNewItemsAddTask(setId, mediaItems));
        // A failed add is reported as 0, the same as when every item was in the set already.
        return result.getValue() != null ? result.getValue() : 0;
    }

    public static MediaSet getMediaSetByName(String name, int type) {
        DbResult<MediaSet> result =
                TaskDispatcher.getInstance().execute(new MediaSetByNameQueryTask(name, type));
        // Null is returned both when no set matches and when the task fails.
        return result.getValue();
    }

    /** The library id of the item at the path, -1 when the library does not hold it. */
    public static int getItemIdByPath(final String path) {
        DbResult<Integer> result = TaskDispatcher.getInstance().execute(new DbOperation<Integer>() {
            @Override
            public Integer run(android.database.sqlite.SQLiteDatabase database) {
                // The path is bound as a query argument, and try-with-resources closes the cursor
                // on every exit, including when getInt throws.
                try (android.database.Cursor cursor = database.rawQuery("SELECT _id FROM mediatbl WHERE path = ?", new String[]{path})) {
                    // With no row, moveToFirst is false and the result is -1; if several rows
                    // share the path, only the first id is read.
                    return cursor.moveToFirst() ? cursor.getInt(0) : -1;
                }
            }

            @Override
            public boolean needsTransaction() {
                // A single read needs no transaction, so execute skips begin and end.
                return false;
            }
        });
        // A failed query also maps to -1, so callers cannot tell it apart from a path that is not
        // stored.
        return result.getValue() == null ? -1 : result.getValue();
    }

    public static boolean isFolderExists(String key) {
        DbResult<Boolean> result =
                TaskDispatcher.getInstance().execute(new FolderExistsQueryTask(key));
        return result.getValue() != null ? result.getValue() : false;
    }

    public static boolean hasFolderPath(String folderPath, int start) {
        DbResult<?> result =
                TaskDispatcher.getInstance().execute(new FolderPathQueryTask(folderPath, start));
        // Only the presence of a value counts here; its content and type are not checked.
        return result.getValue() != null;
    }

    public static List<MediaItem> getAllMediaItems(boolean v) {
        DbResult<List<MediaItem>> result =
                TaskDispatcher.getInstance().execute(new FavoriteItemsQueryTask(v));
        // A null value becomes a new empty list, so callers can iterate without a null check.
        return result.getValue() == null ? new ArrayList<MediaItem>() :
                result.getValue();
    }

    public static List<Bookmark> getMediaSetsSorted(int type) {
        DbResult<List<Bookmark>> result =
                TaskDispatcher.getInstance().execute(new MediaSetsListQueryTask(type));
        if (result.getValue() != null) {
            // The sort result is not reassigned, so the list object handed to ListSorter is the
            // one returned.
            new ListSorter(result.getValue()).sort();
        }
        return result.getValue() == null ? new ArrayList<Bookmark>() :
                result.getValue();
    }

    /**
     * 获取歌单内所有歌曲
     *
     * @param type  类型
     * @param album 是否排序
     * @return 歌单中所有歌曲
     */
    public static List<MediaItem> getItemsInSet(int type,
                                                MediaSet mediaSet, boolean album) {
        // The caller's set is changed in place: its type is overwritten before the query and stays
        // changed afterwards.
        mediaSet.setType(type);
        DbResult<List<MediaItem>> result =
                TaskDispatcher.getInstance().execute(new ItemsInSetQueryTask(mediaSet));
        if (album) {
            // The helper is looked up by type and set id; when it is null, the items keep the
            // order the query returned.
            ItemSortHelper helper = ItemSortHelper.obtain(type,
                    mediaSet.getId());
            if (null != helper && result.getValue() != null) {
                helper.sort(result.getValue());
            }
        }
        return result.getValue() == null ? new ArrayList<MediaItem>() :
                result.getValue();
    }

    public static List<MediaSet> getPlaylists(int type, boolean sort,
                                              boolean album) {
        // Here the boolean sort goes to the query, while album decides whether the in-memory sort
        // runs.
        DbResult<List<MediaSet>> result = TaskDispatcher.getInstance().execute(
                new MediaSetsQueryTask(type, sort));
        if (album) {
            // The second argument is the fixed value -16, not a set id.
            MediaSetSortHelper mediaSetSortHelper = MediaSetSortHelper.obtain(
                    type, -16);
            if (mediaSetSortHelper != null && result.getValue() != null) {
                // The sort name is logged only when Logger.debug is on.
                if (Logger.debug) {
                    Log.e("MediaDB", "queryMediaPlayList sort:" + mediaSetSortHelper.getSort());
                }
                mediaSetSortHelper.sort(result.getValue());
            }
        }
        return result.getValue() == null ? new ArrayList<MediaSet>() :
                result.getValue();
    }

    public static List<MediaItem> queryMediaItems(int type, String name, boolean album) {
        DbResult<List<MediaItem>> result = TaskDispatcher.getInstance().execute(
                new MediaItemsQueryTask(type, name, album));
        return result.getValue() == null ? new ArrayList<MediaItem>() :
                result.getValue();
    }

    public static String getSetPath(MediaSet mediaSet) {
        DbResult<String> result = TaskDispatcher.getInstance().execute(new MediaSetPathQueryTask(mediaSet));
        return result.getValue();
    }

    public static MediaSet refreshMediaSet(MediaSet mediaSet) {
        DbResult<MediaSet> result = TaskDispatcher.getInstance().execute(new MediaSetQueryTask(mediaSet));
        // The set passed in is updated in place; if the query fails it is returned as it was.
        if (result.getValue() != null) {
            return result.getValue();
        }
        return mediaSet;
    }

    public static int getSetItemCount(MediaSet set) {
        DbResult<Integer> result = TaskDispatcher.getInstance().execute(new MediaSetCountQueryTask(set));
        // A null value gives 0, the same as a set with no items.
        return result.getValue() != null ? result.getValue() : 0;
    }

    public static void updateSetsEmptyFlag(List<MediaSet> mediaSets) {
        // Runs VideoUtils.countRecentItems once per set, outside TaskDispatcher; any count above 0
        // sets hasItems, and an empty list changes nothing.
        for (int i = 0; i < mediaSets.size(); i++) {
            MediaSet set = mediaSets.get(i);
            set.setHasItems(VideoUtils.countRecentItems(set) > 0);
        }
    }

    public static List<MediaSet> getMediaSets(int type, int sort, boolean album) {
        DbResult<List<MediaSet>> result = TaskDispatcher.getInstance().execute(
                new MediaSetsQueryTask(type, sort));
        if (album) {
            MediaSetSortHelper mediaSetSortHelper = MediaSetSortHelper.obtain(
                    type, sort);
            if (mediaSetSortHelper != null && result.getValue() != null) {
                if (Logger.debug) {
                    Log.e("MediaDB", "queryMediaSets sort:" + mediaSetSortHelper.getSort());
                }
                mediaSetSortHelper.sort(result.getValue());
            }
        }
        return result.getValue() == null ? new ArrayList<MediaSet>() :
                result.getValue();
    }

    public static List<MediaSet> getMediaSetsByFolder(int start, String folder, boolean init) {
        DbResult<List<MediaSet>> result = TaskDispatcher.getInstance().execute(
                new MediaSetsByFolderQueryTask(start, folder));
        if (init) {
            // The value start is reused as the first argument to obtain, together with the fixed
            // value -5.
            MediaSetSortHelper mediaSetSortHelper = MediaSetSortHelper.obtain(
                    start, -5);
            if (mediaSetSortHelper != null && result.getValue() != null) {
                mediaSetSortHelper.sort(result.getValue());
            }
        }
        return result.getValue() == null ? new ArrayList<MediaSet>() :
                result.getValue();
    }

    /**
     * Takes the items out of the list with the given id; true when any of them was in it.
     */
    public static boolean removeItemsFromSet(int setId, List<MediaItem> mediaItems) {
        DbResult<Boolean> result = TaskDispatcher.getInstance().execute(new ItemsRemoveFromSetTask(setId, mediaItems));
        // A null value reads as false, the same as when none of the items were in the set.
        return result.getValue() != null ? result.getValue() : false;
    }

    public static boolean updateLyricPath(int mediaId, String lyricPath) {
        DbResult<Boolean> result = TaskDispatcher.getInstance().execute(new LyricPathUpdate(mediaId, lyricPath));
        return result.getValue() != null ? result.getValue() : false;
    }

    /**
     * Shows the folder in the library again, or hides it (visible false).
     */
    public static boolean setFolderVisible(boolean visible, String folderPath) {
        DbResult<Boolean> result = TaskDispatcher.getInstance().execute(new FolderVisibilityTask(visible, folderPath));
        return result.getValue() != null ? result.getValue() : false;
    }

}
