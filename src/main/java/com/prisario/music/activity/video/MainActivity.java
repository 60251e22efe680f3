package com.prisario.music.activity.video;

import app.player.PlaybackManager;
import app.player.SurfaceDisplay;
import app.player2.VideoPlaybackController;
import app.holder.SourceHolder;
import app.dialog.SkinSelectDialog;
import app.ads.util.AdManager;
import app.ads.util.ShareUtils;
import app.media.AppConstants;
import media.MediaModel;
import app.media.PlayerSettings;
import app.fragment.MusicControlFragment;
import app.fragment.SideMenuFragment;
import app.online.video.LocalFileFragment;
import app.online.video.LocalVideoFragment;
import app.online.video.SafeVideoFragment;
import app.online.video.VideoToAudioFragment;
import app.model.FileManagerEvent;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.CustomFloatingActionButton;
import com.lb.library.AndroidUtil;

import free.online.hd.video.player.R;

import bus.Subscribe;

import service.ServiceManager;

import adloader.AdLoader;
import com.prisario.music.activity.base.BaseFragment;

import androidx.fragment.app.Fragment;

import bus.EventBus;

import event.MusicListChangedEvent;

import com.lb.library.DensityUtil;
import app.util.Logger;
import util.ScreenUtils;

/**
 * Host screen with a start-side drawer menu, one swappable content fragment and two bottom
 * controller containers. At most one of the controllers is visible, chosen by the current display
 * type.
 */
public class MainActivity extends BaseActivity {
    private DrawerLayout drawerLayout;

    private KeywordListener keywordListener;

    private CustomFloatingActionButton floatButton;

