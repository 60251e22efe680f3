package language;

import android.content.res.Resources;

import java.util.Locale;

/**
 * The language the app's texts are shown in.
 */
public final class LanguageManager {

    private LanguageManager() {
    }

    /** The locale of the app's current configuration, used to format dates and numbers. */
    public static Locale getLocale() {
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }
}
