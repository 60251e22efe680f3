/*
 * Marks MediaStore items to ignore, using music preferences read at construction: short or small
 * audio, ringtones when those are ignored, and videos with a duration of at most 1000 or no size.
 */
package media.scan;

import com.prisario.mediaplayer.entity.MediaItem;

import app.media.MusicPreferences;

import util.ListUtils;

/**
 * 短音频过滤
 */
public class ShortMediaFilter implements ListUtils.Filter<MediaItem> {

    private final boolean filterShortAudio;
    private final int minAudioSize;
    private final boolean filterShortAudioDuration;
    private final int minAudioDuration;
    private final boolean filterRingtones;

    public ShortMediaFilter() {
        filterShortAudio = MusicPreferences.getSharedInstance().isIgnore60Seconds();
        minAudioSize = MusicPreferences.getSharedInstance().getExcludeMusicDuration();
        filterShortAudioDuration = MusicPreferences.getSharedInstance().isIgnore50KMusic();
        minAudioDuration = MusicPreferences.getSharedInstance().getExcludeMusicSize();
        filterRingtones = MusicPreferences.getSharedInstance().isIgnoreRingtone();
    }

    @Override
    public boolean accept(MediaItem mediaItem) {
        if (mediaItem.isAudio()) {
            // Evaluated as (duration test) or (size test), with the duration compared to
            // minAudioSize and the size to minAudioDuration, as loaded.
            if (filterShortAudio && mediaItem.getDuration() < minAudioSize
                    || filterShortAudioDuration && mediaItem.getSize() < minAudioDuration) {
                return true;
            }
            if (filterRingtones && mediaItem.isRingtone()) {
                return true;
            }
        } else {
            // Uses <= where the query drops videos below 1000, so a video of exactly 1000 passes
            // the query but returns true here.
            if (mediaItem.getDuration() <= 1000 || mediaItem.getSize() <= 0) {
                return true;

            }
        }
        return false;
    }
}
