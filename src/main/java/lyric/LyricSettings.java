package lyric;

import android.view.Gravity;

import prefs.AppPreferences;
import prefs.Preferences;

/**
 * The status-bar lyric's settings, read from Preferences ("sbar_lyric_*"): whether it is on, shown
 * while paused and clickable, its text gravity, what it shows (0: the lyric line, 1: the song
 * title), colour, and its position, width, font size and background alpha as ratios (0..1).
 */
public class LyricSettings {
    public boolean enabled;
    public boolean showPaused;
    public boolean clickable;
    public int gravity;
    public int contentType;
    public int colorValue;
    public float xRatio;
    public float yRatio;
    public float widthRatio;
    public float fontSizeRatio;
    public float alphaRatio;

    public LyricSettings() {
        Preferences p = Preferences.getInstance();
        enabled = p.getBoolean("sbar_lyric_enable", false);
        showPaused = p.getBoolean("sbar_lyric_show_paused", false);
        clickable = p.getBoolean("sbar_lyric_clickable", false);
        gravity = p.getInt("sbar_lyric_gravity", Gravity.LEFT);
        contentType = p.getInt("sbar_lyric_content", 0);
        colorValue = p.getInt("sbar_lyric_color", AppPreferences.getAccentColor());
        xRatio = p.getFloat("sbar_lyric_x", 0.3f);
        yRatio = p.getFloat("sbar_lyric_y", 0f);
        widthRatio = p.getFloat("sbar_lyric_width", 0.4f);
        fontSizeRatio = p.getFloat("sbar_lyric_font_size", 0.5f);
        alphaRatio = p.getFloat("sbar_lyric_alpha", 0f);
    }

    /** The vertical position as a ratio, kept within 0..1. */
    public float getYProgress() {
        return Math.max(0f, Math.min(1f, yRatio));
    }
}
