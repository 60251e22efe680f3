package language;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import app.media.PlayerSettings;

/**
 * Switches the app's texts between English and the system language, after the "use English"
 * setting.
 */
public final class LanguageHelper {

    private LanguageHelper() {
    }

    /** Applies the setting to the app's resources and rebuilds the activity in that language. */
    public static void changeLanguage(Activity activity) {
        Locale locale = PlayerSettings.getInstance().isUseEnglish()
                ? Locale.ENGLISH : Resources.getSystem().getConfiguration().getLocales().get(0);
        Locale.setDefault(locale);
        for (Resources resources : new Resources[]{activity.getApplicationContext().getResources(), activity.getResources()}) {
            Configuration config = new Configuration(resources.getConfiguration());
            config.setLocale(locale);
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
        activity.recreate();
    }
}
