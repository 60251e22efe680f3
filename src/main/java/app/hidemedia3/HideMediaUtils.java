/*
 * Hides, unhides, deletes, renames and moves media files. Each operation builds one task per item
 * and runs them through a TaskExecutor on TaskManager. A TaskCallback updates app state after each
 * successful task, and a finish listener reports the outcome. Hidden items live in two places. One
 * is the JSON lists .hide_music and .hide_video under hideDir, read by readHiddenFile and
 * rewritten whole by saveHiddenFile. The other is the hidden items kept by MediaItemFacade, read
 * by loadMediaItems. After a hide, unhide or delete, the item leaves the video or audio queue,
 * with an audio refresh when the queue call reports no success. Rename and move instead update the
 * stored and queued copies, and MediaChangeNotifier hears of each path change.
 */
package app.hidemedia3;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;

import app.player2.MediaItemTagWriter;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.ActivityEdit;
import com.prisario.music.activity.video.LockActivity;
import com.prisario.music.activity.video.VideoFolderEditActivity;
import com.prisario.music.activity.video.VideoPlayActivity;

import free.online.hd.video.player.R;

import app.ads.util.HiddenStorageHelper;
import app.ads.util.ShareUtils;
import app.ads.util.AdManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.media.AppConstants;
import app.media.PlayerSettings;
import app.media.VideoUtils;

import fileops.MimeHelper;

import fileops.TaskManager;
import fileops.MediaChangeNotifier;

import app.task.TaskExecutor;
import tasks.ResultItem;
import tasks.DeleteItemTask;
import tasks.HideItemTask;
import tasks.MoveItemTask;
import tasks.RenameItemTask;

import org.json.JSONArray;
import org.json.JSONObject;

import app.mediastore.MediaItemFacade;
import app.mediastore.MediaDatabase;

import app.audio.AudioController;
import app.player2.MusicQueue;
import app.player2.VideoPlaybackController;

import callbacks.TaskCallback;
import taskdata.TaskHandler;
import taskdata.TaskData;
import taskdata.PathTaskData;

import util.ListUtils;
import app.util.StringUtil;
import com.lb.library.ToastUtil;
import util.FileUtil;
import app.util.StreamUtils;
import app.util.Logger;
import util.MainThreadExecutor;

import executor.BackgroundExecutor;

import app.sort.ItemSortHelper;

public class HideMediaUtils {
    /**
     * Folder holding the two JSON lists of hidden items: .hide_music for type 0 and .hide_video
     * for any other type. It ends in a separator and is fixed once, when the class loads, from the
     * external storage directory of that moment.
     */
    public static final String hideDir;

