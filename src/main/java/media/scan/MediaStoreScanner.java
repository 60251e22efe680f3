/*
 * Reconciles the media database with MediaStore. It loads the stored items and marks invalid ones
 * removed, queries MediaStore audio and video rows, and matches them to stored items by path.
 * Unknown paths are saved as new items, and known ones are rewritten when any compared field
 * changed. It then scans playlists, clears the database, hands the item list to AudioController,
 * notifies that the scan finished and returns the counts; queryMediaItems runs twice, with and
 * without videos, and the second list feeds the basic counts.
 */
package media.scan;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.audio.AudioController;
import app.mediastore.MediaDatabase;
import app.mediastore.MediaScanNotifier;

import util.CloseUtil;
import util.FileUtil;
import util.ListUtils;
import app.util.Logger;

/**
 * MediaStore 媒体文件扫描
 */
public class MediaStoreScanner implements MediaScanner {
    private final MediaScanner playlistScanner = new PlaylistScanner();

    @Override
    public ScanResult scan(Context context, boolean fullScan, boolean rescan) {
        ScanResult scanResult = new ScanResult();

        // With external storage not mounted the scan stops here, returning all counts as zero
        // without notifying anyone.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return scanResult;
        }

        // Names of these sets act as an include list of directory paths; new items whose parent
        // directory is listed get state 0 below.
        List<MediaSet> folderSetList = MediaDatabase.getMediaSets(1, 5, false);
        List<String> include = new ArrayList<>();
        if (folderSetList != null) {
            for (int i = 0; i < folderSetList.size(); i++) {
                include.add(folderSetList.get(i).getName());
            }
        }

        // 获取数据库中的歌曲列表
        List<MediaItem> dbMediaItems = MediaDatabase.getAllMediaItems(true);
        // 添加到数据库中的列表
        List<MediaItem> addMediaItems = new ArrayList<>();
        List<MediaItem> addBasicMediaItems = new ArrayList<>();
        // 更新到数据库中的列表
        List<MediaItem> updateMediaItems = new ArrayList<>();
        // 设置为逻辑删除的歌曲
        List<MediaItem> deleteMediaItems = new ArrayList<>();

        // 过滤掉无效歌曲
        ListUtils.filter(dbMediaItems, deleteMediaItems, new InvalidMediaFilter());

        // MediaStore 获取完整信息的歌曲列表
        List<MediaItem> mediaItems = queryMediaItems(context, true);
        // MediaStore 获取不含视频的基本歌曲列表
        List<MediaItem> basicMediaItems = queryMediaItems(context, false);
        // A null list means its query threw; the controller is still refreshed and the result is
        // returned with zero counts.
        if (mediaItems == null || basicMediaItems == null) {
            AudioController.getInstance().refresh();
            return scanResult;
        }
        // 媒体文件总数
        scanResult.totalCount = mediaItems.size();
        scanResult.totalBasicCount = basicMediaItems.size();

        // 过滤掉短音频
        List<MediaItem> ignoreMediaItems = new ArrayList<>();
        List<MediaItem> ignoreBasicMediaItems = new ArrayList<>();
        ListUtils.filter(mediaItems, ignoreMediaItems, new ShortMediaFilter());
        ListUtils.filter(basicMediaItems, ignoreBasicMediaItems, new ShortMediaFilter());
        // 过滤后的媒体文件数
        scanResult.ignoreCount = ignoreMediaItems.size();
        scanResult.ignoreBasicCount = ignoreBasicMediaItems.size();

