package language;

import android.app.Activity;
import android.content.res.Resources;

import app.media.PlayerSettings;

import java.util.Locale;

/**
 * The language the app's texts are shown in.
 */
public final class LanguageManager {

    private LanguageManager() {
    }

    /** The locale of the app's current configuration, used to format dates and numbers. */
    public static Locale getLocale() {
        if (PlayerSettings.getInstance().isUseEnglish()) {
            return Locale.ENGLISH;
        }
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    /** Switches the "use English" setting and shows the screen again in the new language. */
    public static void toggleEnglish(Activity activity) {
        PlayerSettings.getInstance().setUseEnglish(!PlayerSettings.getInstance().isUseEnglish());
        LanguageHelper.changeLanguage(activity);
    }
}
