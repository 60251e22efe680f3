/*
 * A ColorTheme whose look is fixed and ignores the stored colors: it reports itself as dark, night
 * and not light, with dark-content bars off and no transparency, and it is supported in every
 * context. Window and content backgrounds share one fixed color, and the menu and popup
 * backgrounds load the same night drawable. getType returns 99, the value ColorThemeFactory passes
 * to copyWithType when night mode is on.
 */
package app.theme;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import graphics.DrawableUtils;
import free.online.hd.video.player.R;
import app.util.AppContext;

public class NightColorTheme extends ColorTheme {
    @Override
    public int getBackgroundColor() {
        return 0xFF222222;
    }

    @Override
    public boolean isSupportedTheme(Context context) {
        return true;
    }

    @Override
    public boolean isTransparent() {
        return false;
    }

    @Override
    public Drawable getBackgroundDrawable() {
        // A new ColorDrawable is built on every call, so callers never share one drawable
        // instance.
        return new ColorDrawable(0xFF222222);
    }

    @Override
    public boolean isDark() {
        return true;
    }

    @Override
    public boolean isNightTheme() {
        return true;
    }

    @Override
    public Drawable getMenuBackground() {
        return DrawableUtils.getDrawable(AppContext.getInstance().getContext(), R.drawable.popup_menu_night_bg);
    }

    @Override
    public boolean isNightMode() {
        return true;
    }

    @Override
    public int getType() {
        return 99;
    }

    @Override
    public Drawable getPopupBackground() {
        return DrawableUtils.getDrawable(AppContext.getInstance().getContext(), R.drawable.popup_menu_night_bg);
    }

    @Override
    public boolean isLightStatusBar() {
        return false;
    }

    @Override
    public boolean isLightNavigationBar() {
        return false;
    }

    @Override
    public boolean isLightTheme() {
        return false;
    }

    @Override
    public Drawable getWindowBackground() {
        return new ColorDrawable(0xFF222222);
    }
}
