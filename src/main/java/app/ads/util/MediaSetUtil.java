/*
 * Builds the built-in MediaSet entries, each marked by a fixed id such as -1, -2, -3, -11 or -100.
 * Also formats the count and summary strings shown with sets and folders, and picks icons that
 * follow the current theme. The icon methods read ThemeManager's isDay on every call, so their
 * results change when the theme does. setToJson and setFromJson share the keys "id", "name",
 * "des", "album_id", "album_net_path", "music_count" and "album_count", so a set written by one
 * can be read back by the other.
 */
package app.ads.util;

import android.content.Context;

import com.prisario.mediaplayer.entity.MediaSet;

import free.online.hd.video.player.R;

import java.io.File;

import org.json.JSONObject;

import theme.ThemeManager;
import app.util.AppContext;
import app.util.Logger;

public class MediaSetUtil {

    public static MediaSet createFavoriteSet(Context context, int folderLimit) {
        // folderLimit 0 gives id 1 and any other value gives id 3, and the value is also kept as
        // the media type; e.g. folderLimit 2 yields id 3 with media type 2.
        boolean folder = folderLimit == 0;
        MediaSet set = new MediaSet(folder ? 1 : 3, context.getString(R.string.my_favrite), 0);
        set.setMediaType(folderLimit);
        return set;
    }

    public static String formatDirectorySummary(Context context, int folderCount, int videoCount, boolean isEmpty) {
        // Checks run in order: the empty flag wins, then zero of both, then a single kind. E.g. 2
        // folders and 5 videos give the subfolder text and the video text joined by ", ".
        if (isEmpty) {
            return context.getString(R.string.file_manager_directory_is_empty);
        }
        if (folderCount == 0 && videoCount == 0) {
            // Zero of both still uses the single-file string, giving "0 " followed by it.
            return 0 + " " + context.getString(R.string.file_manager_single_video_file);
        }
        if (folderCount == 0) {
            return formatVideoFileCount(context, videoCount);
        }
        if (videoCount == 0) {
            return formatSubfolderCount(context, folderCount);
        }
        return formatSubfolderCount(context, folderCount) + ", " + formatVideoFileCount(context, videoCount);
    }

    public static int getDefaultIcon(boolean isDirectory, boolean isVideo) {
        boolean isLight = ThemeManager.getInstance().getTheme().isDay();
        int iconId;
        if (isDirectory) {
            // isDirectory is checked before isVideo, so a directory always gets the folder icon,
            // whatever isVideo says.
            iconId = isLight ? R.drawable.vector_default_folder_icon : R.drawable.vector_default_folder_icon_night;
        } else if (isVideo) {
            iconId = isLight ? R.drawable.video_vector_default_frame_square_night : R.drawable.video_vector_default_frame_square;
        } else {
            iconId = isLight ? R.drawable.vector_default_frame_icon_night : R.drawable.vector_default_frame_icon;
        }
        return iconId;
    }

    private static String formatAlbumCount(int size) {
        // getQuantityString picks the plural form for size from the application's resources, not
        // from a passed Context.
        return size + " " + AppContext.getInstance().getApplication().getResources().getQuantityString(R.plurals.plurals_album, size);
    }

    public static MediaSet createRecentAddSet(Context context, int folderLimit) {
        MediaSet set = new MediaSet(-3, context.getString(R.string.recent_add), 0);
        set.setMediaType(folderLimit);
        return set;
    }

    /** The number of items of a set, as the lists show it: "1 song", "12 songs". */
    public static String formatCount(int count) {
        // Only 1 takes the single string; 0 and every other count use the plural one, with the
        // count passed as the format argument.
        return app.util.AppContext.getInstance().getContext().getString(
                count == 1 ? R.string.media_set_count_single : R.string.media_set_count, count);
    }

