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

    private static final LanguageHelper INSTANCE = new LanguageHelper();

    public static LanguageHelper getInstance(android.content.Context context) {
        return INSTANCE;
    }

    /**
     * The name of the language with the ISO 639 code (such as "en" or "eng"), in the current
     * language; null for an empty code or one the system does not know.
     */
    public String getDisplayName(String code) {
        if (code == null || code.isEmpty() || "und".equals(code)) {
            return null;
        }
        String name = new Locale(code).getDisplayLanguage();
        return name.isEmpty() || name.equalsIgnoreCase(code) ? null : name;
    }
}
