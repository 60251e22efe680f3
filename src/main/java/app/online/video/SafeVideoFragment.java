/*
 * Shows hidden media as two pages in a pager, with videos at position 0 and audio at position 1,
 * both built from the same media set. It also sets up a toolbar that opens the drawer, an options
 * menu, and a dismissible prompt to set a security question. The selected page index lives in a
 * static field, so a recreated fragment reopens on the last page. When the tab changes, that index
 * is updated and the floating button is handed to the new child page through a delayed lookup. On
 * each resume the prompt's visibility is recomputed from a stored dismissal count and a skip flag,
 * and the lock screen is opened if the resume timer flag is set.
 */
package app.online.video;

import bus.Subscribe;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.AppWallView;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.commen.MyTabLayout;
import com.prisario.music.activity.video.LockActivity;
import com.prisario.music.activity.video.MainActivity;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import com.prisario.music.activity.base.BaseFragment;
import app.dialog.VideoMenuDialog;
import app.fragment.MusicListFragment;
import app.media.AppConstants;
import app.media.PlayerSettings;
import app.playback.PlaybackResumeTimer;
import theme.ThemeManager;
import app.theme.ColorTheme;
import app.ui.list.TabFragmentAdapter;
import app.util.Logger;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 隐私视频页面
 */

public class SafeVideoFragment extends BaseFragment implements TabLayout.OnTabSelectedListener, View.OnClickListener {

    private ViewPager viewPager;
    private MyTabLayout tabLayout;
    private TabFragmentAdapter pagerAdapter;
    private RelativeLayout questionLayout;
    private VideoListFragment videoFragment;
    private MusicListFragment audioFragment;
    /**
     * Set to true by the tab layout's window-visibility callback whenever its window becomes
     * visible.
     */
    private boolean needsRefresh;
    /**
     * Item count of the current page at the moment the settings action is tapped; it is passed to
     * VideoMenuDialog.
     */
    private int menuPosition;
    /**
     * The button and location view are cached only after a child page has taken them, so a later
     * tab switch can hand the same pair to the new page.
     */
    private CustomFloatingActionButton fab;
    private RecyclerLocationView locationView;
    /**
     * Static, so the value is shared by every instance and restored in initViews when the pager is
     * rebuilt.
     */
    private static int selectedTab;
    /**
     * Number of times the prompt was dismissed; it is loaded in initViews and persisted on each
     * dismissal, and onResume hides the prompt once it exceeds 3.
     */
    private int tipShownCount;