    public static String getDisplayName(MediaSet set) {
        // Sets with id -6 hold a path as their name, so only the last segment is shown; e.g.
        // "/music/rock" gives "rock".
        if (set.getId() == -6) {
            File file = new File(set.getName());
            return file.getName();
        }
        return set.getName();
    }

    public static MediaSet createRecentPlaySet(Context context, int folderLimit) {
        MediaSet set = new MediaSet(-2, context.getString(R.string.recent_play), 0);
        set.setMediaType(folderLimit);
        return set;
    }

    public static MediaSet createSongsSet(Context context, int folderLimit) {
        MediaSet set = new MediaSet(-1, context.getString(R.string.songs), 0);
        set.setMediaType(folderLimit);
        return set;
    }

    public static String formatSubfolderCount(Context context, int size) {
        // Any size below 2, including 0, takes the singular string; e.g. 0 gives "0" followed by
        // the single-subfolder text.
        return size + " " + (size < 2 ? context.getString(R.string.file_manager_single_subfolder) : context.getString(R.string.file_manager_multi_subfolder));
    }

    public static int getFolderIcon(boolean isVideo) {
        boolean isLight = ThemeManager.getInstance().getTheme().isDay();
        // Video folders and other folders use different drawables, each in a day and a night form.
        return isVideo ? isLight ? R.drawable.vector_directory_day : R.drawable.vector_directory_night
                : isLight ? R.drawable.vector_folder_icon_day : R.drawable.vector_folder_icon_night;
    }

    public static String formatVideoFileCount(Context context, int size) {
        return size + " " + (size < 2 ? context.getString(R.string.file_manager_single_video_file) : context.getString(R.string.file_manager_multi_video_file));
    }

    public static String songSummary(int songCount) {
        return formatSongCount(songCount);
    }

    public static String formatSongCount(int songCount) {
        return songCount + " " + AppContext.getInstance().getApplication().getResources().getQuantityString(R.plurals.plurals_song, songCount);
    }

    public static int getDefaultIconWithUsb(boolean isDirectory, boolean isVideo, boolean isUsb) {
        boolean isLight = ThemeManager.getInstance().getTheme().isDay();
        int iconId;
        if (isDirectory) {
            iconId = isLight ? R.drawable.vector_default_folder_icon : R.drawable.vector_default_folder_icon_night;
        } else if (isVideo) {
            iconId = isLight ? R.drawable.video_vector_default_frame_square_night : R.drawable.video_vector_default_frame_square;
        } else if (isUsb){
            iconId = isLight ? R.drawable.vector_usb_default : R.drawable.vector_usb_default_white;
        } else {
            iconId = isLight ? R.drawable.vector_default_frame_icon_night : R.drawable.vector_default_frame_icon;
        }
        return iconId;
    }

    public static int getVideoSetIcon(int folderLimit) {
        boolean isLight = ThemeManager.getInstance().getTheme().isDay();
        // 3 maps to the favorite drawable in both themes; every other value gets the theme's frame
        // icon.
        return folderLimit == 3 ? R.drawable.video_favorite
                : isLight ? R.drawable.video_vector_default_frame_square_night
                        : R.drawable.video_vector_default_frame_square;
    }

    public static int getLyricOrSubtitleIcon(int type) {
        boolean isLight = ThemeManager.getInstance().getTheme().isDay();
        int resId;
        // 0 selects the lyric icon; any other type, negatives included, selects the subtitle icon.
        if (type == 0) {
            resId = isLight ? R.drawable.vector_icon_lrc_day : R.drawable.vector_icon_lrc_night;
        } else {
            resId = isLight ? R.drawable.vector_icon_subtitle_day : R.drawable.vector_icon_subtitle_night;
        }
        return resId;
    }

    public static MediaSet createUsbSet(Context context, String path) {
        // The path is kept in the path field, which the folder list reads. id -100 has no case
        // of its own in getSetIcon and gets the default icon.
        MediaSet set = new MediaSet(-100, context.getString(R.string.usb_device), 0);
        set.setPath(path);
        return set;
    }

