package subtitle;

/**
 * Posted when a subtitle display setting (colour, size, border, shadow, ...) changed; the
 * screens showing subtitles read the settings again.
 */
public class SubtitleChangedEvent {

    public static SubtitleChangedEvent create() {
        return new SubtitleChangedEvent();
    }
}
