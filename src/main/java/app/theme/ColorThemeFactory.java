/*
 * Builds, stores and hands out the app's single color theme, kept in the "preference_theme" store.
 * getCurrentTheme loads it lazily, from a JSON entry if one exists or else from four separate
 * color keys, and swaps in a type-99 copy when PlayerSettings reports night mode. setNightMode and
 * setThemeColor both end in applyTheme, which records the last non-night theme, rewrites the
 * stored keys and notifies the AudioController listeners. While "use_accent_color" is true,
 * getPresetThemes and getAccentTheme replace their theme colors with the stored one.
 */
package app.theme;

import android.util.Log;

import skin.SkinChangeListener;
import theme.Theme;
import skin.ThemeFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.audio.AudioController;
import app.media.PlayerSettings;
import app.prefs.PrefsStore;
import org.json.JSONException;
import org.json.JSONObject;

import app.base.ActivityListener;
import app.util.Logger;

public class ColorThemeFactory implements ThemeFactory {

    //preset color schemes
    public static final int[][] presetColorSchemes = new int[][]{
            //left bottom,right top,theme color
            {0xFFFFFFFF, 0xFFFFFFFF, 0xFF0DAC08},
            {0xFF3C86B5, 0xFF104169, 0xFFFFCF4D},
            {0xFFC5426E, 0xFF642B72, 0xFFFFCF4D},
            {0xFF23945B, 0xFF1C4A52, 0xFFFFCF4D},
            {0xFF5659B7, 0xFF9146BB, 0xFFFFCF4D},
            {0xFFF39797, 0xFFD6606E, 0xFFFFCF4D},
            {0xFF39559E, 0xFF141F4D, 0xFFFFCF4D},
            {0xFFE09F44, 0xFFD15135, 0xFFFFCF4D},
            {0xFFEE5E57, 0xFF19245F, 0xFFFFCF4D},
            {0xFFD85236, 0xFF540000, 0xFFFFCF4D},
    };

    //preset colors
    public static final int[] presetColors = new int[]{
            0xFF38C944,
            0xFF3191FF,
            0xFFF9C63B,
            0xFF3BB6E3,
            0xFFEB78BA,
            0xFFFFDA20,
            0xFFE991FF,
            0xFFEB6731,
            0xFFFF8B00,
            0xFF37D6FF,
            0xFF8C57FF,
            0xFFF11640,
            0xFF3AE1A9,
            0xFFB51A8C,
            0xFFFF8787,
    };

    private static ColorThemeFactory instance;
    private final PrefsStore preferences;
    private final ThemeViewApplier viewThemer;
    /**
     * Guards only the lazy creation of currentTheme; applyTheme writes the field without taking
     * it.
     */
    private final Object lock = new Object();
    private Theme currentTheme;
    /**
     * Null until getCurrentTheme or applyTheme first runs, so getLastDayTheme can return null
     * before then.
     */
    private Theme lastDayTheme;

    private ColorThemeFactory() {
        viewThemer = new ThemeViewApplier();
        preferences = new PrefsStore("preference_theme");
    }

    /**
     * The outer null test skips the class lock once the instance exists; the inner test stops two
     * first callers from both constructing one.
     */
    public static ColorThemeFactory getInstance() {
        if (instance == null) {
            synchronized (ColorThemeFactory.class) {
                if (instance == null)
                    instance = new ColorThemeFactory();
            }
        }
        return instance;
    }

    /**
     * The JSON entry wins; if it is absent or fails to parse, each color comes from its own key,
     * defaulting to row 0. The preset color falls back to the row-0 theme color, so on a fresh
     * store the theme and preset colors match.
     */
    private Theme createDefaultTheme() {
        Theme theme = loadFromPreference();
        if (theme != null) {
            return theme;
        }

        int leftBottom = preferences.getInt("theme_left_bottom_Color", presetColorSchemes[0][0]);
        int rightTop = preferences.getInt("theme_right_top_Color", presetColorSchemes[0][1]);
        int themeColor = preferences.getInt("theme_color", presetColorSchemes[0][2]);
        int presetColor = preferences.getInt("theme_preset_color", presetColorSchemes[0][2]);
        ColorTheme colorTheme = new ColorTheme();
        colorTheme.setLeftBottomColor(leftBottom);
        colorTheme.setRightTopColor(rightTop);
        colorTheme.setThemeColor(themeColor);
        colorTheme.setPresetColor(presetColor);
        return colorTheme;
    }

