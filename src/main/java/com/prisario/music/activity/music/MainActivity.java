/*
 * Runs the main screen: a left drawer menu plus content, mini-control and video-controller
 * containers. setupDrawer sizes the drawer and fills all four containers on first creation; after
 * recreation it derives pageIndex from the restored content fragment. switchPage and showFragment
 * swap content pages and keep pageIndex and the menu selection in step. Back unwinds in order:
 * drawer, the content fragment's own handling, the back stack, then an exit dialog. Media display
 * events decide which controller container is visible.
 */
package com.prisario.music.activity.music;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.prisario.mediaplayer.activity.BaseMediaFragment;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.player.module.PlayerManager;
import com.prisario.music.activity.base.BaseMediaActivity;
import com.prisario.music.activity.base.BaseMusicFragment;
import com.prisario.music.activity.base.MyApplication;
import com.lb.library.AndroidUtil;
import com.lb.library.ApplicationHolder;
import com.lb.library.DensityUtil;
import com.lb.library.LogUtil;
import com.lb.library.ScreenUtil;

import app.events.annotation.EventHandler;
import app.player.bus.MessageBus;
import app.player.core.event.state.MediaDisplayChangeEvent;
import app.player.core.util.AppPreferences;
import app.player.ui.common.event.StorageAccessGrantedEvent;
import app.player.ui.common.theme.Theme;
import app.player.ui.dialog.guide.GuideDialogFragment;
import app.player.ui.fragment.main.control.MainControlFragment;
import app.player.ui.fragment.main.control.MenuFragment;
import app.player.ui.fragment.main.page.BrowseFragment;
import app.player.ui.fragment.main.page.CollectionFragment;
import app.player.ui.fragment.main.page.ExtrasFragment;
import app.player.ui.fragment.main.page.HomeFragment;
import app.player.ui.fragment.main.page.VideoControllerFragment;
import app.player.ui.util.ExitHelper;
import app.player.ui.util.RequestCodes;
import app.player.ui.util.UiUtil;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseMediaActivity {
    /**
     * Assigned in setupDrawer; back handling, the menu key, toggleDrawer and onSaveInstanceState
     * all depend on it, so setupDrawer must run first.
     */
    private DrawerLayout drawerLayout;

    /**
     * Ignores null intents and launches from history, so reopening from recents does not act on an
     * old extra. Otherwise it puts the "video" extra, if present, into a one-element list.
     */
    private void handleIntentVideo(Intent intent) {
        if (intent == null) {
            return;
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            return;
        }
        MediaItem item = intent.getParcelableExtra("video");
        if (item != null) {
            List<MediaItem> mediaItems = new ArrayList<>(1);
            mediaItems.add(item);
        }
    }

    private void setupDrawer(Bundle savedInstanceState, boolean showDrawer) {
        View menuView = findViewById(R.id.main_menu);
        int menuWidth;
        if (ScreenUtil.isLargeScreen(this)) {
            // The drawer is at most the screen width minus a gutter, capped at 320 dp on large
            // screens and 280 dp otherwise. For example, a 360 dp screen that is not large gives
            // min(360 − 56, 280) = 280 dp.
            menuWidth = Math.min(ScreenUtil.getScreenWidth(this) - DensityUtil.dp2px(this, 64.0f), DensityUtil.dp2px(this, 320.0f));
        } else {
            menuWidth = Math.min(ScreenUtil.getScreenWidth(this) - DensityUtil.dp2px(this, 56.0f), DensityUtil.dp2px(this, 280.0f));
        }
        DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(menuWidth, DrawerLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.LEFT;
        menuView.setLayoutParams(params);
        drawerLayout = findViewById(R.id.main_drawer_layout);
        drawerLayout.setDrawerElevation(DensityUtil.dp2px(this, 4));
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        // The open state restored from "show_menu" is reapplied without animation.
        if (showDrawer) {
            drawerLayout.openDrawer(Gravity.LEFT, false);
        }
        // Fresh start only: restored fragments already sit in their containers.
        if (savedInstanceState == null) {
            HomeFragment contentFragment = HomeFragment.newInstance();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.q(R.id.main_menu, new MenuFragment(), MenuFragment.class.getName());
            transaction.q(R.id.main_fragment_container, contentFragment, contentFragment.getClass().getName());
            transaction.q(R.id.main_control_container, new MainControlFragment(), MainControlFragment.class.getName());
            transaction.q(R.id.video_controller_container, new VideoControllerFragment(), VideoControllerFragment.class.getName());
            transaction.h();
        } else {
            // pageIndex is not saved in the bundle, so it is recovered from the type of the
            // restored content fragment.
            pageIndex = findPageIndex();
        }
        // Applied now, so the controller containers match the player before any display event
        // arrives.
        onMediaDisplayChanged(MediaDisplayChangeEvent.create(PlayerManager.getInstance().getMediaDisplay()));

        if (savedInstanceState == null) {
            handleIntentVideo(getIntent());
        }
    }

    public BaseMusicFragment getMenuFragment() {
        try {
            // A fragment of another type in the menu container makes the cast fail; that is logged
            // and returns null.
            return (BaseMusicFragment) getSupportFragmentManager().findFragmentById(R.id.main_menu);
        } catch (Exception e) {
            LogUtil.e("MainActivity", e);
            return null;
        }
    }

    public void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START, false);
        } else {
            drawerLayout.openDrawer(Gravity.START, false);
            // The menu is refreshed each time the drawer opens, so it reflects current state.
            if (getMenuFragment() != null) {
                ((MenuFragment) getMenuFragment()).refreshMenu();
            }
        }
    }

    public void switchPage(int index) {
        // Indexes 0 to 3 pick a page. Any other index shows nothing new but is still stored in
        // pageIndex. showFragment ignores a page of the same class as the current one.
        if (index == 0) {
            showFragment(HomeFragment.newInstance(), false);
        }
        if (index == 1) {
            showFragment(BrowseFragment.newInstance(), false);
        }
        if (index == 2) {
            showFragment(CollectionFragment.newInstance(), false);
        }
        if (index == 3) {
            showFragment(ExtrasFragment.newInstance(), false);
        }
        pageIndex = index;
        if (getMenuFragment() != null) {
            ((MenuFragment) getMenuFragment()).updateSelection();
        }
    }

    @Override
    protected void initViews(View contentView, Bundle savedInstanceState) {
        boolean showMenu = false;
        if (savedInstanceState != null) {
            // Written by onSaveInstanceState, so a drawer that was open reopens after recreation.
            showMenu = savedInstanceState.getBoolean("show_menu");
        }
        setupDrawer(savedInstanceState, showMenu);
        if (savedInstanceState == null) {
            // The flag is cleared before the guide is shown, so a failure while showing it does
            // not bring it back on the next launch.
            if (AppPreferences.getInstance().isFirstLaunch() && UiUtil.isDialogAllowed(this)) {
                AppPreferences.getInstance().setFirstLaunch(false);
                GuideDialogFragment.newInstance().show(getSupportFragmentManager(), null);
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request 20 are handed on to the menu fragment found by its tag.
        if (20 == requestCode) {
            MenuFragment menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentByTag(MenuFragment.class.getName());
            if (null != menuFragment) {
                menuFragment.onActivityResult(requestCode, resultCode, data);
            }
        }

        if (requestCode == RequestCodes.REQUEST_CODE_RETURN_HOME) {
            if (resultCode == 0) {
                switchPage(0);
            }
        }

        if (requestCode == RequestCodes.REQUEST_CODE_OPEN_COLLECTION) {
            // Before switching to page 2, the drawer is closed if it is open.
            if (resultCode == -1) {
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                }
                switchPage(2);
            }
        }

        if (Build.VERSION.SDK_INT >= 30) {
            // On API 30 and above, request 111 posts StorageAccessGrantedEvent only once all-files
            // access is actually granted.
            if ((requestCode == 111) && (Environment.isExternalStorageManager())) {
                MessageBus.getInstance().post(new StorageAccessGrantedEvent());
            }
        }

    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
            return;
        }
        BaseMusicFragment contentFragment = getContentFragment();
        // The content fragment gets first claim on back after the drawer, ahead of the back stack.
        if (contentFragment != null && contentFragment.handleBackPressed()) {
            return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            super.onBackPressed();
        } else {
            ExitHelper.showExitDialog(this, new Runnable() {
                @Override
                public void run() {
                    // When nothing is playing the whole app exits; during playback only this
                    // activity ends, so playback can continue.
                    if (!PlayerManager.getInstance().isPlaying()) {
                        ((MyApplication) ApplicationHolder.getInstance().getApplication()).exitApp();
                    } else {
                        AndroidUtil.end(MainActivity.this);
                    }
                }
            });
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key toggles the drawer only when no fragment is stacked; otherwise the event
        // goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                drawerLayout.closeDrawer(Gravity.LEFT);
            } else {
                drawerLayout.openDrawer(Gravity.LEFT);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @EventHandler
    public void onMediaDisplayChanged(MediaDisplayChangeEvent event) {
        // For type 3 with a current item id other than -1, the video controller is shown and the
        // main controls are hidden; the return skips the final hide. For type 4 with such an item,
        // the main controls are shown and the video controller hidden. An id of -1 leaves both as
        // they were, and any other type hides both.
        switch (event.getDisplay().getType()) {
            default:
                findViewById(R.id.main_control_container).setVisibility(View.GONE);
                break;
            case 3:
                if (PlayerManager.getInstance().getCurrentItem().getId() != -1) {
                    findViewById(R.id.main_control_container).setVisibility(View.GONE);
                    findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
                }
                return;
            case 4:
                if (PlayerManager.getInstance().getCurrentItem().getId() == -1) {
                    return;
                }
                findViewById(R.id.main_control_container).setVisibility(View.VISIBLE);
                break;
        }
        findViewById(R.id.video_controller_container).setVisibility(View.GONE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntentVideo(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Guards a null bundle before the drawer state is written into it.
        if (outState == null) {
            outState = new Bundle();
        }
        outState.putBoolean("show_menu", drawerLayout.isDrawerOpen(Gravity.LEFT));
        super.onSaveInstanceState(outState);
    }

    @Override
    @EventHandler
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
    }

    @Override
    public void showFragment(BaseMediaFragment fragment, boolean toMainColor) {
        String name = fragment.getClass().getName();
        BaseMusicFragment contentFragment = getContentFragment();
        if (contentFragment != null) {
            // Asking for a page of the same class as the current one does nothing, so repeated
            // menu taps do not rebuild it.
            if (contentFragment.getClass() == fragment.getClass()) {
                return;
            }
        }
        if (!toMainColor) {
            // Failures from this fragment-manager call are caught and printed only in debug
            // builds.
            try {
                getSupportFragmentManager().m(R.id.main_fragment_container, 1);
            } catch (Exception e) {
                if (LogUtil.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (toMainColor) {
            transaction.setCustomAnimations(R.anim.right_in, R.anim.left_out, R.anim.left_in, R.anim.right_out);
            if (contentFragment != null) {
                transaction.n(contentFragment);
            }
            transaction.b(R.id.main_fragment_container, fragment, name);
        } else {
            transaction.q(R.id.main_fragment_container, fragment, name);
            // onFragmentReplaced runs while the transaction is being built, before the commit
            // below.
            onFragmentReplaced();
        }
        if (toMainColor) {
            transaction.e(null);
        }
        transaction.h();
    }

    public BaseMusicFragment getContentFragment() {
        try {
            // As with the menu, a wrong fragment type is logged and gives null.
            return (BaseMusicFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        } catch (Exception e) {
            LogUtil.e("MainActivity", e);
            return null;
        }
    }

    /**
     * Set by switchPage and recovered by findPageIndex after recreation; 0 is the home page.
     */
    private int pageIndex = 0;

    public int getPageIndex() {
        return pageIndex;
    }

    public int findPageIndex() {
        // BrowseFragment, CollectionFragment and ExtrasFragment give 1, 2 and 3; anything else,
        // including no fragment, gives 0.
        if (getContentFragment() instanceof BrowseFragment) {
            return 1;
        } else if (getContentFragment() instanceof CollectionFragment) {
            return 2;
        } else if (getContentFragment() instanceof ExtrasFragment) {
            return 3;
        }
        return 0;
    }

}
