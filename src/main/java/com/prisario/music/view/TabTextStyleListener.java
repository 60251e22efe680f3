package com.prisario.music.view;

import com.google.android.material.tabs.TabLayout;

/**
 * Restyles a ScaledTextTabLayout tab's title when the tab is selected or unselected. Listeners of
 * the same layout are equal, so adding one again first removes the old one.
 */
public final class TabTextStyleListener implements TabLayout.OnTabSelectedListener {
    private final ScaledTextTabLayout tabLayout;

    public TabTextStyleListener(ScaledTextTabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        ScaledTextTabLayout.updateTabStyle(tab, true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        ScaledTextTabLayout.updateTabStyle(tab, false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TabTextStyleListener && ((TabTextStyleListener) o).tabLayout == tabLayout;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(tabLayout);
    }
}
