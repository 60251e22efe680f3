package subtitle;

/**
 * Posted when the subtitle time offset of the playing item changed; the subtitle view redraws
 * the line for the current time.
 */
public class SubtitleEventFactory {

    public static SubtitleEventFactory create() {
        return new SubtitleEventFactory();
    }
}
