/*
 * Styles views for a ColorTheme according to a tag string. applyTheme is the skin framework's
 * entry point; it delegates to applyThemeToView and always returns true. applyThemeToView runs two
 * separate if-chains: the first handles backgrounds and toolbars, the second every other tag, so a
 * tag matching the first falls through the second unchanged, and an unknown tag changes nothing.
 * applyThemeToGroup walks a view tree: tagged children go back to applyThemeToView, untagged ones
 * are styled by their widget class, and child groups are entered recursively.
 */
package app.theme;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.ImageViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.prisario.appwall.AppWallAnimLayout;
import com.prisario.mediaplayer.view.SpeedStepSeekBar;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.commen.SeekBar2;
import com.prisario.mediaplayer.view.commen.VolumeSeekBar;
import com.prisario.mediaplayer.view.recycle.MusicRecyclerView;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.PlayStateView;
import com.prisario.music.view.index.RecyclerIndexBar;

import free.online.hd.video.player.R;

import skin.SkinChangeListener;
import theme.Theme;

import app.media.PlayerSettings;
import app.media.ToolbarUtils;
import app.media.VideoScreen;

import com.lb.library.DensityUtil;
import app.ads.util.ColorUtils;
import util.ColorUtils2;
import util.ViewUtil;

public class ThemeViewApplier implements SkinChangeListener {
    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        applyThemeToView(view, theme, tag);
        return true;
    }

    public static void applyThemeToView(View view, Theme theme, Object tag) {
        // The cast means every theme passed in must be a ColorTheme, or a ClassCastException is
        // thrown.
        ColorTheme colorTheme = (ColorTheme) theme;
        if ("activityBackgroundColor".equals(tag)) {
            // A refresh layout takes the theme color as its spinner color instead of the
            // background drawable.
            if (view instanceof SwipeRefreshLayout) {
                ((SwipeRefreshLayout) view).setColorSchemeColors(colorTheme.getThemeColor());
            } else {
                ViewUtil.setBackground(view, colorTheme.getBackgroundDrawable());
            }
        } else if ("toolbar".equals(tag)) {
            // The view must be a Toolbar; any other view throws ClassCastException here.
            ToolbarUtils.applyTheme((Toolbar) view, colorTheme);
        } else if ("Toolbar".equals(tag)) {
            // Unlike "toolbar", this tag restyles the whole tree below the view through
            // applyThemeToGroup.
            applyThemeToGroup((ViewGroup) view, colorTheme);
        } else if ("CustomToolbarLayout".equals(tag) && view instanceof CustomToolbarLayout) {
            CustomToolbarLayout customToolbarLayout = (CustomToolbarLayout) view;
            View statusBar = customToolbarLayout.getStatusSpace();
            Toolbar toolbar = customToolbarLayout.getToolbar();
            // The status space may be null, in which case only the toolbar is styled.
            if (statusBar != null) {
                statusBar.setBackgroundColor(colorTheme.getTitleBackgroundColor());
            }
            applyThemeToGroup(toolbar, colorTheme);
        }

        if ("tabLayout".equals(tag)) {
            if (view instanceof TabLayout) {
                applyTabLayoutTheme((TabLayout) view, theme);
            }
        } else if ("themeColor".equals(tag)) {
            int themeColor = colorTheme.getThemeColor();
            // Specific widgets are tested before the generic TextView and ImageView, so their own
            // color setters win if they extend either one.
            if (view instanceof CustomFloatingActionButton) {
                ((CustomFloatingActionButton) view).setNormalColor(themeColor);
            } else if (view instanceof PlayStateView) {
                ((PlayStateView) view).setColor(themeColor);
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(themeColor);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(themeColor);
            }
        } else if ("titleBackgroundColor".equals(tag)) {
            view.setBackgroundColor(colorTheme.getTitleBackgroundColor());
        } else if ("titleColor".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(colorTheme.getTitleColor());
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(colorTheme.getTitleColor());
                // Only clickable icons get the oval pressed selector, so plain icons keep their
                // current background.
                if (view.hasOnClickListeners())
                    ViewUtil.setBackground(view, ColorUtils.createOvalSelector(Color.TRANSPARENT, colorTheme.getPressedColor()));
            }
        } else if ("itemTextColor".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(colorTheme.getItemTextColor());
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(colorTheme.getItemTextColor());
                if (view.hasOnClickListeners())
                    ViewUtil.setBackground(view, ColorUtils.createOvalSelector(Color.TRANSPARENT, colorTheme.getPressedColor()));
            } else {
                // Views that are neither text nor image take the color as a flat background.
                view.setBackgroundColor(colorTheme.getItemTextColor());
            }
        } else if ("itemTextExtraColor".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(colorTheme.getItemTextExtraColor());
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(colorTheme.getItemTextExtraColor());
            } else {
                view.setBackgroundColor(colorTheme.getItemTextExtraColor());
            }
        } else if ("dividerColor".equals(tag)) {
            // A ListView gets the color as a 1-pixel divider between items, not as its own
            // background.
            if (view instanceof ListView) {
                ((ListView) view).setDivider(new ColorDrawable(colorTheme.getDividerColor()));
                ((ListView) view).setDividerHeight(1);
            } else {
                view.setBackgroundColor(colorTheme.getDividerColor());
            }
        } else if ("itemImageBackgroundColor".equals(tag)) {
            view.setBackgroundColor(colorTheme.getItemImageBackgroundColor());
        } else if ("itemBackground".equals(tag)) {
            ViewUtil.setBackground(view, ColorUtils.createRectSelector(Color.TRANSPARENT, colorTheme.getPressedColor()));
        } else if ("selectBox".equals(tag)) {
            if (view instanceof ImageView) {
                int color = colorTheme.getSelectBoxColor();
                // The stroke color keeps the select color's RGB and halves its alpha, truncated:
                // alpha 255 gives 127.
                int selectStrokeColor = androidx.core.graphics.ColorUtils.setAlphaComponent(color, (int) (Color.alpha(color) * 0.5f));
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtils2.createColorStateList(color, colorTheme.getThemeColor(), selectStrokeColor));
            }
        } else if ("seekBar".equals(tag)) {
            // SeekBar2 is tested before ProgressBar and uses a fixed track color, while any other
            // progress bar picks its track from isLightTheme.
            if (view instanceof SeekBar2) {
                ((SeekBar2) view).setProgressDrawable(ColorUtils.createProgressDrawable(0x80FFFFFF, colorTheme.getThemeColor(), 4));
            } else if (view instanceof ProgressBar) {
                ((ProgressBar) view).setProgressDrawable(ColorUtils.createProgressDrawable(colorTheme.isLightTheme() ? 0x1A000000 : 0x4DFFFFFF, colorTheme.getThemeColor(), 4));
            }
        } else if ("custom_seekbar".equals(tag)) {
            // Same progress drawable as "seekBar", but with thickness 10 instead of 4 and track
            // colors of its own.
            if (view instanceof ProgressBar) {
                ((ProgressBar) view).setProgressDrawable(ColorUtils.createProgressDrawable(colorTheme.isLightTheme() ? 0x33000000 : 0x33FFFFFF, colorTheme.getThemeColor(), 10));
            }
        } else if ("listImageIcon".equals(tag)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(new LightingColorFilter(colorTheme.isLightTheme() ? 0xFF404040 : 0xFFFFFFFF, 0x00000001));
            }
        } else if ("CardView".equals(tag)) {
            if (view instanceof CardView) {
                // Light themes get elevation 2 on an opaque card, others a flat translucent card;
                // both branches then share the padding and corner settings.
                if (colorTheme.isLightTheme()) {
                    ((CardView) view).setCardElevation(2);
                    ((CardView) view).setCardBackgroundColor(0xFFFFFFFF);
                } else {
                    ((CardView) view).setCardElevation(0);
                    ((CardView) view).setCardBackgroundColor(0x0DFFFFFF);
                }
                ((CardView) view).setUseCompatPadding(true);
                ((CardView) view).setPreventCornerOverlap(false);
            }
        } else if ("recyclerIndexBar".equals(tag)) {
            if (view instanceof RecyclerIndexBar)
                ((RecyclerIndexBar) view).setColors(colorTheme.getThemeColor(), colorTheme.isLightTheme() ? 0x66000000 : 0xFFFFFFFF);
        } else if ("playSeekBar".equals(tag)) {
            int themeColor = colorTheme.getThemeColor();
            // This height goes through DensityUtil.dp2px, whereas the "seekBar" tag passes 4
            // directly.
            int progressHeight = DensityUtil.dp2px(view.getContext(), 4);
            if (view instanceof SeekBar2) {
                ((SeekBar2) view).setProgressDrawable(ColorUtils.createProgressDrawable(0x4DFFFFFF, themeColor, progressHeight));
                ((SeekBar2) view).setThumbOverlayColor(ColorStateList.valueOf(themeColor));
            } else if (view instanceof SpeedStepSeekBar) {
                ((SpeedStepSeekBar) view).setProgressDrawable(ColorUtils.createProgressDrawable(0x4DFFFFFF, themeColor, progressHeight));
                ((SpeedStepSeekBar) view).setThumbOverlayColor(ColorStateList.valueOf(themeColor));
            }
        } else if ("volumeSeekBar".equals(tag)) {
            int themeColor = colorTheme.getThemeColor();
            // The view must be a VolumeSeekBar; no type check is made before the casts below.
            int progressHeight = DensityUtil.dp2px(view.getContext(), 4);
            ((VolumeSeekBar) view).setProgressDrawable(VideoScreen.createProgressDrawable(0x4DFFFFFF, themeColor, 0xFFFF5B39, progressHeight));
            ((VolumeSeekBar) view).setThumbOverlayColor(ColorStateList.valueOf(themeColor));
        } else if ("themeSelectItem".equals(tag)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtils2.createColorStateList(0xFFFFFFFF, colorTheme.getThemeColor(), 0xFF808080));
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(ColorUtils2.createColorStateList(0xFFFFFFFF, colorTheme.getThemeColor(), 0xFF808080));
            }
        } else if ("swipeRefreshLayout".equals(tag)) {
            if (view instanceof SwipeRefreshLayout) {
                ((SwipeRefreshLayout) view).setColorSchemeColors(colorTheme.getThemeColor());
            }
        } else if ("leftMenuIconColor".equals(tag)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(new LightingColorFilter(colorTheme.isLightTheme() ? 0xFF666666 : 0xFFFFFFFF, 0x00000001));
            }
        } else if ("AppWallIcon".equals(tag)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(new LightingColorFilter(colorTheme.isLightTheme() ? 0xFF404040 : 0xFFFFFFFF, 0x00000001));
            }
        } else if ("nightMode".equals(tag)) {
            // On a night theme the light_mode icon and text are shown, otherwise the night_mode
            // ones, so the control names the other mode.
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(colorTheme.isNightTheme() ? R.drawable.video_vector_left_light_mode : R.drawable.video_vector_left_night_mode);
                ((ImageView) view).setColorFilter(colorTheme.isLightTheme() ? 0xFF666666 : 0xFFFFFFFF);
            } else if (view instanceof TextView) {
                ((TextView) view).setText(colorTheme.isNightTheme() ? R.string.video_left_menu_light_mode : R.string.video_left_menu_night_mode);
                ((TextView) view).setTextColor(colorTheme.isLightTheme() ? 0xFF000000 : 0xFFFFFFFF);
            }
        } else if ("onlineView".equals(tag)) {
            if (view instanceof TextView)
                ((TextView) view).setTextColor(colorTheme.isLightTheme() ? 0xFF6E6E6E : 0x99FFFFFF);
            else if (view instanceof RelativeLayout) {
                // This background follows PlayerSettings' night flag rather than the theme passed
                // in.
                view.setBackgroundResource(PlayerSettings.getInstance().isPlayingNightMode() ? R.drawable.online_news_layout_night : R.drawable.online_news_layout_daytime);
            }
        } else if ("fastRecyclerView".equals(tag)) {
            if (view instanceof MusicRecyclerView)
                ((MusicRecyclerView) view).setScrollBarIcon(colorTheme.isNightTheme() ? R.drawable.vector_scroll_bar : R.drawable.scroll_bar_icon);
        }
    }

    /**
     * Unselected tab text takes a color chosen by isLightTheme, while selected text and the
     * indicator both take the theme color. The TabLayout's first child is expected to hold the tab
     * views, and each tab gets a pressed-state drawable; if that child is not a ViewGroup, the tab
     * backgrounds are left unchanged.
     */
    public static void applyTabLayoutTheme(TabLayout tabLayout, Theme theme) {
        int color = theme.getThemeColor();
        tabLayout.setTabTextColors(theme.isLightTheme() ? 0xB3000000 : 0xB3FFFFFF, color);
        tabLayout.setSelectedTabIndicatorColor(color);
        View child = tabLayout.getChildAt(0);
        if (child != null && child instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) child).getChildCount(); i++) {
                ViewUtil.setBackground(((ViewGroup) child).getChildAt(i), ColorUtils2.createPressedDrawable(Color.TRANSPARENT, theme.isLightTheme() ? 0x0D000000 : 0x1AFFFFFF));
            }
        }
    }

    public static void applyThemeToGroup(ViewGroup viewGroup, Theme theme) {
        // Only a Toolbar group gets the title background and a title style chosen by isLightTheme;
        // other groups are just walked.
        if (viewGroup instanceof Toolbar) {
            viewGroup.setBackgroundColor(theme.getTitleBackgroundColor());
            if (theme.isLightTheme()) {
                ((Toolbar) viewGroup).setTitleTextAppearance(viewGroup.getContext(), R.style.White_Toolbar_Title);
            } else {
                ((Toolbar) viewGroup).setTitleTextAppearance(viewGroup.getContext(), R.style.Non_White_Toolbar_Title);
            }
        }

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            // a tagged child is themed by its tag and the walk moves on to the next child
            if (child.getTag() != null) {
                applyThemeToView(child, theme, child.getTag());
                continue;
            }
            // Untagged children are styled by class; a child matching none of these classes keeps
            // its look but may still be recursed into below.
            if (child instanceof AppCompatImageButton) {
                ViewUtil.setBackground(child, ColorUtils.createOvalSelector(Color.TRANSPARENT, theme.getPressedColor()));
                ((AppCompatImageButton) child).setColorFilter(new LightingColorFilter(theme.isLightTheme() ? 0xFF404040 : 0xFFFFFFFF, 0x00000001));
            } else if (child instanceof AppCompatImageView) {
                ViewUtil.setBackground(child, ColorUtils.createOvalSelector(Color.TRANSPARENT, theme.getPressedColor()));
                ((AppCompatImageView) child).setColorFilter(new LightingColorFilter(theme.isLightTheme() ? 0xFF404040 : 0xFFFFFFFF, 0x00000001));
            } else if (child instanceof ActionMenuItemView) {
                ViewUtil.setBackground(child, ColorUtils.createOvalSelector(Color.TRANSPARENT, theme.getPressedColor()));
                ((ActionMenuItemView) child).setTextColor(theme.isLightTheme() ? 0xFF404040 : 0xFFFFFFFF);
                // Index 0 is the left compound drawable; it is set back as the left drawable after
                // tinting, and the other three positions are cleared to null.
                Drawable icon = ((ActionMenuItemView) child).getCompoundDrawables()[0];
                if (icon != null) {
                    icon.setColorFilter(new LightingColorFilter(theme.isLightTheme() ? 0xFF404040 : 0xFFFFFFFF, 0x00000001));
                    ((ActionMenuItemView) child).setCompoundDrawables(icon, null, null, null);
                }
            } else if (child instanceof AppCompatTextView) {
                ViewUtil.setBackground(child, ColorUtils.createOvalSelector(Color.TRANSPARENT, theme.getPressedColor()));
                ((AppCompatTextView) child).setTextColor(theme.isLightTheme() ? 0xFF404040 : 0xFFFFFFFF);
            }

            // An AppWallAnimLayout's subtree is left untouched, and a tagged child never reaches
            // this line because of the continue above.
            if (child instanceof ViewGroup && !(child instanceof AppWallAnimLayout)) {
                applyThemeToGroup((ViewGroup) child, theme);
            }
        }
    }
}
