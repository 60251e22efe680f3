package adconfig;

import java.util.ArrayList;

/**
 * Stand-in for the maker's ad wrapper's init options (adconfig.AdInitOptions), which is not
 * available here: the options the ad SDK was started with, all empty.
 */
public class AdInitOptions {
    public final PreloadConfig preloadConfig = new PreloadConfig();
    public final FeedbackConfig feedbackConfig = new FeedbackConfig();

    /** The ad type switches, such as "type_4". */
    public ArrayList<String> getSwitches() {
        return new ArrayList<>();
    }

    public ArrayList<String> getOtherInfo() {
        return new ArrayList<>();
    }

    public static class PreloadConfig {
        /** The ad groups loaded ahead. */
        public final ArrayList<String> groupNames = new ArrayList<>();
    }

    public static class FeedbackConfig {
        /** The feedback screen; none here. */
        public Class<?> feedbackClass;
    }
}
