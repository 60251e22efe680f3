/*
 * One Robolectric test resets the library and the app's static state, applies the preset skin at
 * index 2, and checks the web page's background. It then turns night mode on and opens three more
 * screens in turn. Each text or icon colour it checks is compared with the theme's text colour,
 * read once right after the switch. The web page must be built before night mode and the other
 * screens after it.
 */
package com.prisario.music.activity.video;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.music.activity.base.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.online.video.VideoLibrary;
import app.theme.ColorThemeFactory;
import free.online.hd.video.player.R;
import theme.ThemeManager;

/**
 * Under a dark skin the web video page has the skin's gradient behind its white title. In the
 * night theme the texts and icons of the video screens take the theme's light colours: the
 * new-password prompt, the deleted videos screen's empty text and buttons, the playlist screen's
 * toolbar icon.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class DarkThemeTextsTest {

    @Test
    public void darkThemeTextsAndIconsAreLight() throws Exception {
        VideoLibrary.setUp();
        Screens.freshStart();
        // Screens.freshStart has just handed ThemeManager a new factory, so the skin is applied to
        // that factory before any screen exists, and every activity built below reads it when
        // created.
        ColorThemeFactory.getInstance().applyTheme(ColorThemeFactory.getInstance().getPresetThemes().get(2));
        Intent page = new Intent(RuntimeEnvironment.getApplication(), WebVideoActivity.class)
                .putExtra("KEY_URL", "about:blank").putExtra("KEY_NAME", R.string.app_name);
        WebVideoActivity web = Robolectric.buildActivity(WebVideoActivity.class, page).setup().get();
        View webRoot = (View) web.findViewById(R.id.webview).getParent();
        // The comparison is of the exact class, so a subclass of GradientDrawable or a plain
        // colour drawable fails it.
        assertEquals(GradientDrawable.class, webRoot.getBackground().getClass());

        ColorThemeFactory.getInstance().setNightMode(true);
        // Read after setNightMode, so the expected colour is the night theme's. The next line pins
        // it to opaque white, so every later comparison is against white.
        int light = ThemeManager.getInstance().getCurrentTheme().getTextColor();
        assertEquals(0xFFFFFFFF, light);

        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        // The lock view's first child is cast to TextView as the prompt; if the layout puts
        // another kind of view first, the cast fails.
        assertEquals(light, ((TextView) ((ViewGroup) reset.findViewById(R.id.lock_view)).getChildAt(0)).getCurrentTextColor());

        ActivityRecoverVideo recover = Robolectric.buildActivity(ActivityRecoverVideo.class).setup().get();
        // The empty text may be absent or hidden until the screen has loaded its list, so the wait
        // checks both before its colour is read.
        VideoLibrary.await(() -> recover.findViewById(R.id.empty_text) != null && recover.findViewById(R.id.empty_text).isShown());
        assertEquals(light, ((TextView) recover.findViewById(R.id.empty_text)).getCurrentTextColor());
        assertEquals(light, ((TextView) recover.findViewById(R.id.btn_restore)).getCurrentTextColor());

        VideoPlayListActivity lists = Robolectric.buildActivity(VideoPlayListActivity.class).setup().get();
        VideoLibrary.await(() -> true);
        View more = VideoLibrary.views(lists.getWindow().getDecorView(), R.id.menu_more).get(0);
        // The icon's light colour sits in the multiply colour of a LightingColorFilter rather than
        // in a text colour; any other filter type fails the cast.
        assertEquals(light, ((LightingColorFilter) ((ImageView) more).getColorFilter()).getColorMultiply());
    }
}
