/*
 * One Robolectric test walks the theme features through their own entry points: the drawer opens
 * the skin screen, a skin row is tapped, night mode is toggled twice from the drawer, and an
 * accent is picked in the settings dialog. After each change it checks ThemeManager's current
 * theme and a colour on the still-open home screen. After the skin and after the accent it drops
 * the ColorThemeFactory singleton and installs a fresh one, proving the choice was stored and not
 * only held in memory.
 */
package com.prisario.music.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.activity.SettingActivity;
import com.prisario.music.activity.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.dialog.AccentColorDialog;
import app.online.video.VideoLibrary;
import app.theme.ColorTheme;
import app.theme.ColorThemeFactory;
import free.online.hd.video.player.R;
import theme.Theme;
import theme.ThemeManager;

/**
 * A skin chosen on the skin screen (opened from the drawer) becomes the theme of the open
 * screens and is stored; the drawer's night mode switches to the dark theme and back; an accent
 * colour picked in the settings (AccentColorDialog) becomes the theme colour and is stored.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class SkinActivityTest {

    @Test
    public void aChosenSkinIsAppliedAndStoredAndNightModeSwitches() throws Exception {
        VideoLibrary.setUp();
        Screens.freshStart();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        VideoLibrary.await(() -> true);
        home.findViewById(R.id.sliding_menu_theme).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(SkinActivity.class.getName(), opened.getComponent().getClassName());
        SkinActivity skins = Robolectric.buildActivity(SkinActivity.class, opened).setup().get();
        VideoLibrary.await(() -> true);

        // The next assertion makes sure this preset is not already current; otherwise the check
        // after the tap would pass with no change.
        ColorTheme chosen = ColorThemeFactory.getInstance().getPresetThemes().get(2);
        assertNotEquals(chosen, ThemeManager.getInstance().getCurrentTheme());
        RecyclerView strip = skins.findViewById(R.id.recyclerView_skin);
        strip.scrollToPosition(2);
        // Without a measure and layout pass the RecyclerView has no item views, so the strip is
        // forced 4000 px wide to give position 2 a holder to click.
        strip.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 4000, 400);
        strip.findViewHolderForAdapterPosition(2).itemView.performClick();
        VideoLibrary.await(() -> true);
        Theme current = ThemeManager.getInstance().getCurrentTheme();
        assertEquals(chosen, current);
        // The tapped row's selection mark must be visible once its skin is current.
        assertEquals(View.VISIBLE, strip.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_theme_select).getVisibility());
        // The open home screen took the colours: the drawer's current item wears the accent.
        TextView videoItem = (TextView) firstText(home.findViewById(R.id.sliding_menu_video));
        // The home screen was opened before the skin was chosen, so this shows it recoloured in
        // place.
        assertEquals(current.getAccentColor(), videoItem.getCurrentTextColor());

        // Stored: a fresh theme factory (as at the next start) reads the same skin.
        java.lang.reflect.Field instance = ColorThemeFactory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // With the static field null, the next getInstance call cannot hand back the factory that
        // applied the skin.
        instance.set(null, null);
        // ThemeManager keeps its old factory until given the new one, so the current theme read
        // next comes from the fresh instance.
        ThemeManager.getInstance().setThemeFactory(ColorThemeFactory.getInstance());
        assertEquals(chosen, ThemeManager.getInstance().getCurrentTheme());

        // Night mode from the drawer, and back.
        String nightLabel = ((TextView) home.findViewById(R.id.sliding_menu_night_mode_text)).getText().toString();
        home.findViewById(R.id.sliding_menu_night_mode).performClick();
        VideoLibrary.await(() -> true);
        assertTrue(ThemeManager.getInstance().getCurrentTheme().isNightMode());
        assertTrue(ThemeManager.getInstance().getCurrentTheme().isDark());
        assertNotEquals(nightLabel, ((TextView) home.findViewById(R.id.sliding_menu_night_mode_text)).getText().toString());
        home.findViewById(R.id.sliding_menu_night_mode).performClick();
        VideoLibrary.await(() -> true);
        assertFalse(ThemeManager.getInstance().getCurrentTheme().isNightMode());
        // Leaving night mode must restore the chosen skin's theme colour, not fall back to
        // another.
        assertEquals(chosen.getThemeColor(), ThemeManager.getInstance().getCurrentTheme().getThemeColor());
        assertEquals(nightLabel, ((TextView) home.findViewById(R.id.sliding_menu_night_mode_text)).getText().toString());

        // An accent colour picked in the settings' accent dialog is the theme colour of the open
        // screens, and is stored.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.preference_accent_color).performClick();
        VideoLibrary.await(() -> true);
        // The accent dialog is taken to be the first fragment in the settings screen's fragment
        // manager; its view is searched directly.
        View dialog = ((AccentColorDialog) settings.getSupportFragmentManager().getFragments().get(0)).getView();
        RecyclerView grid = dialog.findViewById(R.id.accent_color_recycler);
        // The same forced pass as for the skin strip, 800 by 800, so the grid gets a holder at
        // position 1.
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 800, 800);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        dialog.findViewById(R.id.dialog_button_ok).performClick();
        VideoLibrary.await(() -> true);
        // Position 1 in the grid is expected to carry presetColors[1], the same index into the
        // factory's colour table.
        int accent = ColorThemeFactory.presetColors[1];
        assertEquals(accent, ThemeManager.getInstance().getCurrentTheme().getThemeColor());
        // The home screen, still open behind the settings, already shows the new accent on its
        // current drawer item.
        assertEquals(accent, ((TextView) firstText(home.findViewById(R.id.sliding_menu_video))).getCurrentTextColor());
        // The field from the earlier reset is reused to drop the factory again and confirm the
        // accent survives a fresh read.
        instance.set(null, null);
        ThemeManager.getInstance().setThemeFactory(ColorThemeFactory.getInstance());
        assertEquals(accent, ThemeManager.getInstance().getCurrentTheme().getThemeColor());
    }

    /**
     * Returns the first direct TextView child of a drawer item, or fails the test if there is
     * none. Deeper descendants are not searched, and the cast assumes the item is a ViewGroup.
     */
    private static View firstText(View item) {
        android.view.ViewGroup group = (android.view.ViewGroup) item;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView) {
                return group.getChildAt(i);
            }
        }
        throw new AssertionError("no text in the item");
    }
}
