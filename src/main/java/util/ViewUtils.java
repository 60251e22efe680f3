package util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.lb.library.DensityUtil;

import java.util.ArrayList;
import java.util.Arrays;

import free.online.hd.video.player.R;

/**
 * Window, screen and size helpers for activities and views.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** Same as {@link DensityUtil#dp2px(Context, float)}. */
    public static int dp2px(Context context, float dp) {
        return DensityUtil.dp2px(context, dp);
    }

    /** Same as {@link DensityUtil#dp2px(Context, float)}. */
    public static int dpToPx(Context context, float dp) {
        return DensityUtil.dp2px(context, dp);
    }

    /** Same as {@link DensityUtil#spToPx(Context, float)}. */
    public static int sp2px(Context context, float sp) {
        return DensityUtil.spToPx(context, sp);
    }

    public static int getScreenWidth(Context context) {
        return ScreenUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return ScreenUtils.getScreenHeight(context);
    }

    /** A screen at least 600 dp wide in its narrower side. */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Equal within float rounding. */
    public static boolean isEqual(float a, float b) {
        return Math.abs(a - b) < 1e-6f;
    }

    public static <T> ArrayList<T> arrayListOf(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /** The status bar height in pixels, 0 when the system has none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Gives a placeholder view the height of the status bar, for layouts drawn behind it. */
    public static void applyStatusBarHeight(View view) {
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.height = getStatusBarHeight(view.getContext());
            view.setLayoutParams(params);
        }
    }

    /** Same as {@link #applyStatusBarHeight(View)}. */
    public static void fitStatusBar(View view) {
        applyStatusBarHeight(view);
    }

    /** A rounded button background of the given radius (px) in color, with pressedColor over it while pressed. */
    public static android.graphics.drawable.Drawable createBackground(int radius, int color, int pressedColor) {
        return app.ads.util.ColorUtils.mixColor(color, pressedColor, (float) radius);
    }

    /** Filters rapid repeat taps, as {@link app.media.ClickGuard#check()}. */
    public static boolean canClick() {
        return app.media.ClickGuard.check();
    }

    /** Window setup before the content is made: no title bar. */
    public static void setupActivity(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Lets the content draw behind a transparent status bar. */
    public static void setTransparentStatusBar(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** Sets the app's theme on the activity, before its content is inflated. */
    public static void applyTheme(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }

    /**
     * Window setup: fullscreen hides the status bar; transparentStatusBar draws the content behind
     * it; lightStatusBar gives it dark icons; navigationBarColor colours the navigation bar.
     */
    public static void configureWindow(Window window, boolean fullscreen, boolean transparentStatusBar,
                                       boolean lightStatusBar, int navigationBarColor) {
        if (fullscreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (transparentStatusBar) {
            setTransparentStatusBar(window);
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(lightStatusBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.setNavigationBarColor(navigationBarColor);
    }

    /** Shows the string as a short toast. */
    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** Shows the text as a toast of the given length (0 short, 1 long). */
    public static void showToast(Context context, int length, String text) {
        Toast.makeText(context, text, length).show();
    }

    /** The size of the list, 0 for null. */
    public static int sizeOf(java.util.Collection<?> collection) {
        return ListUtils.sizeOf(collection);
    }

    /** True for null or "". */
    public static boolean isEmptyString(String text) {
        return text == null || text.isEmpty();
    }

    /** The one item as a list, e.g. for playing or sharing it alone. */
    public static java.util.List<com.prisario.mediaplayer.entity.MediaItem> toMediaList(com.prisario.mediaplayer.entity.MediaItem item) {
        java.util.List<com.prisario.mediaplayer.entity.MediaItem> list = new java.util.ArrayList<>();
        list.add(item);
        return list;
    }

    /** The title a file gets from its path: its name, with or without the extension. */
    public static String getTitleFromPath(String path, boolean withExtension) {
        return FileUtil.getFileName(path, withExtension);
    }

    /** Shows the soft keyboard for the view. */
    public static void showKeyboard(View view, Context context) {
        com.lb.library.KeyboardUtil.showKeyboard(view, context);
    }

    /** Hides the soft keyboard of the view. */
    public static void hideKeyboard(View view, Context context) {
        com.lb.library.KeyboardUtil.hideKeyboard(view, context);
    }

    /** True when the configuration is landscape. */
    public static boolean isLandscape(android.content.res.Configuration configuration) {
        return configuration.orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    /** True for a light colour (dark text reads on it); transparent counts as light. */
    public static boolean isLightColor(int color) {
        if (Color.alpha(color) == 0) {
            return true;
        }
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.5;
    }

    /** The given fraction of the screen width for this configuration, in pixels. */
    public static int getScaledScreenWidth(Context context, android.content.res.Configuration configuration, float fraction) {
        return (int) (DensityUtil.dp2px(context, configuration.screenWidthDp) * fraction);
    }

    public static boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }

    public static boolean isSdkAtLeast(int sdk) {
        return android.os.Build.VERSION.SDK_INT >= sdk;
    }

    /**
     * Lets the content draw under a transparent status bar (and navigation bar when
     * translucentNavigation is set); fullscreen hides the status bar.
     */
    public static void setTranslucentBars(Window window, boolean fullscreen, boolean translucentNavigation,
                                          boolean lightStatusBar, int statusBarColor) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (fullscreen) {
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (translucentNavigation) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        if (lightStatusBar) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
        decor.setSystemUiVisibility(flags);
    }

    /** Sets dark (lightStatusBar) or light status-bar icons, light navigation-bar icons and its colour. */
    public static void applySystemBarStyle(Window window, boolean lightStatusBar, boolean lightNavigationBar,
                                           int navigationBarColor) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = lightStatusBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        flags = lightNavigationBar ? flags | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
        decor.setSystemUiVisibility(flags);
        window.setNavigationBarColor(navigationBarColor);
    }

    /** Same, for a window that may draw under a transparent navigation bar, with a status-bar colour. */
    public static void applySystemBarStyle(Window window, boolean translucentNavigation, boolean lightNavigationBar,
                                           boolean lightStatusBar, int statusBarColor) {
        setTranslucentBars(window, false, translucentNavigation, lightStatusBar, statusBarColor);
        applySystemBarStyle(window, lightStatusBar, lightNavigationBar, Color.TRANSPARENT);
    }

    /** A ripple in rippleColor over normalColor (0 for none), bounded by the view. */
    public static android.graphics.drawable.Drawable createRippleBackground(int normalColor, int rippleColor) {
        android.graphics.drawable.Drawable content = normalColor == 0 ? null
                : new android.graphics.drawable.ColorDrawable(normalColor);
        return new android.graphics.drawable.RippleDrawable(android.content.res.ColorStateList.valueOf(rippleColor),
                content, new android.graphics.drawable.ColorDrawable(Color.WHITE));
    }

    /** A rounded rectangle (radius in pixels) of color, with a ripple of pressedColor. */
    public static android.graphics.drawable.Drawable createRoundRect(float radius, int color, int pressedColor) {
        android.graphics.drawable.GradientDrawable shape = new android.graphics.drawable.GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(radius);
        return new android.graphics.drawable.RippleDrawable(android.content.res.ColorStateList.valueOf(pressedColor),
                shape, null);
    }

    /** A list item's background: selectedColor while pressed or selected, else normalColor. */
    public static android.graphics.drawable.Drawable createItemBackground(int normalColor, int selectedColor) {
        android.graphics.drawable.StateListDrawable drawable = new android.graphics.drawable.StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new android.graphics.drawable.ColorDrawable(selectedColor));
        drawable.addState(new int[]{android.R.attr.state_selected}, new android.graphics.drawable.ColorDrawable(selectedColor));
        drawable.addState(new int[0], new android.graphics.drawable.ColorDrawable(normalColor));
        return drawable;
    }

    /** pressedColor while pressed, else normalColor. */
    public static android.graphics.drawable.Drawable createPressedDrawable(int normalColor, int pressedColor) {
        android.graphics.drawable.StateListDrawable drawable = new android.graphics.drawable.StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new android.graphics.drawable.ColorDrawable(pressedColor));
        drawable.addState(new int[0], new android.graphics.drawable.ColorDrawable(normalColor));
        return drawable;
    }

    /** A button's background: pressedColor while pressed, else normalColor. */
    public static android.graphics.drawable.Drawable createSelectorDrawable(int normalColor, int pressedColor) {
        return createPressedDrawable(normalColor, pressedColor);
    }

    /** Hides the view (GONE) when gone is true, else shows it. */
    public static void setGone(View view, boolean gone) {
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    /** selectedColor when selected or checked, else normalColor. */
    public static android.content.res.ColorStateList createColorStateList(int normalColor, int selectedColor) {
        return new android.content.res.ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {android.R.attr.state_checked}, {}},
                new int[]{selectedColor, selectedColor, normalColor});
    }

    /** Text in textColor, the hint at half of it, the underline in accentColor. */
    public static void setEditTextColor(android.widget.EditText editText, int textColor, int accentColor) {
        editText.setTextColor(textColor);
        editText.setHintTextColor(androidx.core.graphics.ColorUtils.setAlphaComponent(textColor, 0x80));
        androidx.core.view.ViewCompat.setBackgroundTintList(editText, android.content.res.ColorStateList.valueOf(accentColor));
    }

    /** The size of the collection, 0 for null. */
    public static int size(java.util.Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /** True for null or an empty collection. */
    public static boolean isEmpty(java.util.Collection<?> collection) {
        return size(collection) == 0;
    }

    /** True for a collection with items. */
    public static boolean isNotEmpty(java.util.Collection<?> collection) {
        return size(collection) > 0;
    }

    /** The one item as a list. */
    public static <T> java.util.List<T> listOf(T item) {
        java.util.List<T> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    /** Focuses the field and opens the keyboard for it. */
    public static void showSoftInput(View view, Context context) {
        com.lb.library.KeyboardUtil.showKeyboard(view, context);
    }

    /** Tints the image with the colour. */
    public static void setImageTint(android.widget.ImageView view, int color) {
        androidx.core.widget.ImageViewCompat.setImageTintList(view, android.content.res.ColorStateList.valueOf(color));
    }

    /** Same as {@link #createRippleBackground(int, int)}. */
    public static android.graphics.drawable.Drawable getRippleDrawable(int normalColor, int rippleColor) {
        return createRippleBackground(normalColor, rippleColor);
    }

    /** A progress bar's drawable: a track of backgroundColor, progress in progressColor, rounded by radius (px). */
    public static android.graphics.drawable.Drawable getProgressDrawable(int backgroundColor, int progressColor, int radius) {
        android.graphics.drawable.GradientDrawable track = new android.graphics.drawable.GradientDrawable();
        track.setColor(backgroundColor);
        track.setCornerRadius(radius);
        android.graphics.drawable.GradientDrawable progress = new android.graphics.drawable.GradientDrawable();
        progress.setColor(progressColor);
        progress.setCornerRadius(radius);
        android.graphics.drawable.LayerDrawable layers = new android.graphics.drawable.LayerDrawable(new android.graphics.drawable.Drawable[]{
                track, new android.graphics.drawable.ClipDrawable(progress, android.view.Gravity.START, android.graphics.drawable.ClipDrawable.HORIZONTAL)});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        return layers;
    }

    /** States for state lists: enabled, disabled, inactive (= disabled) and any state. */
    public static final int[] stateEnabled = {android.R.attr.state_enabled};
    public static final int[] stateDisabled = {-android.R.attr.state_enabled};
    public static final int[] stateInactive = stateDisabled;
    public static final int[] stateDefault = {};

    /** Gives the status-bar placeholder view the status bar's height. */
    public static void applyStatusBarSpace(View view) {
        StatusBarUtil.setStatusBarSpace(view);
    }

    /** Same as {@link #dp2px(Context, float)}. */
    public static int dp(Context context, int dp) {
        return dp2px(context, dp);
    }

    /** A rectangle of the colour with corners of the radius in pixels. */
    public static android.graphics.drawable.GradientDrawable roundRect(int radius, int color) {
        android.graphics.drawable.GradientDrawable drawable = new android.graphics.drawable.GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /** {@link #roundRect} in the colour with a ripple of rippleColor on touch. */
    public static android.graphics.drawable.RippleDrawable ripple(int radius, int color, int rippleColor) {
        return new android.graphics.drawable.RippleDrawable(android.content.res.ColorStateList.valueOf(rippleColor),
                roundRect(radius, color), null);
    }

    /** The second drawable while the view is selected, the first otherwise. */
    public static android.graphics.drawable.Drawable layer(android.graphics.drawable.Drawable normal, android.graphics.drawable.Drawable selected) {
        android.graphics.drawable.StateListDrawable drawable = new android.graphics.drawable.StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, selected);
        drawable.addState(stateDefault, normal);
        return drawable;
    }

    /** Text colours: selectedColor while the view is selected, color otherwise. */
    public static android.content.res.ColorStateList contrastColor(int color, int selectedColor) {
        return new android.content.res.ColorStateList(new int[][]{{android.R.attr.state_selected}, stateDefault},
                new int[]{selectedColor, color});
    }

    /** Text colours: inactiveColor while the view is disabled, color otherwise. */
    public static android.content.res.ColorStateList mixColor(int color, int inactiveColor) {
        return new android.content.res.ColorStateList(new int[][]{stateInactive, stateDefault},
                new int[]{inactiveColor, color});
    }

    /** Gives the placeholder view the status bar's height (same as {@link #applyStatusBarHeight(View)}). */
    public static void adaptSystemBar(View view) {
        applyStatusBarHeight(view);
    }

    /** A seek bar track of the given height: the background colour, the progress part in progressColor. */
    public static android.graphics.drawable.Drawable createProgressDrawable(int backgroundColor, int progressColor, int height) {
        android.graphics.drawable.GradientDrawable background = new android.graphics.drawable.GradientDrawable();
        background.setColor(backgroundColor);
        background.setSize(0, height);
        android.graphics.drawable.GradientDrawable progress = new android.graphics.drawable.GradientDrawable();
        progress.setColor(progressColor);
        progress.setSize(0, height);
        android.graphics.drawable.LayerDrawable layers = new android.graphics.drawable.LayerDrawable(new android.graphics.drawable.Drawable[]{
                background, new android.graphics.drawable.ClipDrawable(progress, android.view.Gravity.START, android.graphics.drawable.ClipDrawable.HORIZONTAL)});
        layers.setId(0, android.R.id.background);
        layers.setId(1, android.R.id.progress);
        return layers;
    }

    /** A rectangle in the colour with corners of the given radius. */
    public static android.graphics.drawable.Drawable createRoundDrawable(int radius, int color) {
        android.graphics.drawable.GradientDrawable drawable = new android.graphics.drawable.GradientDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    /** Disables (and dims) the view and all its children, or enables them again. */
    public static void setDisabled(View view, boolean disabled) {
        view.setEnabled(!disabled);
        view.setAlpha(disabled ? 0.4f : 1f);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabledTree(group.getChildAt(i), !disabled);
            }
        }
    }

    private static void setEnabledTree(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabledTree(group.getChildAt(i), enabled);
            }
        }
    }
}
