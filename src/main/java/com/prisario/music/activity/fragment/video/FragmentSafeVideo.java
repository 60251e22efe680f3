/*
 * Privacy-space screen with two tabs, private videos and private audio. Each tab is a fragment
 * built for MediaSet(-14), paged by a ViewPager linked to the tab bar. The selected index lives in
 * a static field shared across instances in the process, so a new instance reopens on the last
 * tab. A tab change or RefreshMenuEvent invalidates the menu, and onPrepareOptionsMenu then shows
 * the add action only when the current tab has items. The screen also shows a dismissible
 * security-question tip, and on each resume it opens LockActivity while VideoFlags.lockRequired is
 * set.
 */
package com.prisario.music.activity.fragment.video;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.AppWallView;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.commen.MyTabLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.fragment.FragmentMusic;
import com.prisario.music.activity.video.LockActivity;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import free.online.hd.video.player.R;

import theme.Theme;
import theme.ThemeManager;

import common.AppConfig;
import common.RequestCodes;

import java.util.ArrayList;

import event.RefreshMenuEvent;

import prefs.AppPreferences;

import adapter.PrivacyMenuListener;

import listener.TransformListener;

import pager.TabPagerAdapter;

import flags.VideoFlags;

import runnable.ViewDelayedTask;

public class FragmentSafeVideo extends BaseFragment implements TabLayout.OnTabSelectedListener, View.OnClickListener {
    public MyTabLayout tabLayout;
    public ViewPager viewPager;
    public FragmentMusic musicFragment;
    public FragmentVideo videoFragment;
    public TabPagerAdapter pagerAdapter;
    public RelativeLayout questionTipLayout;
    /**
     * Number of times the tip has been dismissed, loaded from key_count_question_tip. Once it
     * exceeds 3, onResume keeps the tip hidden.
     */
    public int questionTipCount;
    public static int currentTabIndex;
    /**
     * Set just before a menu invalidation caused by a tab switch or RefreshMenuEvent. While it is
     * set, onPrepareOptionsMenu skips posting the app-wall task, and it then clears the flag.
     */
    public boolean menuRefreshPending;
    public int pendingTab;

    @Override
    public final int getLayoutResId() {
        return R.layout.video_fragment_safe_video;
    }