    @Override
    protected void initView(View mRoot, Bundle savedInstanceState) {
        // Runs before setupViews, which already reads the current display from PlaybackManager.
        ServiceManager.getInstance().init(this, savedInstanceState);
        // The drawer-open state comes from the "show_menu" flag written in onSaveInstanceState. A
        // fresh start (null bundle) always begins with the drawer closed.
        setupViews(savedInstanceState, savedInstanceState != null && savedInstanceState.getBoolean("show_menu"));
        if (savedInstanceState == null) {
            // The flag is cleared before the dialog is shown, so the skin picker appears at most
            // once per install.
            if (PlayerSettings.getInstance().isSkinDialog() && ShareUtils.isFreshInstall(this)) {
                PlayerSettings.getInstance().setSkinDialog(false);
                SkinSelectDialog.newInstance().show(getSupportFragmentManager(), null);
            }
            AdManager.showAdConsent(this);
        }
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            intent.getFlags();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    private void setupViews(Bundle savedInstanceState, boolean initShowMenu) {
        floatButton = findViewById(R.id.main_float_button);
        floatButton.setShown(false);
        View drawerMenuView = findViewById(R.id.main_menu);
        // Drawer width is a fraction of screen width: 0.8 on tablets, 0.4 otherwise. For example,
        // a 1000 px wide tablet gives 800 px.
        DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(
                (int) ((ScreenUtils.isTablet(this) ? ScreenUtils.getScreenWidth(this) * 0.8f
                        : ScreenUtils.getScreenWidth(this) * 0.4f)), ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.START;
        drawerMenuView.setLayoutParams(params);

        drawerLayout = findViewById(R.id.main_drawer_layout);
        drawerLayout.setDrawerElevation(DensityUtil.dp(this, 4));
        // Unlocked, so the drawer can also be opened by swiping.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View view, float v) {
                // The ad banner hides as soon as the drawer starts sliding. It returns only when
                // the slide offset is exactly 0, i.e. fully closed.
                setAdBannerVisible(v == 0);
                super.onDrawerSlide(view, v);
            }
        });
        if (initShowMenu) {
            // Opened without animation so the restored state appears at once.
            drawerLayout.openDrawer(Gravity.LEFT, false);
        }
        // Fragments are added only on a fresh start. After recreation the fragment manager
        // restores them, and adding them again would duplicate them.
        if (savedInstanceState == null) {
            // Initial content is the menu-index-0 fragment, matching the default "menuIndex" of 0
            // used in onRestoreInstanceState.
            BaseFragment contentFragment = SideMenuFragment.createFragment(
                    0);
            // Each fragment is tagged with its class name. switchFragment compares these names,
            // and onActivityResult looks up the side menu by this tag.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_menu, new SideMenuFragment(), SideMenuFragment.class.getName())
                    .replace(R.id.main_fragment_container, contentFragment, contentFragment.getClass().getName())
                    .replace(R.id.main_control_container, new MusicControlFragment(), MusicControlFragment.class.getName())
                    .replace(R.id.video_controller_container, new VideoToAudioFragment(), VideoToAudioFragment.class.getName())
                    .commit();
        } else {
            getContentType();
        }
        // Applies the display current at creation; later changes arrive through the
        // onMediaDisplayChanged subscription.
        onMediaDisplayChanged(SourceHolder.create(PlaybackManager.getInstance().getDisplay()));
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    private void setAdBannerVisible(boolean visible) {
        findViewById(R.id.main_adv_banner_layout).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected Object loadData(Object model) {
        return MediaModel.create(this);
    }

    @Override
    protected void onDataLoaded(Object model, Object keywords) {
        // keywords must be a String or this cast throws. Null or empty keywords are ignored, and
        // so is the case of no registered listener.
        String s = (String) keywords;
        if (!TextUtils.isEmpty(s)) {
            if (keywordListener != null) {
                keywordListener.onKeywordChanged(s);
            }
        }
    }

    /**
     * Content is replaced only when a content fragment exists and has a different class.
     * Re-selecting the same screen, or having no content fragment, leaves everything unchanged and
     * drops the new fragment.
     */
    @Override
    public void switchFragment(Fragment fragment, boolean addToBackStack) {
        String name = fragment.getClass().getName();
        BaseFragment oldFragment = getContentFragment();
        if (oldFragment != null && !oldFragment.getClass().getName().equals(name)) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.main_fragment_container, fragment, fragment.getClass().getName());
            if (addToBackStack) {
                ft.addToBackStack(null);
            }
            ft.commit();
            resetFloatingViewState();
        }
    }

    @Override
    public void resetFloatingViewState() {
        if (Logger.enabled) {
            Log.v("FloatingViewState", "MainActivity --- resetFloatingViewState");
        }
        if (drawerLayout != null) {
            // Deferred with post so it runs on a later main-loop pass, not inside the fragment
            // switch. Nothing happens before setupViews has set drawerLayout.
            drawerLayout.post(new Runnable() {
                @Override
                public void run() {
                    BaseFragment fragment = getContentFragment();
                    if (fragment != null) {
                        fragment.updateFloatingButton(floatButton, null);
                    }
                }
            });
        }
    }

    /** The shuffle button setting changed: the page's floating button follows it. */
    public void onShuffleButtonChanged() {
        resetFloatingViewState();
    }

    /**
     * Returns null instead of throwing when the lookup or the BaseFragment cast fails; callers
     * must null-check.
     */
    public BaseFragment getContentFragment() {
        try {
            return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        } catch (Exception e) {
            Logger.error("MainActivity", e);
            return null;
        }
    }

    /**
     * Codes: 1 LocalFileFragment, 2 SafeVideoFragment, 3 LocalVideoFragment, 0 for any other
     * fragment or none.
     */
    public int getContentType() {
        if (getContentFragment() instanceof LocalFileFragment) {
            return 1;
        } else if (getContentFragment() instanceof SafeVideoFragment) {
            return 2;
        } else if (getContentFragment() instanceof LocalVideoFragment) {
            return 3;
        } else {
            return 0;
        }
    }

    public BaseFragment getMenuFragment() {
        try {
            return (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_menu);
        } catch (Exception e) {
            Logger.error("MainActivity", e);
            return null;
        }
    }

    /**
     * The flag only controls animation. The menu's app wall is hidden only when opening.
     */
    public void toggleDrawer(boolean can) {
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT, can);
        } else {
            drawerLayout.openDrawer(Gravity.LEFT, can);
            if (getMenuFragment() != null) {
                ((SideMenuFragment) getMenuFragment()).hideAppWall();
            }
        }
    }

    public void setKeywordListener(KeywordListener keywordListener) {
        this.keywordListener = keywordListener;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 20 is forwarded to the side menu found by its class-name tag.
        if (20 == requestCode) {
            SideMenuFragment fragmentPair = (SideMenuFragment) getSupportFragmentManager().findFragmentByTag(SideMenuFragment.class.getName());
            if (fragmentPair != null) {
                fragmentPair.onActivityResult(requestCode, resultCode, data);
            }
        }

        // A cancelled first request falls back to menu item 0 and the home screen.
        if (requestCode == AppConstants.requestCodeFirst && resultCode == RESULT_CANCELED) {
            if (getMenuFragment() != null) {
                ((SideMenuFragment) getMenuFragment()).selectMenu(0);
            }
            switchFragment(LocalVideoFragment.newInstance(), false);
        }
        if (requestCode == AppConstants.requestCodeSecond && resultCode == RESULT_OK) {
            // This toggles rather than closes: it closes the drawer only if it is currently open.
            toggleDrawer(false);
            if (getMenuFragment() != null) {
                ((SideMenuFragment) getMenuFragment()).selectMenu(1);
            }
            switchFragment(SafeVideoFragment.newInstance(), false);
        }
        // isExternalStorageManager exists only from Android 11 (R). FileManagerEvent is posted
        // only when all-files access is held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (requestCode == 111) {
                if (Environment.isExternalStorageManager()) {//获取到权限
                    EventBus.getDefault().post(new FileManagerEvent());
                }
            }
        }
        // Only successful results for request 42 are passed to the content fragment.
        if (requestCode == 42) {
            if (resultCode != RESULT_OK) {
                return;
            }
            getContentFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handled in this order: close the drawer, let the content fragment consume it,
        // default handling when the back stack is not empty, otherwise the exit interstitial.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            BaseFragment fragment = getContentFragment();
            if (fragment != null && fragment.onBackPressed()) {
                return;
            }
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                super.onBackPressed();
            } else {
                AdManager.showExitInterstitial(this, new Runnable() {
                    @Override
                    public void run() {
                        if (!PlaybackManager.getInstance().isShuffling()) {
                            new AdLoader().load();
                        } else {
                            AndroidUtil.end(MainActivity.this);
                        }
                    }
                });
            }
        }
    }

    @Subscribe
    public void onDataChanged(MusicListChangedEvent event) {
        // Id -1 with display type 3 showing makes this post a null display. onMediaDisplayChanged
        // receives it as a SourceHolder and updates the controllers.
        if (event.isChanged() && PlaybackManager.getInstance().getCurrentItem().getId() == -1 && PlaybackManager.getInstance().getDisplay().getDisplayType() == 3) {
            EventBus.getDefault().post(SourceHolder.create(SurfaceDisplay.createNullDisplay()));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key toggles the drawer only when the back stack is empty. Returning true consumes the key;
        // otherwise default handling applies.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    drawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    drawerLayout.openDrawer(Gravity.LEFT);
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    public void onMediaDisplayChanged(SourceHolder sourceHolder) {
        switch (sourceHolder.getSource().getDisplayType()) {
            case 3:
                findViewById(R.id.main_control_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
                if (!VideoPlaybackController.getInstance().isPlaying()) {
                    if (PlaybackManager.getInstance().isShuffling()) {
                        PlaybackManager.getInstance().moveToNext(false);
                        VideoPlaybackController.getInstance().togglePlayback();
                    }
                }
                break;
            case 4:
                findViewById(R.id.main_control_container).setVisibility(View.VISIBLE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
            default:
                findViewById(R.id.main_control_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the menu selection saved under "menuIndex" (default 0). It is skipped when the
        // menu fragment is missing.
        if (savedInstanceState != null && getMenuFragment() != null) {
            int currentMenuIndex = savedInstanceState.getInt("menuIndex", 0);
            ((SideMenuFragment) getMenuFragment()).selectAndOpen(currentMenuIndex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, not only at creation.
        startLoad();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        // "show_menu" is read back in initView, and "menuIndex" in onRestoreInstanceState.
        savedInstanceState.putBoolean("show_menu", drawerLayout.isDrawerOpen(Gravity.LEFT));
        if (getMenuFragment() != null) {
            savedInstanceState.putInt("menuIndex", ((SideMenuFragment) getMenuFragment()).getSelectedIndex());
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Only one listener is held: setting another replaces it, and null disables keyword delivery.
     */
    public interface KeywordListener {
        void onKeywordChanged(String keywords);
    }
}
