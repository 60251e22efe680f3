package track;

import android.text.TextUtils;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.subtitle.view.SubtitleView;

import java.io.File;

import bus.EventBus;
import executor.BackgroundExecutor;
import subtitle.SubtitleFile;
import subtitle.SubtitleLoadEvent;

/**
 * Finds and reads the subtitle of a video off the main thread and posts a SubtitleLoadEvent. The
 * item's own subtitle path comes first; without one, a subtitle file next to the video with the
 * same base name (.srt, .vtt, .ass, .ssa) is used.
 */
public final class SubtitleTrackHelper {

    private static final String[] EXTENSIONS = {".srt", ".vtt", ".ass", ".ssa"};

    private SubtitleTrackHelper() {
    }

    /**
     * Clears the view and loads the item's subtitle; the view receives it through the event.
     */
    public static void bind(MediaItem mediaItem, SubtitleView view) {
        view.setSubtitle(mediaItem, null);
        loadSubtitles(mediaItem);
    }

    public static void reload(MediaItem mediaItem) {
        loadSubtitles(mediaItem);
    }

    public static void loadSubtitles(final MediaItem mediaItem) {
        if (mediaItem == null) {
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String path = findSubtitle(mediaItem);
                SubtitleFile subtitle = path == null ? null : SubtitleFile.parse(path);
                EventBus.getDefault().post(new SubtitleLoadEvent(mediaItem, subtitle));
            }
        });
    }

    private static String findSubtitle(MediaItem mediaItem) {
        String own = mediaItem.getSubtitlePath();
        if (!TextUtils.isEmpty(own) && new File(own).isFile()) {
            return own;
        }
        String video = mediaItem.getPath();
        if (TextUtils.isEmpty(video) || !mediaItem.isLocalFile()) {
            return null;
        }
        int dot = video.lastIndexOf('.');
        String base = dot > video.lastIndexOf('/') ? video.substring(0, dot) : video;
        for (String extension : EXTENSIONS) {
            if (new File(base + extension).isFile()) {
                return base + extension;
            }
        }
        return null;
    }
}