    /**
     * Returns null when the entry is missing or parsing throws, including when a color field is
     * absent; the JSON holds no preset color, so the theme color is copied into it.
     */
    @Deprecated
    private Theme loadFromPreference() {
        String s = preferences.getString("preference_color_theme", null);
        if (Logger.debugEnabled) Log.i("ColorThemeFactory", "loadFromSharedPreference:" + s);
        if (s != null) {
            try {
                JSONObject object = new JSONObject(s);
                ColorTheme colorTheme = new ColorTheme();
                colorTheme.setLeftBottomColor(object.getInt("leftBottomColor"));
                colorTheme.setRightTopColor(object.getInt("rightTopColor"));
                colorTheme.setThemeColor(object.getInt("themeColor"));
                colorTheme.setPresetColor(colorTheme.getThemeColor());
                return colorTheme;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * After the four keys are written in one putAll, the JSON entry is removed, so later loads
     * read the separate keys.
     */
    private void saveToPreference(ColorTheme theme) {
        Map<String, Object> pairs = new HashMap<>();
        pairs.put("theme_color", theme.getThemeColor());
        pairs.put("theme_preset_color", theme.getPresetColor());
        pairs.put("theme_left_bottom_Color", theme.getLeftBottomColor());
        pairs.put("theme_right_top_Color", theme.getRightTopColor());
        preferences.putAll(pairs);
        if (preferences.contains("preference_color_theme")) {
            preferences.remove("preference_color_theme");
        }
    }

    @Override
    public SkinChangeListener getViewThemer() {
        return viewThemer;
    }

    /**
     * currentTheme is set before listeners run, so a listener reading getCurrentTheme sees the new
     * theme. A theme that is not a ColorTheme throws ClassCastException at the save, after the
     * fields have already changed.
     */
    @Override
    public void applyTheme(Theme theme) {
        currentTheme = theme;
        if (!currentTheme.isNightTheme())
            lastDayTheme = theme;
        saveToPreference(((ColorTheme) theme));
        for (ActivityListener activityListener : AudioController.getInstance().getListeners()) {
            if (activityListener != null)
                activityListener.onThemeChanged(theme);
        }
    }

    /**
     * lastDayTheme takes the loaded theme before any night copy, so it keeps the stored colors
     * even when currentTheme becomes the type-99 copy.
     */
    @Override
    public Theme getCurrentTheme() {
        if (currentTheme == null) {
            synchronized (lock) {
                if (currentTheme == null) {
                    lastDayTheme = currentTheme = createDefaultTheme();
                    if (PlayerSettings.getInstance().isPlayingNightMode()) {
                        currentTheme = ((ColorTheme) currentTheme).copyWithType(99);
                    }
                }
            }
        }
        return currentTheme;
    }

    /**
     * The preset color is not set here; only the theme color can differ from row 0.
     */
    public ColorTheme getAccentTheme() {
        ColorTheme themeSchemes = new ColorTheme();
        themeSchemes.setLeftBottomColor(presetColorSchemes[0][0]);
        themeSchemes.setRightTopColor(presetColorSchemes[0][1]);
        themeSchemes.setThemeColor(presetColorSchemes[0][2]);

        if (preferences.getBoolean("use_accent_color", false)) {
            themeSchemes.setThemeColor(preferences.getInt("theme_color", presetColorSchemes[0][2]));
        }
        return themeSchemes;
    }

    public Theme getLastDayTheme() {
        return lastDayTheme;
    }

    /**
     * Each theme's preset color is its row's own theme color. With "use_accent_color" on, storing
     * 0xFF3191FF turns all ten theme colors into 0xFF3191FF while the preset colors stay as the
     * rows give them.
     */
    public List<ColorTheme> getPresetThemes() {
        List<ColorTheme> themes = new ArrayList<>(presetColorSchemes.length);
        for (int i = 0; i < presetColorSchemes.length; i++) {
            ColorTheme theme = new ColorTheme();
            theme.setLeftBottomColor(presetColorSchemes[i][0]);
            theme.setRightTopColor(presetColorSchemes[i][1]);
            theme.setThemeColor(presetColorSchemes[i][2]);
            theme.setPresetColor(theme.getThemeColor());
            themes.add(theme);
        }
        if (preferences.getBoolean("use_accent_color", false)) {
            int themeColor = preferences.getInt("theme_color", presetColorSchemes[0][2]);
            for (Theme theme : themes) {
                theme.setThemeColor(themeColor);
            }
        }
        return themes;
    }

    public void setNightMode(boolean nightMode) {
        ColorTheme theme = (ColorTheme) getCurrentTheme();
        // Type 99 when nightMode is true, otherwise 1; applyTheme persists the copy and notifies
        // listeners.
        applyTheme(theme.copyWithType(nightMode ? 99 : 1));
    }

    public void setThemeColor(int themeColor) {
        ColorTheme theme = (ColorTheme) getCurrentTheme();
        // With preset 0xFFFFCF4D, picking 0xFFFFCF4D stores false and any other color stores true.
        // The current theme is changed in place before applyTheme saves it.
        boolean useAccentColor = !(themeColor == theme.getPresetColor());
        preferences.putBoolean("use_accent_color", useAccentColor);
        theme.setThemeColor(themeColor);
        applyTheme(theme);
    }
}