    public static SafeVideoFragment newInstance() {
        return new SafeVideoFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_fragment_safe_video;
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        CustomToolbarLayout toolbarLayout = view.findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setup(activity, activity.getString(R.string.video_left_menu_privacy), R.drawable.vector_menu_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) activity).toggleDrawer(true);
            }
        });
        tabLayout = view.findViewById(R.id.tab_layout);
        viewPager = view.findViewById(R.id.safe_viewPager);
        // The list order must match the titles and the tab positions: page 0 is the video list and
        // page 1 the audio list, and onPrepareOptionsMenu relies on these indexes.
        List<BaseFragment> fragments = new ArrayList<>(1);
        videoFragment = VideoListFragment.newInstance(new MediaSet(-14), false);
        audioFragment = MusicListFragment.newInstance(new MediaSet(-14));
        fragments.add(videoFragment);
        fragments.add(audioFragment);
        ArrayList<String> titles = new ArrayList<>(1);
        titles.add(activity.getString(R.string.hide_title_video));
        titles.add(activity.getString(R.string.hide_title_audio));
        pagerAdapter = new TabFragmentAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // The restored index is set before the tab bar is attached, so the tabs start on the same
        // page as the pager.
        viewPager.setCurrentItem(selectedTab);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setOnWindowVisibilityCallback(new MyTabLayout.OnWindowVisibilityCallback() {
            @Override
            public void onWindowVisible() {
                needsRefresh = true;
            }
        });
        //设置隐私问题
        tipShownCount = PlayerSettings.getInstance().getQuestionTipCount();
        questionLayout = view.findViewById(R.id.rl_set_question);
        questionLayout.setOnClickListener(this);
        AppCompatImageView cancelTip = view.findViewById(R.id.cancel_tip);
        cancelTip.setOnClickListener(this);

        // Invalidating the menu makes the activity call onPrepareOptionsMenu, which swaps in this
        // page's menu.
        activity.invalidateOptionsMenu();
    }

    @Override
    public void resetFloatingButton(final CustomFloatingActionButton fab, final RecyclerLocationView locationView) {
        if (viewPager != null) {
            // The lookup runs 200 ms later on the UI thread. If the current child is found it
            // takes the button and the pair is cached here; otherwise the base behaviour applies.
            // Any exception is logged instead of being thrown.
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        BaseFragment fragment = (BaseFragment) getCurrentFragment();
                        if (fragment != null) {
                            fragment.resetFloatingButton(fab, locationView);
                            SafeVideoFragment.this.fab = fab;
                            SafeVideoFragment.this.locationView = locationView;
                        } else {
                            SafeVideoFragment.super.resetFloatingButton(fab, locationView);
                        }
                    } catch (Exception e) {
                        Logger.error("FragmentArtistMusic", e);
                    }
                }
            }, 200);
        } else {
            // Before initViews there is no pager, so the base behaviour is used straight away.
            super.resetFloatingButton(fab, locationView);
        }
    }

    public Fragment getCurrentFragment() {
        try {
            // The tag comes from the adapter's makeFragmentName for the pager id and the current
            // index; the result is null when no child has that tag yet or when the lookup throws.
            return getChildFragmentManager().findFragmentByTag(pagerAdapter.makeFragmentName(viewPager.getId(), viewPager.getCurrentItem()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_set_question:
                // Opens the security setup screen with request code 2020.
                LockActivity.startSetSecurity(activity, 2020);
                break;
            case R.id.cancel_tip:
                // The count is increased and saved, and the prompt is hidden for now. Example: the
                // count goes from 3 to 4, and since 4 > 3 onResume keeps it hidden from then on.
                tipShownCount = ++tipShownCount;
                PlayerSettings.getInstance().setQuestionTipCount(tipShownCount);
                questionLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared first so that repeated prepare calls do not stack duplicate items.
        menu.clear();
        activity.getMenuInflater().inflate(R.menu.menu_fragment_privacy, menu);
        View actionView = menu.findItem(R.id.menu_setting).getActionView();
        if (actionView instanceof ImageView) {
            ((ImageView) actionView).setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getCurrentTheme().isLightTheme() ? 0xFF404040 : Color.WHITE, 1));
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count comes from whichever page is showing. If neither branch applies,
                    // the previous menuPosition is reused.
                    if (viewPager.getCurrentItem() == 0 && videoFragment != null) {
                        menuPosition = videoFragment.getVideoCount();
                    } else if (viewPager.getCurrentItem() == 1 && audioFragment != null) {
                        menuPosition = audioFragment.getMusicCount();
                    }
                    new VideoMenuDialog(activity, menuPosition, viewPager.getCurrentItem()).show(v);
                }
            });
        }
        final AppWallView appWall = (AppWallView) menu.findItem(R.id.menu_appwall).getActionView();
        ThemeManager.getInstance().applyTheme(appWall);
        if (appWall != null) {
            // The app wall is refreshed 300 ms after the menu is built.
            appWall.postDelayed(new Runnable() {
                @Override
                public void run() {
                    appWall.refresh();
                }
            }, 300);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //判断是否显示设置问题界面
        boolean isQuestionSkip = PlayerSettings.getInstance().isQuestionSkip();
        // The prompt shows only when the skip flag is set and the count is 3 or less. Example:
        // skip true with count 2 shows it, count 4 hides it, and skip false always hides it.
        questionLayout.setVisibility(tipShownCount > 3 || !isQuestionSkip ? View.GONE : View.VISIBLE);

        //需要密码解锁时打开锁屏界面
        if (PlaybackResumeTimer.enabled) {
            Intent intent = new Intent(activity, LockActivity.class);
            activity.startActivityForResult(intent, AppConstants.requestCodeFirst);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Only a real tab change moves the button. fab stays null until a child page has taken it
        // in resetFloatingButton.
        if (selectedTab != tab.getPosition()) {
            selectedTab = tab.getPosition();
            if (fab != null) {
                resetFloatingButton(fab, locationView);
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Subscribe
    public void onThemeChanged(ColorTheme theme) {
        super.onThemeChanged(theme);
        // The activity is asked to refresh its theme as well as this fragment.
        activity.refreshTheme();
    }
}
