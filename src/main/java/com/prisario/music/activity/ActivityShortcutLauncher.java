/*
 * Entry screen for launcher shortcuts: it either starts playback and closes at once, or shows a
 * media set or search inside its fragment container. interceptBeforeSetContentView handles the
 * play and shuffle actions before any layout is set, and on other launches runs app-wide startup
 * once; handleIntent then picks the fragment for the action, both on first creation and for
 * intents arriving via onNewIntent. The bottom control containers are shown or hidden by display
 * type, and the floating button is configured by whichever fragment is current.
 */
package com.prisario.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import free.online.hd.video.player.R;

import androidx.fragment.app.Fragment;

import app.ads.util.AdManager;
import app.ads.util.MediaSetUtil;
import app.ads.util.ViewUtils;
import app.audio.AudioController;
import app.fragment.MediaSetDetailFragment;
import app.fragment.MusicControlFragment;
import app.fragment.SearchFragment;
import app.holder.SourceHolder;
import app.online.video.VideoToAudioFragment;
import media.scan.MediaScanManager;

import theme.Theme;
import theme.ThemeManager;
import app.theme.ColorThemeFactory;
import app.launch.LaunchManager;

import bus.Subscribe;

import com.prisario.music.activity.base.BaseFragment;

import app.util.AppContext;
import util.StatusBarUtil;

public class ActivityShortcutLauncher extends BaseActivity {

    private RecyclerLocationView locationView;
    private CustomFloatingActionButton floatButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_music;
    }

    @Override
    public boolean isFirstActivity() {
        return true;
    }

    @Override
    protected int getBackgroundColor(Theme theme) {
        return theme.getBackgroundColor();
    }

    @Override
    public boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        String action = getIntent().getAction();
        if ("com.prisario.music.ACTION_SHUFFLE".equals(action)) {
            AudioController.getInstance().shufflePlay(MediaSetUtil.createSongsSet(this, 0), null);
        } else if ("com.prisario.music.ACTION_PLAY".equals(action)) {
            AudioController.getInstance().play();
        } else {
            // One-time application setup when launched through a shortcut
            if (!AppContext.getInstance().startupDone) {
                AppContext.getInstance().startupDone = true;
                ThemeManager.getInstance().setThemeFactory(ColorThemeFactory.getInstance());
                AdManager.initAds(getApplicationContext());
                LaunchManager.getInstance().init(this, true);
                MediaScanManager.getInstance().startScan();
            }
            return super.interceptBeforeSetContentView(savedInstanceState);
        }
        finish();
        return true;
    }

    @Override
    public void setSystemUiFlags(Bundle savedInstanceState) {
        if (isTranslucentStatusStyle()) {
            StatusBarUtil.setStatusBarStyle(this, false, false);
        }
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        ViewUtils.applyToViewIds(rootView, false, R.id.main_fragment_container);
        floatButton = rootView.findViewById(R.id.main_float_button);
        // The floating button and location view start disabled; resetFloatingViewState lets the
        // current fragment decide whether they are allowed.
        floatButton.setAllowShown(false);
        locationView = findViewById(R.id.recyclerview_location);
        locationView.setAllowShown(false);
        // Fragments and the intent are handled only on first creation, so recreation does not
        // replace restored fragments or run the intent again.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_control_container, MusicControlFragment.newInstance(), MusicControlFragment.class.getSimpleName())
                    .replace(R.id.video_control_container, new VideoToAudioFragment(), VideoToAudioFragment.class.getSimpleName())
                    .commit();
            handleIntent(getIntent());
        }
        // Sets the control containers from the current display without waiting for a bus event.
        onMediaDisplayChanged(SourceHolder.create(AudioController.getInstance().getDisplay()));
        resetFloatingViewState();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void resetFloatingViewState() {
        // Posting defers the lookup to a later main-loop pass so a just-committed fragment
        // transaction has a chance to run first; with no fragment the button is detached and the
        // location view hidden.
        floatButton.post(new Runnable() {
            @Override
            public void run() {
                BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
                if (fragment != null) {
                    fragment.updateFloatingButton(floatButton, locationView);
                } else {
                    floatButton.attach(null, null);
                    locationView.setAllowShown(false);
                }
            }
        });
    }

    @Subscribe
    public void onMediaDisplayChanged(SourceHolder holder) {
        // Display type 3 shows only the video control container, 4 shows only the music control
        // container, and any other type hides both.
        switch (holder.getSource().getDisplayType()) {
            case 3:
                findViewById(R.id.main_control_container).setVisibility(View.GONE);
                findViewById(R.id.video_control_container).setVisibility(View.VISIBLE);
                break;
            case 4:
                findViewById(R.id.main_control_container).setVisibility(View.VISIBLE);
                findViewById(R.id.video_control_container).setVisibility(View.GONE);
                break;
            default:
                findViewById(R.id.main_control_container).setVisibility(View.GONE);
                findViewById(R.id.video_control_container).setVisibility(View.GONE);
                break;
        }

    }

    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        // These branches repeat interceptBeforeSetContentView for intents delivered to an existing instance through
        // onNewIntent.
        if ("com.prisario.music.ACTION_SHUFFLE".equals(action)) {
            AudioController.getInstance().shufflePlay(MediaSetUtil.createSongsSet(this, 0), null);
            finish();
        } else if ("com.prisario.music.ACTION_PLAY".equals(action)) {
            AudioController.getInstance().play();
            finish();
        } else {
            BaseFragment fragment;
            if ("com.prisario.music.ACTION_SEARCH".equals(action)) {
                fragment = SearchFragment.newInstance();
            } else if ("com.prisario.music.ACTION_RECENT_ADDED".equals(action)) {
                fragment = MediaSetDetailFragment.newInstance(MediaSetUtil.createRecentAddSet(this, 0));
            } else {
                // A music_set extra is parsed from JSON; if the type differs or parsing yields
                // null, the recently added set is shown instead.
                String type = intent.getStringExtra("extra_type");
                String data = intent.getStringExtra("extra_data");
                MediaSet set = null;
                if ("music_set".equals(type)) {
                    set = MediaSetUtil.setFromJson(data);
                }
                if (set == null) {
                    set = MediaSetUtil.createRecentAddSet(this, 0);
                }
                fragment = MediaSetDetailFragment.newInstance(set);
            }
            // The first fragment replaces the container without a back-stack entry, so Back leaves
            // the activity.
            switchFragment(fragment, false);
        }
    }

    @Override
    public void switchFragment(Fragment fragment, boolean isAdd) {
        // Fragments are tagged by class simple name, and only calls with isAdd true push a
        // back-stack entry.
        String tag = fragment.getClass().getSimpleName();
        FragmentTransaction tr = getSupportFragmentManager().beginTransaction();
        tr.replace(R.id.main_fragment_container, fragment, tag);
        if (isAdd) {
            tr.addToBackStack(null);
        }
        tr.commit();
    }
}