        // 添加、更新到数据库中的项目
        for (MediaItem mediaItem : mediaItems) {
            MediaItem dbItem = findItemByPath(dbMediaItems, mediaItem.getPath());
            if (dbItem == null) {
                // The parent path from File has no trailing separator, so a listed name must match
                // that form. Items outside the list keep the state 1 set by the query.
                if (include.contains(new File(mediaItem.getPath()).getParent())) {
                    mediaItem.setState(0);
                }
                addMediaItems.add(mediaItem);
            } else if (dbItem.getLocalId() != mediaItem.getLocalId() || dbItem.getDateModified() != mediaItem.getDateModified()
                    || dbItem.getTrack() != mediaItem.getTrack() || dbItem.getYear() != mediaItem.getYear()
                    || dbItem.isRingtone() != mediaItem.isRingtone() || dbItem.getAlbumId() != mediaItem.getAlbumId()
                    || mediaItem.getSize() != dbItem.getSize() || dbItem.getDuration() != mediaItem.getDuration()
                    || dbItem.isVideo() && !TextUtils.equals(dbItem.getTitle(), mediaItem.getTitle())
                    || (dbItem.isVideo() && !TextUtils.equals(FileUtil.getParentPath(dbItem.getPath()), FileUtil.getParentPath(mediaItem.getPath())))
                    || (dbItem.getState() == 0) && rescan) {
                // Reached when a stored row differs in any compared field (video rows also by
                // title or parent folder), or when a rescan meets a state 0 row. Rows with no
                // change go in no list and are left alone. The new item takes over the stored id
                // so the update hits the same row.
                mediaItem.setId(dbItem.getId());
                // The row keeps what the app stored in it itself: the lyric link and its settings,
                // the last play and the resume position.
                mediaItem.setLyricPath(dbItem.getLyricPath());
                mediaItem.lrcOffset = dbItem.lrcOffset;
                mediaItem.lrcPosition = dbItem.lrcPosition;
                mediaItem.lrcMargin = dbItem.lrcMargin;
                mediaItem.playTime = dbItem.playTime;
                mediaItem.rememberTime = dbItem.rememberTime;
                // 更新之前未修复的文件
                if (rescan && dbItem.isAudio() && dbItem.getState() == 0) {
                    // On a rescan a stored audio row in state 0 becomes state 1 and counts as
                    // added, so addCount covers these as well as new items. Otherwise audio rows
                    // take state 1 from the query, not their stored state.
                    mediaItem.setState(1);
                    scanResult.addCount++;
                }
                if (dbItem.isVideo()) {
                    if (dbItem.getState() == 3) {
                        // 状态为 3 的项目按所在文件夹重新设置状态
                        mediaItem.setState(1);
                        if (dbItem.getPath() != null) {
                            if (!include.contains(new File(dbItem.getPath()).getParent())) {
                                mediaItem.setState(1);
                            } else {
                                mediaItem.setState(0);
                            }
                        }
                    } else {
                        // Any other video state is carried over from the stored row.
                        mediaItem.setState(dbItem.getState());
                    }
                }
                updateMediaItems.add(mediaItem);
            }
        }

        // 数据库中没有的基本歌曲
        for (MediaItem mediaItem : basicMediaItems) {
            MediaItem dbItem = findItemByPath(dbMediaItems, mediaItem.getPath());
            if (dbItem == null) {
                addBasicMediaItems.add(mediaItem);
            }
        }


        // 添加扫描的歌曲数量
        scanResult.addCount += addMediaItems.size();
        addBasicMediaItems.size();
        // 更新扫描的歌曲数量
        scanResult.updateCount = updateMediaItems.size();

        // 扫描过程中添加歌曲到数据库中
        if (!addMediaItems.isEmpty())
            MediaDatabase.saveAllItems(addMediaItems);
        // 扫描过程中更新数据库中的歌曲
        // (Each call writes back the rows of its media type: 0 music, 1 video.)
        if (!updateMediaItems.isEmpty()) {
            MediaDatabase.updateMediaItems(0, updateMediaItems);
            MediaDatabase.updateMediaItems(1, updateMediaItems);
        }
        // 扫描过程中将数据库中的歌曲标记为逻辑删除
        if (!deleteMediaItems.isEmpty())
            MediaDatabase.setItemsRemoved(deleteMediaItems, true);

        // 扫描播放列表
        playlistScanner.scan(context, fullScan, rescan);

        // 逻辑删除数据库中无效的标记
        MediaDatabase.clearDatabase();
        // 更新当前音乐播放列表位置
        if (deleteMediaItems.isEmpty() && addMediaItems.isEmpty() && updateMediaItems.isEmpty()) {

            // When nothing was added, updated or removed, only a refresh is needed; otherwise the
            // controller gets the list read back after the writes and clearDatabase.
            AudioController.getInstance().refresh();
        } else {
            AudioController.getInstance().updateItems(MediaDatabase.getAllMediaItems(false));
        }

