/*
 * Copies MediaStore playlists added since the last scan into the media database. It queries
 * playlists whose DATE_ADDED exceeds the stored maximum and keeps new names that are neither
 * folder paths in the database nor repeated. It saves the largest DATE_ADDED seen back to
 * preferences, then links each kept playlist to stored items whose localId matches a member's
 * AUDIO_ID. It always returns null, and MediaStoreScanner ignores the result.
 */
package media.scan;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;

import java.util.ArrayList;
import java.util.List;

import app.media.MusicPreferences;
import app.mediastore.MediaDatabase;

import util.CloseUtil;

/**
 * 播放列表扫描
 */
public class PlaylistScanner implements MediaScanner {
    @Override
    public ScanResult scan(Context context, boolean fullScan, boolean rescan) {
        ArrayList<MediaSet> mediaSets = new ArrayList<>();
        long maxPlayTime = MusicPreferences.getSharedInstance().getMaxPlaylistTime();

        //获取播放列表信息  //获取播放列表中包含的歌曲信息
        Cursor playlistCursor = null;
        Cursor musicCursor = null;
        try {
            // Scan for playlists
            String[] projection = {MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME, MediaStore.Audio.Playlists.DATE_ADDED};
            // The stored maximum makes the scan incremental: with it at 100, a playlist added at
            // 100 is skipped, while one added at 150 is read and raises the maximum to 150.
            String selection = MediaStore.Audio.Playlists.DATE_ADDED + ">" + maxPlayTime;
            playlistCursor = context.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, projection, selection, null, null);
            if (playlistCursor != null) {
                while (playlistCursor.moveToNext()) {
                    MediaSet mediaSet = new MediaSet();
                    mediaSet.setId(playlistCursor.getInt(0));
                    mediaSet.setName(playlistCursor.getString(1));
                    long addTime = playlistCursor.getLong(2);
                    // The maximum is raised before the skip test, so skipped playlists also move
                    // it forward and are not offered again.
                    maxPlayTime = Math.max(addTime, maxPlayTime);
                    if (MediaDatabase.hasFolderPath(mediaSet.getName(), 0) || containsSet(mediaSets, mediaSet))
                        continue;
                    mediaSets.add(mediaSet);
                }
            }
            // Saved even when no playlist was found; it is reached only if the query did not
            // throw.
            MusicPreferences.getSharedInstance().setMaxPlaylistTime(maxPlayTime);
            // 获取播放列表中的歌曲，确保歌曲的关联性
            if (!mediaSets.isEmpty()) {
                List<MediaItem> playlistMediaItems = new ArrayList<>();
                List<MediaItem> mediaItems = MediaDatabase.getItemsInSet(0, new MediaSet(-1), false);
                String[] projectionList = {MediaStore.Audio.Playlists.Members.AUDIO_ID};
                for (MediaSet mediaSet : mediaSets) {
                    // The database set of the same name supplies the id to link into; the
                    // MediaStore id is used only for the members URI.
                    int setId = MediaDatabase.getMediaSetByName(mediaSet.getName(), 0).getId();
                    // The list is reused for each playlist, so it is cleared before each one.
                    playlistMediaItems.clear();
                    Uri newUri = MediaStore.Audio.Playlists.Members.getContentUri("external", mediaSet.getId());
                    musicCursor = context.getContentResolver().query(newUri, projectionList, null, null, null);
                    if (musicCursor != null) {
                        while (musicCursor.moveToNext()) {
                            // Only members whose media-store id (the items' m_id) is found among
                            // the items already in the database are linked, by their own rows.
                            for (MediaItem mediaItem : mediaItems)
                                if (mediaItem.getLocalId() == musicCursor.getInt(0))
                                    playlistMediaItems.add(mediaItem);
                        }
                        // Called even when no member matched, with an empty list.
                        MediaDatabase.addItemsToSetById(playlistMediaItems, setId);  //将歌曲信息保存到数据库的播放列表中
                        musicCursor.close();
                    }
                }
            }
        } catch (Exception e) {
            // An exception stops the remaining playlists; it is printed, and the method still
            // returns null.
            e.printStackTrace();
        } finally {
            CloseUtil.close(playlistCursor);
            CloseUtil.close(musicCursor);
        }
        return null;
    }

    /**
     * Matches by name only, and a set with a null name never matches.
     */
    private static boolean containsSet(ArrayList<MediaSet> mediaSets, MediaSet newSet) {
        for (MediaSet mediaSet : mediaSets)
            if (mediaSet.getName() != null && mediaSet.getName().equals(newSet.getName()))
                return true;
        return false;
    }
}
