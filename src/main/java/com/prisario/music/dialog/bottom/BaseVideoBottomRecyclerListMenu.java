/*
 * Shared base for the video bottom menus, which are all collapsed sheets with rounded top corners
 * and a status bar color from the current theme. It builds the header from getTitle and
 * getSubtitle and fills the list with a vertical ShuffleAdapter over createMenuItems. Subclasses
 * supply only the items, the click handling, the argument parsing and the title texts. applyTheme
 * adds divider, title, item and select-box colors and passes any tag it does not know to the
 * parent.
 */
package com.prisario.music.dialog.bottom;

import adapter.ShuffleAdapter;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import free.online.hd.video.player.R;

import theme.ThemeColorSource;
import theme.ThemeManager;
import theme.Theme;

import java.util.ArrayList;
import java.util.Arrays;

import util.ViewUtils;

public abstract class BaseVideoBottomRecyclerListMenu extends BBottomRecyclerMenu {

    @Override
    public final int getStatusBarColor() {
        return ThemeManager.getInstance().getTheme().getStatusBarColor();
    }

    @Override
    public final float[] getCornerRadii() {
        // Eight values, two per corner; filling indices 0 to 3 with 16dp converted to pixels
        // leaves indices 4 to 7 at zero.
        float[] floats = new float[8];
        // Only the top corners are rounded
        Arrays.fill(floats, 0, 4, ViewUtils.dpToPx(activity, 16));
        return floats;
    }

    @Override
    public final void applyBehaviorState(BottomSheetBehavior behavior, boolean isLand, boolean isPhone) {
        // The sheet opens collapsed, so the peek height set below is the height it first shows. In
        // landscape the peek is 68% of the screen height, otherwise 80% of the screen width. For a
        // 1080-pixel side that is 734 pixels in landscape (734.4 truncated by the int cast) or 864
        // pixels in portrait.
        behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        float scaleForPeek, screenSize;
        if (isLand) {
            screenSize = ViewUtils.getScreenHeight(activity);
            scaleForPeek = 0.68f;
        } else {
            screenSize = ViewUtils.getScreenWidth(activity);
            scaleForPeek = 0.8f;
        }
        behavior.setPeekHeight((int) (screenSize * scaleForPeek));
    }

    @Override
    public final void populateRecyclerView(LayoutInflater inflater, RecyclerView rv) {
        // Items are created anew each time the content view is built, and the adapter receives
        // this dialog together with them.
        ArrayList menuItems = createMenuItems();
        rv.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        rv.setAdapter(new ShuffleAdapter(this, inflater, menuItems, 4));
    }

    @Override
    public void addHeaderViews(LayoutInflater inflater, LinearLayout header) {
        // Inflated against the header for its layout parameters but not attached, because the next
        // line adds it explicitly.
        View view = inflater.inflate(R.layout.video_dialog_top_layout, header, false);
        header.addView(view);
        TextView tvTitle = view.findViewById(com.google.android.flexbox.R.id.title);
        String title = getTitle();
        // With an empty or null title the layout's own text is left in place.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        TextView tvSubTitle = view.findViewById(R.id.subtitle);
        String subtitle = getSubtitle();
        // The subtitle view is made visible only when there is text; otherwise its visibility from
        // the layout stands.
        if(!TextUtils.isEmpty(subtitle)){
            tvSubTitle.setVisibility(View.VISIBLE);
            tvSubTitle.setText(subtitle);
        }
        View divider = view.findViewById(R.id.divider);
        // The divider color follows whether the current theme from ThemeManager is dark, not the
        // theme later passed to applyTheme.
        divider.setBackground(new ColorDrawable(ThemeManager.getInstance().getTheme().isDark() ? 0x1a000000 : 0x1affffff));
    }

    @Override
    public final boolean applyTheme(Theme theme, Object tag, View view) {
        // Tags are checked in order and the first match returns true. Views behind the image tags
        // must be ImageViews, since those branches cast without checking.
        if ("bottomTitleRightIcon".equals(tag)) {
            ImageViewCompat.setImageTintList(((ImageView) view), ViewUtils.createColorStateList(theme.isDark() ? 0x4d000000 : 0x80ffffff, 0xffff5a5a));
            view.setBackground(ViewUtils.createPressedDrawable(0, ((ThemeColorSource) theme).getRippleColor()));
            return true;
        } else if ("dialogDivider".equals(tag)) {
            view.setBackgroundColor(theme.isDark() ? 0x1a000000 : 0x1affffff);
            return true;
        } else if ("dialogItemDivider".equals(tag)) {
            view.setBackgroundColor(theme.isDark() ? 0x0d000000 : 0x0dffffff);
            return true;
        } else if ("dialogTitle".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(((ThemeColorSource) theme).getTextColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList(((ImageView) view), ColorStateList.valueOf(((ThemeColorSource) theme).getTextColor()));
            }
            return true;
        } else if ("dialogTitleExtra".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(((ThemeColorSource) theme).getExtraTextColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList(((ImageView) view), ColorStateList.valueOf(((ThemeColorSource) theme).getExtraTextColor()));
            }
            return true;
        } else if ("dialogItemImage".equals(tag)) {
            // A light theme gets opaque gray. Otherwise the tint is 70% white.
            ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.isLight() ? 0xff6e6e6e : 0xb3ffffff));
            return true;
        } else if ("dialogItemText".equals(tag)) {
            ((TextView) view).setTextColor(theme.isLight() ? 0xff333333 : ((ThemeColorSource) theme).getTextColor());
            return true;
        } else if ("dialogItemBackground".equals(tag)) {
            view.setBackground(ViewUtils.createRippleBackground(0, ((ThemeColorSource) theme).getRippleColor()));
            return true;
        } else if ("dialogSelectBox".equals(tag)) {
            ImageViewCompat.setImageTintList(((ImageView) view), ViewUtils.createColorStateList(((ThemeColorSource) theme).getExtraTextColor(), ((ThemeColorSource) theme).getAccentColor()));
            return true;
        }
        // Unmatched tags go to the parent, which still handles dialogItem.
        return super.applyTheme(theme, tag, view);
    }

    /**
     * Both defaults return null, which leaves the header's layout texts unchanged.
     */
    public String getSubtitle() {
        return null;
    }

    public String getTitle() {
        return null;
    }
}