    static {
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory());
        sb.append("/VideoPlayer/Hide_File/");
        hideDir = sb.toString();
    }

    /**
     * Unhides mediaItems and returns at once; the work runs through TaskManager and a toast
     * reports the result when all tasks finish. mediaType selects the JSON list and the queue that
     * are touched, 1 meaning video.
     */
    public static void clearHidden(Context context, List<MediaItem> mediaItems, int mediaType) {
        // Snapshots refilled in onPrepare and read in onProcess; final so the anonymous callback
        // can use them.
        final List<MediaItem> oldHidden = new ArrayList<>();
        final List<MediaItem> oldMedia = new ArrayList<>();
        final List<ResultItem<? extends TaskData>> list = new ArrayList<>();
        for (int i = 0; i < mediaItems.size(); i++) {
            MediaItem mediaItem = mediaItems.get(i);
            // An item whose current path is not flagged by isNotPrimaryStorage but whose source
            // path is gets a MoveItemTask; every other combination of the two checks gets a
            // HideItemTask.
            if (!HiddenStorageHelper.isNotPrimaryStorage(mediaItem.getPath()) && HiddenStorageHelper.isNotPrimaryStorage(mediaItem.getSourcePath())) {
                list.add(new MoveItemTask(mediaItem));
            } else {
                list.add(new HideItemTask(mediaItem));
            }
        }
        TaskExecutor taskExecutor = new TaskExecutor(context, list);
        taskExecutor.setShowProgress(true);
        taskExecutor.setTaskHandler(new TaskHandler());
        taskExecutor.setTaskCallback(new TaskCallback() {
            @Override
            public void onPrepare(Context context, ResultItem<? extends TaskData> task) {
                // Cleared and refilled for each task handed in, so each task sees the JSON list as
                // the previous task rewrote it.
                oldHidden.clear();
                oldMedia.clear();
                oldHidden.addAll(getHiddenMedia(mediaType));
                oldMedia.addAll(loadMediaItems(mediaType, false));
                MediaItem mediaItem = (MediaItem) task.getData();
                // The target is the source path made unique by ShareUtils, or the camera export
                // path when the item has no source path; readHiddenFile gives such entries that
                // same export path.
                mediaItem.setHiddenPath(mediaItem.getSourcePath() == null ? HiddenStorageHelper.getCameraExportPath() : ShareUtils.getUniqueFilePath(mediaItem.getSourcePath()));
            }

            @Override
            public void onProcess(Context context, ResultItem<? extends TaskData> task, boolean success) {
                if (success) {
                    PathTaskData taskData = (PathTaskData) task.getData();
                    // Matched by the path the item had before the task; a path not found in
                    // mediaItems is skipped.
                    MediaItem mediaItem = findByPath(mediaItems, taskData.getPath());
                    if (mediaItem != null) {
                        // The JSON list is rewritten without this item only when it held it;
                        // contains and remove use MediaItem.equals.
                        if (oldHidden.contains(mediaItem)) {
                            oldHidden.remove(mediaItem);
                            saveHiddenFile(oldHidden, mediaType);
                        }
                        if (oldMedia.contains(mediaItem)) {
                            // Items found in the MediaItemFacade list are handed to isItemSaved.
                            MediaItemFacade.isItemSaved(mediaItem);
                        }
                        // From here on the item carries its new path, so the tag list,
                        // notification and scan below all use it.
                        mediaItem.setPath(taskData.getNewPath());
                        if (mediaItem.isVideo()) {
                            mediaItem.setTitle(FileUtil.getNameWithoutExtension(mediaItem.getPath()));
                        }
                        // Any nonzero status becomes 1; status 0 stays 0.
                        if (mediaItem.getStatus() != 0) {
                            mediaItem.setStatus(1);
                        }
                        List<MediaItem> tagList = MediaItemTagWriter.buildTagList(mediaItem);
                        MediaDatabase.removeMediaItems(tagList);
                        // Type 1 goes to the video controller and any other type to the audio
                        // controller; a null or unsuccessful result falls back to a full audio
                        // refresh.
                        MusicQueue.QueueResult result = mediaType == 1 ? VideoPlaybackController.getInstance().removeItems(tagList) : AudioController.getInstance().removeItems(tagList);
                        if (result == null || !result.isSuccess()) {
                            AudioController.getInstance().refresh();
                        }
                        // Publishes the item under its new path as MediaStore-style columns, then
                        // scans the new path through VideoUtils.
                        MediaChangeNotifier.getInstance().notifyItemUpdated(mediaItem.getPath(), toContentValues(mediaItem));
                        VideoUtils.scanMediaFile(context, mediaItem.getPath());
                    }
                }
            }
        });
        taskExecutor.setFinishListener(new TaskExecutor.TaskFinishListener() {
            @Override
            public void onFinish(List<ResultItem<? extends TaskData>> results, int successCount) {
                // The failure toast appears only when the executor passes no results or no task
                // succeeded, so a partly successful batch counts as success.
                ToastUtil.show(context, (results == null || successCount <= 0) ? R.string.clear_hide_error : R.string.clean_hide);
                AudioController.getInstance().refresh();
            }
        });
        TaskManager.getInstance().execute(taskExecutor);
    }

    /**
     * Points every item whose source file sits directly in path at folderPath, changing the list
     * in place. albumNetPath becomes folderPath, and the source path is rebuilt from folderPath, a
     * separator and the file name. Items in other folders are left alone.
     */
    static void updateFolderPath(List<MediaItem> mediaItems, String path, String folderPath) {
        Iterator<MediaItem> it = mediaItems.iterator();
        while (it.hasNext()) {
            MediaItem mediaItem = it.next();
            if (TextUtils.equals(path, FileUtil.getParentPath(mediaItem.getSourcePath()))) {
                mediaItem.setAlbumNetPath(folderPath);
                StringBuilder sb = new StringBuilder();
                sb.append(folderPath);
                sb.append(File.separator);
                sb.append(FileUtil.getFileName(mediaItem.getSourcePath(), true));
                // For example, folderPath /s/B and file name x.mp4 give /s/B/x.mp4.
                mediaItem.setSourcePath(sb.toString());
            }
        }
    }

    // Appends "_1", "_2", ... before the extension until the path is neither on disk nor in the list.
    private static String generateUniquePath(List<String> list, String name) {
        // A null or empty name comes back unchanged.
        if (!TextUtils.isEmpty(name)) {
            String extension = FileUtil.getExtension(name, true);
            String baseName = name.substring(0, name.length() - extension.length());
            String result = baseName + extension;
            // The name itself is the first candidate. For example, when getExtension returns .mp4
            // and oldPaths already holds /m/a.mp4, the loop tries /m/a_1.mp4, then /m/a_2.mp4, for
            // as long as each candidate is on disk or in the list.
            int index = 1;
            while (new File(result).exists() || list.contains(result)) {
                StringBuilder sb = new StringBuilder();
                sb.append(baseName);
                sb.append("_");
                sb.append(index);
                sb.append(extension);
                result = sb.toString();
                index++;
            }
            return result;
        }
        return name;
    }

    /**
     * Deletes mediaItems. With showProgress, one DeleteItemTask per item runs through TaskManager,
     * and DeleteCallback finishes up. Without it, no file task is built and deleteMedia runs on
     * the background executor. isHiddenAlbum decides how a deleted item leaves the stored lists.
     */
    public static void removeMedia(Context context, List<MediaItem> mediaItems, int mediaType, boolean isHiddenAlbum, boolean showProgress) {
        if (showProgress) {
            List<ResultItem<? extends TaskData>> list = new ArrayList<>();
            list.addAll(HideMediaUtils.toTaskList(mediaItems));
            TaskExecutor taskExecutor = new TaskExecutor(context, list);
            taskExecutor.setTaskHandler(new TaskHandler());

            taskExecutor.setTaskCallback(new TaskCallback() {
                @Override
                public void onPrepare(Context context, ResultItem<? extends TaskData> task) {
                }

                @Override
                public void onProcess(Context context, ResultItem<? extends TaskData> task, boolean success) {
                    if (success) {
                        TaskData taskData = task.getData();
                        // Matched by the path the item had before the task.
                        MediaItem mediaItem = findByPath(mediaItems, taskData.getPath());
                        List<MediaItem> tagList = MediaItemTagWriter.buildTagList(mediaItem);
                        if (mediaItem != null) {
                            // In the hidden album the entry leaves the JSON list. Elsewhere, the
                            // tag list goes to setItemsRemoved with true.
                            if (isHiddenAlbum) {
                                // Both lists are read fresh for each processed item, since each
                                // save rewrites the whole JSON file.
                                List<MediaItem> oldHidden = getHiddenMedia(mediaType);
                                List<MediaItem> oldMedia = loadMediaItems(mediaType, false);
                                if (oldHidden.contains(mediaItem)) {
                                    oldHidden.remove(mediaItem);
                                    saveHiddenFile(oldHidden, mediaType);
                                }
                                if (oldMedia.contains(mediaItem)) {
                                    MediaItemFacade.isItemSaved(mediaItem);
                                }
                            } else {
                                MediaDatabase.setItemsRemoved(tagList, true);
                            }
                            // Type 1 leaves the video queue and other types leave the audio queue;
                            // a null or unsuccessful result triggers an audio refresh.
                            MusicQueue.QueueResult queueResult = mediaType == 1 ? VideoPlaybackController.getInstance().removeItems(tagList) : AudioController.getInstance().removeItems(tagList);
                            if (queueResult == null || !queueResult.isSuccess()) {
                                AudioController.getInstance().refresh();
                            }
                        }
                    }
                }
            });
            // DeleteCallback gets the full mediaItems list, so at finish deleteMedia flags every
            // item removed and drops it from the queue again, whatever successCount is.
            taskExecutor.setFinishListener(new DeleteCallback(context, mediaType, mediaItems));
            TaskManager.getInstance().execute(taskExecutor);
            return;
        }
        // Quiet path: deleteMedia runs on the background executor, and a VideoPlayActivity host is
        // then finished on the main thread.
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                HideMediaUtils.deleteMedia(context, mediaType, mediaItems);
                MainThreadExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (context instanceof VideoPlayActivity) {
                            ((VideoPlayActivity) context).finish();
                        }
                    }
                });
                // Shown after deleteMedia returns, with no success check.
                ToastUtil.show(context, R.string.delete_succeed);
            }
        });
    }

    /**
     * Takes deleted items out of the lists (flagged as removed, as the scan does for vanished
     * files; false would list them again) and out of the queue of their type, then always
     * refreshes the audio queue. Callers run this off the main thread, so the selection reset is
     * posted back to it.
     */
    public static void deleteMedia(Context context, int mediaType, List<MediaItem> itemsToRemove) {
        MediaDatabase.setItemsRemoved(itemsToRemove, true);
        if (mediaType == 1) {
            VideoPlaybackController.getInstance().removeItems(itemsToRemove);
        } else {
            AudioController.getInstance().removeItems(itemsToRemove);
        }
        AudioController.getInstance().refresh();
        MainThreadExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (context instanceof ActivityEdit) {
                    ((ActivityEdit) context).clearSelection();
                } else if (context instanceof VideoFolderEditActivity) {
                    ((VideoFolderEditActivity) context).clearSelection();
                }
            }
        });
    }

    /**
     * Hidden music, type 0: the JSON entries come first, then the MediaItemFacade entries,
     * unsorted. verifyFiles reaches only loadMediaItems, since readHiddenFile already keeps only
     * entries whose file exists.
     */
    public static List<MediaItem> getAllHidden(boolean verifyFiles) {
        List<MediaItem> result = new ArrayList<>();
        result.addAll(HideMediaUtils.getHiddenMedia(0));
        result.addAll(HideMediaUtils.loadMediaItems(0, verifyFiles));
        return result;
    }

    public static List<MediaItem> getHiddenVideos(boolean verifyFiles) {
        // Hidden videos, type 1, from the same two sources, sorted by the helper built from these
        // arguments; hideMedia uses this for any mediaType other than 0.
        ItemSortHelper sortHelper = ItemSortHelper.create(1, -14);
        List<MediaItem> result = new ArrayList<>();
        result.addAll(HideMediaUtils.getHiddenMedia(1));
        result.addAll(HideMediaUtils.loadMediaItems(1, verifyFiles));
        sortHelper.sort(result);
        return result;
    }

    /**
     * Builds a row of MediaStore column names for notifyItemUpdated. The title fills both title
     * and _display_name, and the MIME type comes from MimeHelper by path. Videos add width and
     * height, audio adds album, artist, year and track fields, and an item that is neither gets
     * only the shared columns.
     */
    private static ContentValues toContentValues(MediaItem mediaItem) {
        ContentValues values = new ContentValues();
        MimeHelper.MimeInfo mimeInfo = MimeHelper.getMimeInfo(mediaItem.getPath());
        values.put("title", mediaItem.getTitle());
        values.put("_display_name", mediaItem.getTitle());
        values.put("_data", mediaItem.getPath());
        values.put("_size", mediaItem.getSize());
        values.put("duration", mediaItem.getDuration());
        values.put("datetaken", mediaItem.getDateTaken());
        values.put("mime_type", mimeInfo.mimeType);
        if (mediaItem.isVideo()) {
            values.put("width", mediaItem.getWidth());
            values.put("height", mediaItem.getHeight());
        } else if (mediaItem.isAudio()) {
            values.put("album_id", mediaItem.getAlbumId());
            values.put("album", mediaItem.getAlbum());
            values.put("artist", mediaItem.getArtist());
            values.put("year", mediaItem.getYear());
            values.put("track", mediaItem.getTrack());
        }
        return values;
    }

    /**
     * Returns the hidden items of mediaType as MediaItemFacade holds them. For type 1, an item
     * whose source file sits directly in a folder from getMediaSets has its status set to 0, as
     * readHiddenFile does for JSON entries.
     */
    public static List<MediaItem> loadMediaItems(int mediaType, boolean verifyFiles) {
        List<MediaItem> hiddenItems = MediaItemFacade.getHiddenItems(mediaType);
        List<String> folderPaths = new ArrayList<>();
        List<MediaSet> mediaSets;
        if (mediaType == 1) {
            mediaSets = MediaDatabase.getMediaSets(1, 5, false);
            for (int index = 0; index < mediaSets.size(); index++) {
                folderPaths.add(mediaSets.get(index).getPath());
            }
        }
        if (mediaType == 1 && !ListUtils.isEmpty(folderPaths)) {
            for (int index = 0; index < hiddenItems.size(); index++) {
                MediaItem mediaItem = hiddenItems.get(index);
                // The parent folder of the source file is compared with each media set path as an
                // exact string.
                if (folderPaths.contains(new File(mediaItem.getSourcePath()).getParent())) {
                    mediaItem.setStatus(0);
                }
            }
        }
        ArrayList<MediaItem> missingItems = new ArrayList<>();
        // With verifyFiles, the predicate picks items whose path no longer exists, and
        // ListUtils.filter gets hiddenItems and missingItems; hiddenItems is what is returned.
        if (verifyFiles) {
            ListUtils.filter(hiddenItems, missingItems, new ListUtils.Filter<MediaItem>() {
                @Override
                public boolean accept(MediaItem mediaItem) {
                    return !FileUtil.exists(mediaItem.getPath());
                }
            });
        }
        return hiddenItems;
    }

    // Reads the JSON list of hidden items kept in hideDir and returns those whose file still exists.
    private static ArrayList<MediaItem> readHiddenFile(int type) {
        ArrayList result = new ArrayList<>();
        ArrayList folderPaths = new ArrayList<>();
        // Folder paths of the video media sets, used below to reset status to 0; for music the
        // list stays empty and that step is skipped.
        if (type == 1) {
            List<MediaSet> mediaSets = MediaDatabase.getMediaSets(1, 5, false);
            for (int i = 0; i < mediaSets.size(); i++) {
                folderPaths.add((mediaSets).get(i).getPath());
            }
        }
        // Type 0 reads .hide_music and every other type reads .hide_video, the same choice
        // saveHiddenFile makes.
        String fileName = type == 0 ? ".hide_music" : ".hide_video";
        String inString = StreamUtils.readFileToString(new File(hideDir, fileName));
        // Any exception while parsing is logged and ends the loop; entries added before it are
        // still returned.
        try {
            JSONArray jsonArray = new JSONArray(inString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                MediaItem mediaItem = new MediaItem();
                mediaItem.setId(jsonObject.optInt("_id", 0));
                String storedPath = jsonObject.optString("path", "unknown");
                // Ids are rebuilt the way saveHiddenFile writes them. A missing or non-positive
                // _id becomes the hashCode of the stored path, which is read as unknown when
                // absent. A non-positive local_id takes that id, so _id 0 and local_id 0 both give
                // the path's hash.
                if (mediaItem.getId() <= 0) {
                    mediaItem.setId(storedPath.hashCode());
                }
                mediaItem.setId(mediaItem.getId());
                mediaItem.setLocalId(jsonObject.optInt("local_id", 0));
                if (mediaItem.getLocalId() <= 0) {
                    mediaItem.setLocalId(mediaItem.getId());
                }
                mediaItem.setTitle(jsonObject.optString("title", "unknown"));
                mediaItem.setArtist(jsonObject.optString("artist", "unknown"));
                mediaItem.setPath(storedPath);
                mediaItem.setSize(jsonObject.optLong("size", 0L));
                mediaItem.setDuration(jsonObject.optInt("duration", 0));
                mediaItem.setAlbum(jsonObject.optString("album", "unknown"));
                mediaItem.setAlbumId(jsonObject.optLong("albumId", 0L));
                mediaItem.setGenre(jsonObject.optString("genres", "unknown"));
                mediaItem.setSourcePath(jsonObject.optString("source_path", null));
                // Entries without an oldHidden key read as true.
                mediaItem.setOldHidden(jsonObject.optBoolean("oldHidden", true));
                mediaItem.setYear(jsonObject.optInt("year", 0));
                mediaItem.setAlbumNetPath(jsonObject.optString("albumNetPath"));
                mediaItem.setLrcPath(jsonObject.optString("lrcPath", null));
                mediaItem.setTrack(jsonObject.optInt("track"));
                mediaItem.setDateTaken(jsonObject.optLong("dateTaken", 0L));
                mediaItem.setWidth(jsonObject.optInt("width", 0));
                mediaItem.setHeight(jsonObject.optInt("height", 0));
                mediaItem.setRecentPlayTime(jsonObject.optLong("recentPlayTime", 0L));
                mediaItem.setRememberTime(jsonObject.optInt("rememberTime", 0));
                // Every entry is flagged hidden and first takes the requested type.
                mediaItem.setHiddenFlag(true);
                mediaItem.setMediaType(type);
                if (mediaItem.getSourcePath() == null) {
                    mediaItem.setSourcePath(HiddenStorageHelper.getCameraExportPath());
                }
                // The type is then refined: a video with positive width and height becomes 1, and
                // an audio item with album and artist set becomes 0. Otherwise the requested type
                // stays.
                if (mediaItem.isVideo() && mediaItem.getWidth() > 0 && mediaItem.getHeight() > 0) {
                    mediaItem.setMediaType(1);
                } else if (mediaItem.isAudio() && !TextUtils.isEmpty(mediaItem.getAlbum()) && !TextUtils.isEmpty(mediaItem.getArtist())) {
                    mediaItem.setMediaType(0);
                }
                // Same status reset as loadMediaItems, for JSON entries whose source folder is one
                // of the video media sets.
                if (!folderPaths.isEmpty() && mediaItem.isVideo() && mediaItem.getSourcePath() != null && folderPaths.contains(new File(mediaItem.getSourcePath()).getParent())) {
                    mediaItem.setStatus(0);
                }
                // Entries whose hidden file is gone are left out. Since callers save lists read
                // through here, the next saveHiddenFile drops them from the file too.
                if (FileUtil.exists(mediaItem.getPath())) {
                    result.add(mediaItem);
                }
            }
        } catch (Exception e) {
            Logger.error("MediaSafe", e);
        }
        return result;
    }

    /**
     * Every call rereads and reparses the JSON file.
     */
    public static List<MediaItem> getHiddenMedia(int type) {
        return HideMediaUtils.readHiddenFile(type);
    }

    /**
     * Returns the first item whose path equals path exactly, or null. Each item in the list must
     * have a path, since getPath is called on it.
     */
    private static MediaItem findByPath(List<MediaItem> list, String path) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            MediaItem mediaItem = (MediaItem) it.next();
            if (mediaItem.getPath().equals(path)) {
                return mediaItem;
            }
        }
        return null;
    }

    /**
     * Hides mediaItems into private folders and returns true once the tasks are queued, not when
     * they finish. A false return means nothing was hidden and LockActivity was started instead.
     */
    public static boolean hideMedia(Activity activity, List<MediaItem> mediaItems, int mediaType, boolean isShowAd) {
        // This branch runs with no account info, or with partial info and the security question
        // not skipped. Both passwords are cleared, the items go to LockActivity for a result, and
        // an ad is marked pending when isShowAd is set.
        if (!ShareUtils.hasAccountInfo() || (!ShareUtils.hasFullAccountInfo() && !PlayerSettings.getInstance().isQuestionSkip())) {
            PlayerSettings.getInstance().setSafePassword("");
            PlayerSettings.getInstance().setHidePassword("");
            Intent intent = new Intent(activity, LockActivity.class);
            intent.putParcelableArrayListExtra(AppConstants.hideMediasKey, new ArrayList(mediaItems));
            activity.startActivityForResult(intent, AppConstants.requestCodeThird);
            if (isShowAd) {
                AdManager.setAdPending(true);
            }
            return false;
        }
        final List<MediaItem> oldHidden = new ArrayList<>();
        // Source paths of everything already hidden; generateUniquePath checks new source paths
        // against this list.
        final List<String> oldPaths = new ArrayList<>();
        final List<ResultItem<? extends TaskData>> list = new ArrayList<>();
        for (int i = 0; i < mediaItems.size(); i++) {
            list.add(new HideItemTask(mediaItems.get(i)));
        }
        TaskExecutor taskExecutor = new TaskExecutor(activity, list).setTaskHandler(new TaskHandler());
        taskExecutor.setShowProgress(true);
        taskExecutor.setTaskCallback(new TaskCallback() {
            @Override
            public void onPrepare(Context context, ResultItem<? extends TaskData> task) {
                // Runs with each task: hidden folders are set up, the hidden snapshot of this type
                // is reloaded, and the item gets a new private path under the storage root holding
                // its current file.
                HiddenStorageHelper.initHiddenFolders(activity);
                oldHidden.clear();
                oldPaths.clear();
                // mediaType 0 reads hidden music; any other value reads hidden videos.
                oldHidden.addAll(mediaType == 0 ? getAllHidden(false) : getHiddenVideos(false));
                Iterator<MediaItem> it = oldHidden.iterator();
                while (it.hasNext()) {
                    oldPaths.add(it.next().getSourcePath());
                }
                MediaItem mediaItem = (MediaItem) task.getData();
                mediaItem.setHiddenPath(HiddenStorageHelper.createPrivacyFilePath(HiddenStorageHelper.findStorageRoot(context, mediaItem.getPath())));
            }

            @Override
            public void onProcess(Context context, ResultItem<? extends TaskData> task, boolean success) {
                if (success) {
                    PathTaskData taskData = (PathTaskData) task.getData();
                    // The processed path must match an item in mediaItems, as the result is used
                    // directly.
                    MediaItem mediaItem = findByPath(mediaItems, taskData.getPath());
                    // The original item is marked with status 3 before its copy is made.
                    mediaItem.setStatus(3);
                    MediaItem newItem = new MediaItem(mediaItem);
                    // The copy keeps the original path, made unique against oldPaths, as its
                    // source, and takes the hidden path as its path. It is flagged not oldHidden
                    // and passed to MediaItemFacade.isItemHidden.
                    newItem.setSourcePath(generateUniquePath(oldPaths, mediaItem.getPath()));
                    newItem.setPath(taskData.getNewPath());
                    newItem.setOldHidden(false);
                    MediaItemFacade.isItemHidden(newItem);
                    // The original, not the copy, is removed from MediaDatabase and from the queue
                    // of its type.
                    List<MediaItem> tagList = MediaItemTagWriter.buildTagList(mediaItem);
                    MediaDatabase.removeMediaItems(tagList);
                    MusicQueue.QueueResult queueResult = mediaType == 1 ? VideoPlaybackController.getInstance().removeItems(tagList) : AudioController.getInstance().removeItems(tagList);
                    if (queueResult == null || !queueResult.isSuccess()) {
                        AudioController.getInstance().refresh();
                    }
                    // Listeners are told that the hidden path was added and the old path removed.
                    MediaChangeNotifier.getInstance().notifyItemAdded(taskData.getNewPath());
                    MediaChangeNotifier.getInstance().notifyItemRemoved(taskData.getPath());
                }
            }
        });
        taskExecutor.setFinishListener(new TaskExecutor.TaskFinishListener() {
            @Override
            public void onFinish(List<ResultItem<? extends TaskData>> list, int successCount) {
                // Failure toast only when there are no results or no task succeeded.
                ToastUtil.show(activity, (list == null || successCount <= 0) ? R.string.hide_error : R.string.hide_success);
            }
        });
        TaskManager.getInstance().execute(taskExecutor);
        return true;
    }

    /**
     * Renames one item's file to newName through a RenameItemTask; the item's hidden path field
     * carries the new name to the task. No finish listener is set, so onProcess shows the toast
     * for either outcome.
     */
    public static void renameMedia(Context context, MediaItem mediaItem, String newName) {
        List<ResultItem<? extends TaskData>> list = new ArrayList<>();
        mediaItem.setHiddenPath(newName);
        list.add(new RenameItemTask(mediaItem));
        TaskExecutor taskExecutor = new TaskExecutor(context, list).setTaskHandler(new TaskHandler());
        taskExecutor.setShowProgress(true);
        taskExecutor.setTaskCallback(new TaskCallback() {
            @Override
            public void onPrepare(Context context, ResultItem<? extends TaskData> task) {
            }

            @Override
            public void onProcess(Context context, ResultItem<? extends TaskData> task, boolean success) {
                if (success) {
                    PathTaskData taskData = (PathTaskData) task.getData();
                    // The copy takes the new path, and its title comes from the new file name;
                    // MediaDatabase is updated with it as type 1.
                    final MediaItem updatedItem = new MediaItem(mediaItem);
                    updatedItem.setPath(taskData.getNewPath());
                    updatedItem.setTitle(FileUtil.getNameWithoutExtension(taskData.getNewPath()));
                    MediaDatabase.updateMediaItems(1, MediaItemTagWriter.buildTagList(updatedItem));
                    MediaChangeNotifier.getInstance().notifyItemRenamed(taskData.getPath(), taskData.getNewPath());
                    // Queue entries matching mediaItem take every field of updatedItem through
                    // copyFrom, and notifyMusicListChanged then tells listeners.
                    VideoPlaybackController.getInstance().updateItem(mediaItem, new MusicQueue.ItemUpdater<MediaItem>() {
                        @Override
                        public void update(MediaItem item, MediaItem source) {
                            item.copyFrom(updatedItem);
                        }
                    });
                    VideoPlaybackController.getInstance().notifyMusicListChanged();
                }
                ToastUtil.show(context, success ? R.string.rename_success : R.string.rename_error);
            }
        });
        TaskManager.getInstance().execute(taskExecutor);
    }

    /**
     * Moves mediaItems into the folder newPath, keeping each file name, and then lets
     * RenameCallback point hidden entries from oldPath to newPath. The JSON list and the
     * MediaItemFacade list of hidden videos are read once, before any task runs; those snapshots
     * are what RenameCallback edits.
     */
    public static void moveMedia(Context context, List<MediaItem> mediaItems, String oldPath, String newPath) {
        List<ResultItem<? extends TaskData>> list = new ArrayList<>();
        final List<MediaItem> oldHidden = getHiddenMedia(1);
        final List<MediaItem> oldMedia = loadMediaItems(1, false);
        final List<MediaItem> movedItems = new ArrayList<>();
        for (MediaItem mediaItem : mediaItems) {
            StringBuilder sb = new StringBuilder();
            sb.append(newPath);
            sb.append(File.separator);
            sb.append(FileUtil.getFileName(mediaItem.getPath(), true));
            // The target is newPath, a separator and the file name; for example, /s/B and x.mp4
            // give /s/B/x.mp4.
            mediaItem.setHiddenPath(sb.toString());
            list.add(new MoveItemTask(mediaItem));
        }
        TaskExecutor taskExecutor = new TaskExecutor(context, list).setTaskHandler(new TaskHandler());
        taskExecutor.setShowProgress(true);
        taskExecutor.setTaskCallback(new TaskCallback() {
            @Override
            public void onPrepare(Context context, ResultItem<? extends TaskData> task) {
                // Runs before each task. mkdir creates only the last folder level, so the parent
                // of newPath must already exist.
                File file = new File(newPath);
                if (!file.exists()) {
                    file.mkdir();
                }
            }

            @Override
            public void onProcess(Context context, ResultItem<? extends TaskData> task, boolean success) {
                if (success) {
                    PathTaskData taskData = (PathTaskData) task.getData();
                    MediaItem mediaItem = findByPath(mediaItems, taskData.getPath());
                    // Collects only items whose move succeeded.
                    movedItems.add(mediaItem);
                    final MediaItem updatedItem = new MediaItem(mediaItem);
                    updatedItem.setPath(taskData.getNewPath());
                    // Listeners and MediaDatabase see the new path, and the queue entry is
                    // overwritten with the copy.
                    MediaChangeNotifier.getInstance().notifyItemRenamed(taskData.getPath(), taskData.getNewPath());
                    MediaDatabase.updateMediaItems(1, MediaItemTagWriter.buildTagList(updatedItem));
                    VideoPlaybackController.getInstance().updateItem(mediaItem, new MusicQueue.ItemUpdater<MediaItem>() {
                        @Override
                        public void update(MediaItem item, MediaItem source) {
                            item.copyFrom(updatedItem);
                        }
                    });
                }
            }
        });
        taskExecutor.setFinishListener(new RenameCallback(oldHidden, oldPath, newPath, oldMedia, context));
        TaskManager.getInstance().execute(taskExecutor);
    }

    /**
     * Rewrites the whole JSON list of mediaType with exactly the given items, so callers pass the
     * full list they read and edited; anything left out is gone from the file. The old file is
     * deleted before writing, and any exception is logged and leaves the file in whatever state it
     * reached.
     */
    public static void saveHiddenFile(List<MediaItem> list, int mediaType) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (MediaItem mediaItem : list) {
                JSONObject jsonObject = new JSONObject();
                int i = 0;
                // A non-positive local id is stored as 0, which readHiddenFile turns back into the
                // id.
                jsonObject.put("local_id", mediaItem.getLocalId() <= 0 ? 0 : mediaItem.getLocalId());
                // A zero id is replaced by the path's hashCode, or by 0 when there is no path; for
                // example, id 0 with path /m/a.mp4 stores the hashCode of /m/a.mp4. readHiddenFile
                // applies the same rule to any id of 0 or below.
                if (mediaItem.getId() != 0) {
                    i = mediaItem.getId();
                } else if (mediaItem.getPath() != null) {
                    i = mediaItem.getPath().hashCode();
                }
                jsonObject.put("_id", i);
                jsonObject.put("title", mediaItem.getTitle());
                jsonObject.put("artist", mediaItem.getArtist());
                jsonObject.put("path", mediaItem.getPath());
                jsonObject.put("source_path", mediaItem.getSourcePath());
                jsonObject.put("oldHidden", mediaItem.isOldHidden());
                jsonObject.put("size", mediaItem.getSize());
                jsonObject.put("duration", mediaItem.getDuration());
                jsonObject.put("album", mediaItem.getAlbum());
                jsonObject.put("albumId", mediaItem.getAlbumId());
                jsonObject.put("genres", mediaItem.getGenres());
                jsonObject.put("year", mediaItem.getYear());
                jsonObject.put("albumNetPath", mediaItem.getAlbumNetPath());
                jsonObject.put("lrcPath", mediaItem.getLrcPath());
                jsonObject.put("track", mediaItem.getTrack());
                jsonObject.put("recentPlayTime", mediaItem.getRecentPlayTime());
                jsonObject.put("rememberTime", mediaItem.getRememberTime());
                jsonObject.put("dateTaken", mediaItem.getDateTaken());
                jsonObject.put("width", mediaItem.getWidth());
                jsonObject.put("height", mediaItem.getHeight());
                jsonArray.put(jsonObject);
            }
            // Type 0 writes .hide_music and every other type writes .hide_video.
            String directory = mediaType == 0 ? ".hide_music" : ".hide_video";
            File hideFile = new File(hideDir, directory);
            FileUtil.deleteFile(hideFile.getAbsolutePath(), false);
            StreamUtils.writeStringToFile(jsonArray.toString(), hideFile, false);
        } catch (Exception e) {
            Logger.error("MediaSafe", e);
        }
    }

    /**
     * One DeleteItemTask per item, in list order.
     */
    private static List<ResultItem<? extends TaskData>> toTaskList(List<MediaItem> mediaItems) {
        ArrayList tasks = new ArrayList();
        for (MediaItem mediaItem : mediaItems) {
            tasks.add(new DeleteItemTask(mediaItem));
        }
        return tasks;
    }

    /**
     * Only mediaType 1 does anything. The first JSON entry that isSameItem matches takes the
     * lyrics, cover, album art and thumbnail paths of item. The list is saved back either way, and
     * when no entry matched, item goes to MediaItemFacade.deleteItem. Finally the video queue is
     * told its list changed.
     */
    public static void updateHiddenItem(int mediaType, MediaItem item) {
        if (mediaType == 1) {
            List<MediaItem> hiddenMedia = getHiddenMedia(1);
            boolean matched = false;
            for (MediaItem mediaItem : hiddenMedia) {
                if (MediaItemTagWriter.isSameItem(mediaItem, item)) {
                    mediaItem.setLrcPath(item.getLrcPath());
                    mediaItem.setCoverPath(item.getCoverPath());
                    mediaItem.setAlbumArt(item.getAlbumArt());
                    mediaItem.setThumbnailPath(item.getThumbnailPath());
                    matched = true;
                    break;
                }
            }
            saveHiddenFile(hiddenMedia, 1);
            if (!matched) {
                MediaItemFacade.deleteItem(item);
            }
            VideoPlaybackController.getInstance().notifyMusicListChanged();
        }
    }
}
