/*
 * Decides, from music preferences read once at construction, whether a stored media item is
 * invalid: short or small audio, ringtones when those are ignored, and any item whose file
 * FileUtil reports missing.
 */
package media.scan;

import com.prisario.mediaplayer.entity.MediaItem;

import app.media.MusicPreferences;

import util.FileUtil;
import util.ListUtils;

/**
 * 无效文件过滤
 */
public class InvalidMediaFilter implements ListUtils.Filter<MediaItem> {

    private final boolean filterShortAudio;
    private final int minAudioSize;
    private final boolean filterShortAudioDuration;
    private final int minAudioDuration;
    private final boolean filterRingtones;

    public InvalidMediaFilter() {
        filterShortAudio = MusicPreferences.getSharedInstance().isIgnore60Seconds();
        minAudioSize = MusicPreferences.getSharedInstance().getExcludeMusicDuration();
        filterShortAudioDuration = MusicPreferences.getSharedInstance().isIgnore50KMusic();
        minAudioDuration = MusicPreferences.getSharedInstance().getExcludeMusicSize();
        filterRingtones = MusicPreferences.getSharedInstance().isIgnoreRingtone();
    }

    @Override
    public boolean accept(MediaItem mediaItem) {
        if (mediaItem.isAudio()) {
            // Groups as (duration test) or (size test); the duration is compared against
            // minAudioSize and the size against minAudioDuration, as the constructor loads them.
            // These audio tests come first, so a short audio item returns true even in state 3.
            if (filterShortAudio && mediaItem.getDuration() < minAudioSize
                    || filterShortAudioDuration && mediaItem.getSize() < minAudioDuration) {
                return true;
            }
            if (filterRingtones && mediaItem.isRingtone()) {
                return true;
            }
        }
        // An item in state 3 that passes the audio tests returns false without its file being
        // checked.
        if (mediaItem.getState() == 3) {
            return false;
        }
        return !FileUtil.exists(mediaItem.getPath());
    }
}
