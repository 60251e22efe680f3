package app.theme;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.DividerDecoration;

import skin.SkinChangeListener;

import theme.Theme;

/**
 * Ready-made view themers for views that are styled by code rather than by the factory's default
 * themer: a list's divider and the text colours of an edit field. Used as
 * ThemeManager.applyTheme(view, ThemeConstants.DIVIDER, tag).
 */
public final class ThemeConstants {

    /** Gives a RecyclerView a 1px divider in the theme's divider colour (replacing an older one). */
    public static final SkinChangeListener DIVIDER = new SkinChangeListener() {
        @Override
        public boolean applyTheme(Theme theme, Object tag, View view) {
            if (!(view instanceof RecyclerView)) {
                return false;
            }
            RecyclerView recyclerView = (RecyclerView) view;
            for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
                if (recyclerView.getItemDecorationAt(i) instanceof DividerDecoration) {
                    recyclerView.removeItemDecorationAt(i);
                }
            }
            recyclerView.addItemDecoration(new DividerDecoration(1, theme.getDividerColor()));
            return true;
        }
    };

    /** Same as {@link #DIVIDER}. */
    public static final SkinChangeListener RECYCLER_DIVIDER = DIVIDER;

    /** Text, hint and underline colours of an edit field, from the theme. */
    public static final SkinChangeListener EDIT_TEXT = new SkinChangeListener() {
        @Override
        public boolean applyTheme(Theme theme, Object tag, View view) {
            if (!(view instanceof TextView)) {
                return false;
            }
            TextView textView = (TextView) view;
            textView.setTextColor(theme.getTextColor());
            textView.setHintTextColor(theme.getHintColor());
            if (view instanceof EditText) {
                view.setBackgroundTintList(ColorStateList.valueOf(theme.getThemeColor()));
            }
            return true;
        }
    };

    /** Same as {@link #EDIT_TEXT}. */
    public static final SkinChangeListener DIALOG_EDIT_TEXT = EDIT_TEXT;

    /** Same as {@link #EDIT_TEXT}. */
    public static final SkinChangeListener TEXT_COLOR = EDIT_TEXT;

    private ThemeConstants() {
    }
}
