package app.subtitle;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lb.country.Language;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import app.util.AppContext;

/**
 * The languages subtitles are searched in. The choice is kept as a comma-separated list of
 * ISO 639 codes; before any choice it is the device's language.
 */
public class SubtitleLanguages {
    private static final String PREFS = "subtitle_preference";
    private static final String KEY_LANGUAGES = "subtitle_languages";

    private static SharedPreferences prefs() {
        return AppContext.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static Language create(String code) {
        Language language = new Language();
        language.code = code;
        language.name = new Locale(code).getDisplayLanguage();
        return language;
    }

    /**
     * The chosen languages, in the order chosen; a new list each call.
     */
    public static List<Language> getSelectedLanguages() {
        String codes = prefs().getString(KEY_LANGUAGES, Locale.getDefault().getLanguage());
        List<Language> languages = new ArrayList<>();
        for (String code : TextUtils.split(codes, ",")) {
            if (!code.isEmpty()) {
                languages.add(create(code));
            }
        }
        return languages;
    }

    public static void saveSelectedLanguages(List<Language> languages) {
        List<String> codes = new ArrayList<>();
        for (Language language : languages) {
            codes.add(language.code);
        }
        prefs().edit().putString(KEY_LANGUAGES, TextUtils.join(",", codes)).apply();
    }

    /**
     * Every language the platform knows, sorted by name.
     */
    public static List<Language> getAllLanguages() {
        List<Language> languages = new ArrayList<>();
        for (String code : Locale.getISOLanguages()) {
            languages.add(create(code));
        }
        final Collator collator = Collator.getInstance();
        Collections.sort(languages, new Comparator<Language>() {
            @Override
            public int compare(Language o1, Language o2) {
                return collator.compare(o1.name, o2.name);
            }
        });
        return languages;
    }
}