        // 通知音乐文件扫描完成
        MediaScanNotifier.getInstance().notifyScanFinished(fullScan);
        return scanResult;
    }

    /**
     * Linear search that returns the first item with an equal path, or null. It is called once per
     * MediaStore item, so matching cost grows with both list sizes.
     */
    private MediaItem findItemByPath(List<MediaItem> mediaItems, String path) {
        for (MediaItem mediaItem : mediaItems) {
            if (path.equals(mediaItem.getPath())) {
                return mediaItem;
            }
        }
        return null;
    }

    private List<MediaItem> queryMediaItems(Context context, boolean record) {
        Cursor audioCursor = null;
        Cursor videoCursor = null;
        Cursor cursor = null;
        try {
            List<MediaItem> mediaItems = new ArrayList<>();
            String[] audioProjection = new String[]{
                    MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE
                    , MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.SIZE
                    , MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM
                    , MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST
                    , MediaStore.Audio.Media.YEAR, MediaStore.Audio.Media.TRACK
                    , MediaStore.Audio.Media.IS_RINGTONE, MediaStore.Audio.Media.IS_MUSIC
            };
            String[] videoProjection = new String[]{
                    MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME
                    , MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE
                    , MediaStore.Video.Media.DURATION, MediaStore.Video.Media.WIDTH
                    , MediaStore.Video.Media.HEIGHT
            };
            ContentResolver contentResolver = context.getContentResolver();

            // All audio rows are requested, but video rows only above 1024 * 100 = 102400 bytes,
            // and later only with a duration of at least 1000.
            audioCursor = contentResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioProjection, null, null, null);
            videoCursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoProjection, " _size > 1024 * 100", null, null);

            // MergeCursor yields every audio row and then every video row, so a position below the
            // audio count marks an audio row. Column indexes follow the projections: 0 id, 1 title
            // or display name, 2 path, 3 size, 4 duration, then audio 5 to 11, or video 5 width
            // and 6 height.
            cursor = new MergeCursor(new Cursor[]{audioCursor, videoCursor});
            int cursorCountForAudio = audioCursor != null ? audioCursor.getCount() : 0;

            while (cursor.moveToNext()) {
                MediaItem mediaItem = new MediaItem();
                mediaItem.setPath(cursor.getString(2));
                File file = new File(mediaItem.getPath());

                // Rows whose path is a directory or no longer exists are dropped, and the
                // modification time comes from the file rather than from MediaStore.
                if (file.isDirectory() || !file.exists()) continue;

                mediaItem.setDateModified(file.lastModified());

                mediaItem.setLocalId(cursor.getInt(0));

                String title = cursor.getString(1);
                // tag 信息获取不到时使用文件名作为标题
                if (TextUtils.isEmpty(title)) {
                    title = FileUtil.getFileName(mediaItem.getPath(), true);
                }
                if (title == null) continue;
                mediaItem.setTitle(title);
                mediaItem.setSize(cursor.getLong(3));
                int duration = cursor.getInt(4);

                if (cursor.getPosition() < cursorCountForAudio) {
                    // Audio 从媒体库得到播放信息
                    mediaItem.setAlbum(cursor.getString(5) == null ? "unknown" : cursor.getString(5));
                    mediaItem.setAlbumId(cursor.getLong(6));
                    mediaItem.setArtist(cursor.getString(7) == null ? "unknown" : cursor.getString(7));
                    mediaItem.setYear(cursor.getInt(8));
                    mediaItem.setTrack(cursor.getInt(9));
                    mediaItem.setMediaType(0);
                    mediaItem.setGenre("Unknown");
                    // An item counts as a ringtone only when IS_RINGTONE is 1 and IS_MUSIC is 0,
                    // so a track flagged as both counts as music.
                    mediaItem.setRingtone(cursor.getInt(10) == 1 && cursor.getInt(11) == 0);
                } else {
                    // Video 从媒体库获取时长和分辨率信息
                    if (!record) continue;
                    // Videos reach here only when record is true, so the list queried without
                    // record holds audio alone; a video's title is always its file name.
                    mediaItem.setMediaType(1);
                    mediaItem.setTitle(FileUtil.getFileName(mediaItem.getPath(), true));
                    // A duration under 1000 drops the video, and ShortMediaFilter also filters one
                    // of exactly 1000.
                    if (duration < 1000) continue;
                    mediaItem.setWidth(cursor.getInt(5));
                    mediaItem.setHeight(cursor.getInt(6));
                }

                mediaItem.setDuration(duration);
                // Every returned item starts in state 1; scan then overrides that for new items in
                // include folders and for stored videos.
                mediaItem.setState(1);
                mediaItems.add(mediaItem);
            }
            return mediaItems;
        } catch (Exception e) {
            // Any exception is logged and the method returns null, which scan treats as a failed
            // query.
            Logger.error("SourceSyncManager", e);
        } finally {
            // Closing the MergeCursor closes both cursors inside it; when it was never built, each
            // query cursor is closed on its own.
            if (cursor != null) {
                CloseUtil.close(cursor);
            } else {
                CloseUtil.close(audioCursor);
                CloseUtil.close(videoCursor);
            }
        }
        return null;
    }
}
