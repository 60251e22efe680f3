/*
 * A base bottom-sheet dialog that takes its status bar color from ThemeManager's current theme,
 * rounds only its top corners, and restyles views by their tag string. applyTheme matches the tag
 * against a fixed set of names and colors the view from the passed theme, mostly through the
 * ThemeColorSource view of it. Views whose type a branch does not expect are left untouched.
 */
package com.prisario.music.activity.base;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.prisario.music.dialog.BMusicBottomDialog;

import java.util.Arrays;

import app.ads.util.ColorUtils;

import theme.Theme;
import theme.ThemeColorSource;
import theme.ThemeManager;

import util.ViewUtils;

public abstract class BaseBottomDialog extends BMusicBottomDialog {
    @Override
    public int getStatusBarColor() {
        return ThemeManager.getInstance().getTheme().getStatusBarColor();
    }

    @Override
    public float[] getCornerRadii() {
        // In Android's eight-value corner array, indices 0 to 3 are the x and y radii of the
        // top-left and top-right corners, so only the top edge is rounded by 16dp and the bottom
        // corners stay square.
        float[] radii = new float[8];
        Arrays.fill(radii, 0, 4, ViewUtils.dp2px(activity, 16.0F));
        return radii;
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        if ("listIcon".equals(tag)) {
            // Unlike the other branches, this one casts without an instanceof check, so a view
            // tagged "listIcon" must be an ImageView.
            ImageView pinImg = (ImageView) view;
            // The icon tint is the primary color at half alpha, so list icons read dimmer than
            // titles.
            ImageViewCompat.setImageTintList(pinImg, ColorStateList.valueOf(ColorUtils.withAlpha(((ThemeColorSource) theme).getPrimaryColor(), 0.5f)));
            // The ripple background is added only to icons that have a click listener, so passive
            // icons keep their own background.
            if (view.hasOnClickListeners()) {
                view.setBackground(ViewUtils.createRippleBackground(0, ((ThemeColorSource) theme).getRippleColor()));
            }
        } else if ("dialogTitle".equals(tag)) {
            // A TextView gets the primary color and an ImageView is tinted with it. Any other view
            // type is left as it is, but the method still returns true.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(((ThemeColorSource) theme).getPrimaryColor());
            } else if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(((ThemeColorSource) theme).getPrimaryColor()));
                if (view.hasOnClickListeners()) {
                    view.setBackground(ViewUtils.createRippleBackground(0, ((ThemeColorSource) theme).getRippleColor()));
                }
            }
        } else if ("dialogMessage".equals(tag)) {
            // Messages use the secondary color where titles use the primary one, with the same
            // TextView and ImageView split.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(((ThemeColorSource) theme).getSecondaryColor());
            } else if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(((ThemeColorSource) theme).getSecondaryColor()));
                if (view.hasOnClickListeners()) {
                    view.setBackground(ViewUtils.createRippleBackground(0, ((ThemeColorSource) theme).getRippleColor()));
                }
            }
        } else if ("dialogButton".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getAccentColor());
                view.setBackground(ViewUtils.createItemBackground(0, ((ThemeColorSource) theme).getRippleColor()));
            }

        } else if ("dialogItemBackground".equals(tag)) {
            view.setBackground(ViewUtils.createItemBackground(0, ((ThemeColorSource) theme).getRippleColor()));

        } else if ("dialogDividerColor".equals(tag)) {
            // A ListView draws its divider from a drawable, so it gets a ColorDrawable. Any other
            // view is filled as a plain line. Both use one fixed color for dark themes and another
            // for light ones.
            if (view instanceof ListView) {
                ((ListView) view).setDivider(new ColorDrawable((((ThemeColorSource) theme).isDarkTheme() ? 234881023 : 218103808)));
            } else {
                view.setBackgroundColor((((ThemeColorSource) theme).isDarkTheme() ? 234881023 : 218103808));
            }

        } else if ("dialogItem".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(((ThemeColorSource) theme).getPrimaryColor());
                view.setBackground(ViewUtils.createItemBackground(0, ((ThemeColorSource) theme).getRippleColor()));
            }

        } else if ("dialogSelectBox".equals(tag)) {
            if (view instanceof ImageView) {
                // The tint is a color state list built from a fixed color, chosen by dark or light
                // theme, and the theme's accent color.
                ImageViewCompat.setImageTintList((ImageView) view, ViewUtils.createColorStateList((((ThemeColorSource) theme).isDarkTheme() ? 1308622847 : 1711276032), theme.getAccentColor()));
            }

        } else if ("dialogDivider".equals(tag)) {
            // Uses the same colors and the same ListView split as "dialogDividerColor".
            if (view instanceof ListView) {
                ((ListView) view).setDivider(new ColorDrawable((((ThemeColorSource) theme).isDarkTheme() ? 234881023 : 218103808)));
            } else {
                view.setBackgroundColor((((ThemeColorSource) theme).isDarkTheme() ? 234881023 : 218103808));
            }

        } else if ("dialogEditText".equals(tag)) {
            if (view instanceof EditText) {
                // The primary color styles the typed text and the accent color is passed as the
                // second color.
                ViewUtils.setEditTextColor((EditText) view, ((ThemeColorSource) theme).getPrimaryColor(), theme.getAccentColor());
            }
        } else if ("favorite".equals(tag)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ViewUtils.createColorStateList(((ThemeColorSource) ThemeManager.getInstance().getTheme()).getPrimaryColor(), -42406));
                view.setBackground(ViewUtils.createRippleBackground(0, ((ThemeColorSource) theme).getRippleColor()));
            }
            return false;
        } else {
            return false;
        }
        return true;
    }
}