    public static MediaSet setFromJson(String json) {
        MediaSet set = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            // A missing "id" reads as 0; name falls back to "", while description and album net
            // path fall back to null.
            set = new MediaSet(jsonObject.optInt("id"));
            set.setName(jsonObject.optString("name", ""));
            set.setDescription(jsonObject.optString("des", null));
            set.setAlbumId(jsonObject.optLong("album_id", 0));
            set.setAlbumNetPath(jsonObject.optString("album_net_path", null));
            set.setMusicCount(jsonObject.optInt("music_count", 0));
            set.setAlbumCount(jsonObject.optInt( "album_count", 0));
        } catch (Exception e) {
            Logger.error("MusicSetUtil", e);
            return null;
        }
        return set;
    }

    public static String setToJson(MediaSet set) {
        String json = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // A null set throws inside the try and is caught, so the method logs and returns null.
            jsonObject.put("id", set.getId());
            jsonObject.put("name", set.getName());
            // A null description or album net path leaves its key out, and setFromJson reads it
            // back as null.
            jsonObject.put("des", set.getDescription());
            jsonObject.put("album_id", set.getAlbumId());
            jsonObject.put("album_net_path", set.getAlbumNetPath());
            jsonObject.put("music_count", set.getMusicCount());
            jsonObject.put("album_count", set.getAlbumCount());
            json = jsonObject.toString();
        } catch (Exception e) {
            Logger.error("MusicSetUtil", e);
        }
        return json;
    }

    public static int getSetIcon(int folderLimit) {
        boolean isLight = ThemeManager.getInstance().getTheme().isDay();
        int resId;
        switch (folderLimit) {
            case -6: // 文件夹
                resId = isLight ? R.drawable.vector_icon_folder_day : R.drawable.vector_icon_folder_night;
                break;
            case -5: // 专辑
                resId = isLight ? R.drawable.vector_icon_albums_day : R.drawable.vector_icon_albums_nigth;
                break;
            case -4: // 艺人
                resId = isLight ? R.drawable.vector_icon_singer_day : R.drawable.vector_icon_singer_night;
                break;
            case -3: // 最近添加
                resId = isLight ? R.drawable.ic_recentadd_day : R.drawable.ic_recentadd_night;
                break;
            case -2: // 最近播放
                resId = isLight ? R.drawable.ic_recentplay_day : R.drawable.ic_recentplay_night;
                break;
            case -1: // 歌曲
                resId = isLight ? R.drawable.vector_icon_music_day : R.drawable.vector_icon_music_night;
                break;
            case -8: // 流派
                resId = isLight ? R.drawable.vector_icon_genres_day : R.drawable.vector_icon_genres_night;
                break;
            case -11: // 排行榜
                resId = isLight ? R.drawable.ic_mostplay_day : R.drawable.ic_mostplay_night;
                break;
            case 1: // 我喜欢
                resId = isLight ? R.drawable.ic_favorite_day : R.drawable.ic_favorite_night;
                break;
            // Every id without a case, such as -100 from createUsbSet or 3, gets the playlist
            // icon.
            default: 
                resId = isLight ? R.drawable.ic_playlist_day : R.drawable.ic_playlist_night;
                break;
        }
        return resId;
    }

    /**
     * Unlike the other factories, this one takes no folderLimit and does not set a media type.
     */
    public static MediaSet createMostPlaySet(Context context) {
        MediaSet set = new MediaSet(-11, context.getString(R.string.most_play), 0);
        return set;
    }


    public static String formatSetSummary(MediaSet set) {
        String summary = songSummary(set.getMusicCount());
        // Only sets with id -4 put the album count in front; e.g. 3 albums and 12 songs give the
        // album text, " | ", then the song text.
        if (set.getId() == -4) {
            summary = formatAlbumCount(set.getAlbumCount()) + " | " + summary;
        }
        return summary;
    }
}
