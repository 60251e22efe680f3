/*
 * Builds the main screen. It holds a two-page pager for video folders and videos with a
 * pill-shaped indicator, a three-entry bottom tab bar and a clock label. initViews creates the
 * pages and tabs and opens on the second page. createIndicatorBackground and interpretTag supply
 * theme-dependent backgrounds. onThemeChanged reapplies them to the indicator, its entries, the
 * bottom tab bar and its parent when the theme switches.
 */
package com.prisario.music.activity.fragment.video;

import ab.TabInfo;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.c_2;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.tabview.BottomTabLayout;

import de.PagerNavigator;

import fe.CommonNavigator;

import free.online.hd.video.player.R;

import g5.Theme;
import g5.ThemeManager;

import ge.NavigatorAdapter;

import hb.TabIndicatorAdapter;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;

import z8.MainPagerAdapter;

import zb.AppContext;
import zb.TimeUtils;
import zb.ViewUtils;

import n2.AppPreferences;

public class FragmentThemeMain extends BaseFragment implements
        View.OnClickListener {
    /**
     * Static, so shared by every instance; initViews clears it before refilling, so repeated view
     * creation does not stack duplicate tabs.
     */
    public static final ArrayList<TabInfo> tabs = new ArrayList<>();
    public ViewPager viewPager;
    public MagicIndicator magicIndicator;

    public BottomTabLayout bottomTab;
    public View tabParent;

    @Override
    public final int getLayoutResId() {
        return R.layout.layout_fragment_video_theme;
    }

    @Override
    public final void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {

        TextView titleText = view.findViewById(R.id.main_title_text);
        titleText.setVisibility(View.GONE);

        view.findViewById(R.id.ll_icon).setVisibility(View.VISIBLE);
        view.findViewById(R.id.main_title_gift).setVisibility(View.GONE);

        TextView timeTextView = view.findViewById(R.id.system_time);
        // The time is written once, in 24-hour HH:mm form, when the view is built; nothing here
        // updates it later.
        timeTextView.setText(TimeUtils.format(System.currentTimeMillis(),
                "HH:mm"));

        magicIndicator = view.findViewById(R.id.magic_indicator);

        // Page 0 is the folder list and page 1 the video list; the indicator adapter below is
        // built for two entries to match.
        ArrayList<Fragment> fragments = new ArrayList<>(2);
        fragments.add(new FragmentVideoFolder());
        fragments.add(FragmentVideo.newInstance(c_2.p(activity, 1), false));

        bottomTab = view.findViewById(R.id.bottom_tab);
        tabParent = view.findViewById(R.id.tab_parent);

        tabs.clear();
        tabs.add(new TabInfo(R.drawable.vector_main_bottom_video, getString(R.string.video_left_menu_video)));
        tabs.add(new TabInfo(R.drawable.vector_main_bottom_music, getString(R.string.video_left_menu_audio)));
        tabs.add(new TabInfo(R.drawable.vector_main_bottom_profile, getString(R.string.profile)));

        int currentTab = 0;
        // The bottom tab starts on entry 0, the first of the three added above.
        bottomTab.setTab(currentTab);
        bottomTab.setTabs(tabs, null);

        viewPager = view.findViewById(R.id.pager);

        MainPagerAdapter adapter = new MainPagerAdapter(getChildFragmentManager(), fragments,
                null);
        viewPager.setAdapter(adapter);
        magicIndicator.setBackground(createIndicatorBackground());

        CommonNavigator commonNavigator = new CommonNavigator(activity);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new TabIndicatorAdapter(this, 2));
        magicIndicator.setNavigator(commonNavigator);

        PagerNavigator navigator = magicIndicator.c;
        if (navigator != null) {
            ((CommonNavigator) navigator).onPageSelected(1);
        }
        // The pager moves to page 1 after the indicator has been given page 1, so the videos page
        // opens first and the indicator agrees with it.
        viewPager.setCurrentItem(1);

    }

    /**
     * Rounded rectangle with 26 dp corners converted to pixels; white in light themes, the
     * white_10 color resource otherwise. The color is fixed at creation, so onThemeChanged builds
     * a new one.
     */
    public final GradientDrawable createIndicatorBackground() {
        Theme theme = ThemeManager.getInstance().getCurrentTheme();

        int radius = ViewUtils.dp2px(AppContext.getInstance().getContext(), 26);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(radius);
        if (theme.isLightTheme()) {
            drawable.setColor(0xFFFFFFFF);
        } else {
            drawable.setColor(getResources().getColor(R.color.white_10));
        }
        return drawable;
    }

    @Override
    public final boolean interpretTag(Theme theme, Object tag, View view) {
        if ("bottom_tab".equals(tag)) {
            // Opaque white in light themes; otherwise white with alpha 0x0D, about 5 percent
            // opacity.
            int color = theme.isLightTheme() ? Color.WHITE : 0x0DFFFFFF;
            ColorDrawable colorDrawable = new ColorDrawable(color);
            view.setBackground(colorDrawable);
            return true;
        }

        return false;
    }

    @Override
    public final void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);

        if (magicIndicator != null) {
            magicIndicator.setBackground(createIndicatorBackground());
            CommonNavigator navigator = (CommonNavigator) magicIndicator.getNavigator();

            NavigatorAdapter adapter = navigator.adapter;
            if (adapter != null) {
                // Notifying the navigator adapter's observers lets the indicator redraw its
                // entries for the new theme.
                adapter.dataSetObservable.notifyChanged();
            }
        }

        if (bottomTab != null) {
            bottomTab.refreshTheme();
        }
        if (tabParent != null) {
            int color = Color.TRANSPARENT;
            // Follows the stored light-mode preference rather than the theme argument: light gray
            // 0xFFF1F2F5 in light mode, transparent otherwise.
            if (AppPreferences.isLightMode()) {
                color = 0xFFF1F2F5;
            }
            tabParent.setBackgroundColor(color);
        }
    }

    @Override
    public final void onClick(View v) {
    }

}
