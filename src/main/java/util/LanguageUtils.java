package util;

import android.content.Context;

import java.util.Locale;

/**
 * The language the app is shown in.
 */
public final class LanguageUtils {

    private LanguageUtils() {
    }

    /** True when the app's current language is Chinese. */
    public static boolean isChinese(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return Locale.CHINESE.getLanguage().equals(locale.getLanguage());
    }
}