    @Override
    public final void initViews(View view, LayoutInflater inflater, Bundle bundle) {
        setHasOptionsMenu(true);
        CustomToolbarLayout toolbarLayout = view.findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setTitle((BaseActivity) activity, ((BaseActivity) activity).getString(R.string.video_left_menu_privacy));
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.safe_viewPager);
        ArrayList fragmentList = new ArrayList<>(1);
        // Index 0 is video and index 1 is audio. onPrepareOptionsMenu relies on this order through
        // getCurrentItem().
        videoFragment = FragmentVideo.newInstance(new MediaSet(-14), false);
        musicFragment = FragmentMusic.newInstance(new MediaSet(-14));
        fragmentList.add(videoFragment);
        fragmentList.add(musicFragment);
        ArrayList<String> titleList = new ArrayList<>(1);
        titleList.add(((BaseActivity) activity).getString(R.string.video_left_menu_video));
        titleList.add(((BaseActivity) activity).getString(R.string.video_left_menu_audio));
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragmentList, titleList);
        viewPager.setAdapter(pagerAdapter);
        // The remembered tab is set on the pager before setupWithViewPager, so the tab bar starts
        // on the same page.
        viewPager.setCurrentItem(currentTabIndex);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setOnWindowVisibilityCallback(new TransformListener(this, 17));
        questionTipCount = ((SharedPreferences) AppConfig.getInstance().preferences).getInt("key_count_question_tip", 0);
        questionTipLayout = view.findViewById(R.id.rl_set_question);
        questionTipLayout.setOnClickListener(this);
        view.findViewById(R.id.cancel_tip).setOnClickListener(this);
        ((BaseActivity) activity).invalidateOptionsMenu();
    }

    @Override
    public final void resetFloatingButton(CustomFloatingActionButton fab, RecyclerLocationView locationView) {
        if (viewPager != null) {
            // The supplied button is never passed on, because the base call always receives null.
            // Once the pager exists, that call is also delayed by 200 ms.
            viewPager.postDelayed(() -> super.resetFloatingButton(null, locationView), 200);
        } else {
            super.resetFloatingButton(null, locationView);
        }
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_set_question:
                // Opens LockActivity in reset and set-security mode for a result under request
                // code 2020.
                Intent intent = new Intent(activity, LockActivity.class);
                intent.putExtra("reset", true);
                intent.putExtra("set_security", true);
                ((BaseActivity) activity).startActivityForResult(intent, 2020);
                break;
            case R.id.cancel_tip:
                // Each dismissal increments and persists the count. After the fourth dismissal the
                // count is 4, which is above 3, so onResume no longer shows the tip.
                questionTipCount++;
                AppPreferences.putInt((SharedPreferences) AppConfig.getInstance().preferences, "key_count_question_tip", questionTipCount);
                questionTipLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public final void onCustomEvent(Object event) {
        if (event instanceof RefreshMenuEvent) {
            menuRefreshPending = true;
            ((BaseActivity) activity).invalidateOptionsMenu();
        }
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        menu.clear();
        ((BaseActivity) activity).getMenuInflater().inflate(R.menu.menu_fragment_privacy, menu);
        View actionSetting = menu.findItem(R.id.menu_setting).getActionView().findViewById(R.id.main_title_image_more);
        actionSetting.setOnClickListener(new PrivacyMenuListener(this, 0));
        ThemeManager.getInstance().register(actionSetting);
        View actionAdd = menu.findItem(R.id.menu_add).getActionView();
        MenuItem addItem = menu.findItem(R.id.menu_add);
        // Add is visible only when the active tab's fragment reports a positive count. If that
        // fragment is null, the item keeps the visibility set in the menu resource.
        if (viewPager.getCurrentItem() == 0) {
            if (videoFragment != null) {
                addItem.setVisible(videoFragment.videoCount > 0);
            }
        } else if (musicFragment != null) {
            addItem.setVisible(musicFragment.privateAudioCount > 0);
        }
        actionAdd.setOnClickListener(new PrivacyMenuListener(this, 1));
        ThemeManager.getInstance().register(actionAdd);
        AppWallView appwall = (AppWallView) menu.findItem(R.id.menu_appwall).getActionView();
        ThemeManager.getInstance().register(appwall);
        if (appwall != null && !menuRefreshPending) {
            appwall.postDelayed(new ViewDelayedTask(appwall, 4), 300);
        }
        // Reset here so the next rebuild that is not caused by a tab or refresh event posts the
        // app-wall task again.
        menuRefreshPending = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        boolean questionSkip = ((SharedPreferences) AppConfig.getInstance().preferences).getBoolean("QUESTION_SKIP", false);
        // The tip is visible only when QUESTION_SKIP is true and the count is at most 3. For
        // example, skip true with count 2 gives VISIBLE, while count 4, or skip false, gives GONE.
        questionTipLayout.setVisibility(questionTipCount > 3 || !questionSkip ? View.GONE : View.VISIBLE);
        // The flag is checked on every resume. While it stays set, each return to this screen
        // starts LockActivity again for RequestCodes.lockRequestCode.
        if (VideoFlags.lockRequired) {
            Intent intent = new Intent(activity, LockActivity.class);
            ((BaseActivity) activity).startActivityForResult(intent, RequestCodes.lockRequestCode);
        }
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // Only a change of index updates the static field and rebuilds the menu. Reselecting the
        // stored tab does nothing.
        if (currentTabIndex != tab.getPosition()) {
            currentTabIndex = tab.getPosition();
            menuRefreshPending = true;
            ((BaseActivity) activity).invalidateOptionsMenu();
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public final void onThemeChanged(Theme themeItem) {
        // The menu is rebuilt after the base class applies the theme, so the re-inflated action
        // views are registered under the new theme.
        super.onThemeChanged(themeItem);
        ((BaseActivity) activity).supportInvalidateOptionsMenu();
    }

}
