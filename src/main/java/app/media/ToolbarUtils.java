/*
 * Adjusts an AppCompat Toolbar's look. It reads the status-bar height, reaches the private title
 * view by reflection so long titles can wrap and shrink, and recolors the toolbar and its
 * descendants from a Theme. applyTheme sets the title colors at once and defers the rest to
 * tintToolbarViews. That method walks the view tree, and a per-view tag can send a view to
 * ThemeManager instead of the default tinting.
 */
package app.media;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.TextViewCompat;

import java.lang.reflect.Field;
import java.util.LinkedList;

import app.ads.util.ColorUtils;
import theme.Theme;
import theme.ThemeManager;
import com.lb.library.DensityUtil;
import app.util.Logger;
import util.ViewUtil;

public class ToolbarUtils {

    public static int getStatusBarHeight(Context context) {
        // Looks up the platform's own status_bar_height dimension by name. An id of 0 means it was
        // not found, so a 25dp estimate is used instead.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        } else {
            return DensityUtil.dpToPx(context, 25f);
        }
    }

    public static AppCompatTextView getTitleTextView(Toolbar toolbar) {
        try {
            // Depends on the private field name inside the androidx Toolbar. If the field is
            // renamed or absent, the exception is logged and null is returned, and a field holding
            // null also yields null.
            Field field = Toolbar.class.getDeclaredField("mTitleTextView");
            field.setAccessible(true);
            Object o = field.get(toolbar);
            if (o != null) {
                return (AppCompatTextView) o;
            }
        } catch (Exception e) {
            Logger.error("ToolbarUtils", e);
        }
        return null;
    }

    public static void wrapToolbarTitle(final Toolbar toolbar) {
        toolbar.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself first, so the reconfiguration runs only once, on the
                // first pre-draw after registration.
                toolbar.getViewTreeObserver().removeOnPreDrawListener(this);
                TextView textView = getTitleTextView(toolbar);
                if (textView != null) {
                    textView.setSingleLine(false);
                    textView.setMaxLines(2);

                    // A non-positive result means auto-size is not configured, so the current
                    // pixel size becomes the upper bound.
                    int textSize = TextViewCompat.getAutoSizeMaxTextSize(textView);
                    if (textSize <= 0) {
                        textSize = (int) textView.getTextSize();
                    }
                    // Worked range: with a 20px size and a 4px offset, the text shrinks uniformly
                    // between 16px and 20px in 2px steps. If the offset were 1, integer halving
                    // would give a step of 0, which the auto-size setter rejects, and the catch
                    // below logs it.
                    int offset = DensityUtil.dpToPxSize(toolbar.getContext(), 2f);
                    try {
                        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, textSize - offset, textSize, offset / 2, TypedValue.COMPLEX_UNIT_PX);
                        // Line height is pinned to the size reported after auto-size is applied,
                        // so two wrapped lines stay compact.
                        TextViewCompat.setLineHeight(textView, (int) textView.getTextSize());
                    } catch (Exception e) {
                        Logger.error("ToolbarUtils", e);
                    }
                }
                // Returning false cancels this frame's draw, so the next pass uses the new text
                // settings.
                return false;
            }
        });
    }

    public static void applyTheme(final Toolbar toolbar, final Theme theme) {
        toolbar.setTitleTextColor(theme.getTitleColor());
        toolbar.setSubtitleTextColor(theme.getSubtitleColor());
        // Only the title and subtitle colors are set inline; tinting of child views and menu icons
        // goes through ViewUtil.post.
        ViewUtil.post(toolbar, new Runnable() {
            @Override
            public void run() {
                tintToolbarViews(toolbar, theme);
            }
        });
    }

    public static void tintToolbarViews(Toolbar toolbar, final Theme theme) {
        tintMenuIcons(toolbar);
        // Breadth-first walk over the toolbar's view hierarchy
        LinkedList<ViewGroup> list = new LinkedList<>();
        list.add(toolbar);
        while (!list.isEmpty()) {
            ViewGroup parent = list.removeFirst();
            for (int i = 0; i < parent.getChildCount(); i++) {
                View view = parent.getChildAt(i);
                Object themeAware = view.getTag();
                // The continue skips the view's whole subtree, because the queueing step at the
                // bottom of the loop is never reached.
                if ("ignore".equals(themeAware)) {
                    continue;
                }
                if (themeAware != null) {
                    // The tag value is passed to ThemeManager, which decides how that view is
                    // themed; such views get none of the default tinting below.
                    ThemeManager.getInstance().applyTheme(view, theme, null, themeAware);
                } else if (view instanceof ImageView) {
                    ViewUtil.setBackground(view, ColorUtils.createPressedDrawable(Color.TRANSPARENT, theme.getPressedColor()));
                    ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getIconColor()));
                } else if (view instanceof TextView && view.getId() != 0) {
                    TextView textView = (TextView) view;
                    ViewUtil.setBackground(view, ColorUtils.createPressedDrawable(Color.TRANSPARENT, theme.getPressedColor()));
                    textView.setTextColor(theme.getIconColor());
                    Drawable[] drawable = textView.getCompoundDrawables();
                    boolean tint = false;
                    for (int j = 0; j < drawable.length; j++) {
                        if (drawable[j] != null) {
                            // Each compound drawable is wrapped and mutated before tinting, so the
                            // tint does not spread to other views sharing the same drawable state.
                            DrawableCompat.setTint(DrawableCompat.wrap(drawable[j]).mutate(), theme.getIconColor());
                            tint = true;
                        }
                    }
                    if (tint && drawable.length == 4) {
                        // Reassigns the four drawables after tinting; this is skipped when the
                        // TextView has no compound drawables.
                        textView.setCompoundDrawables(drawable[0], drawable[1], drawable[2], drawable[3]);
                    }
                }
                if (view instanceof ViewGroup) {
                    list.add((ViewGroup) view);
                }
            }
        }
    }

    private static void tintMenuIcons(Toolbar toolbar) {
        Menu menu = toolbar.getMenu();
        if (menu != null) {
            int count = menu.size();
            for (int index = 0; index < count; ++index) {
                MenuItem item = menu.getItem(index);
                Drawable icon = item.getIcon();
                if (icon == null)
                    continue;
                // mutate gives the icon its own state, so later tint or alpha changes do not reach
                // other users of the same drawable. The item is reset only when mutate returned a
                // new object.
                Drawable changedTintIcon = icon.mutate();
                if (icon != changedTintIcon) {
                    item.setIcon(changedTintIcon);
                }
            }
        }
    }

}
