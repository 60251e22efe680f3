/*
 * Builds the settings screen and hands its work to eight section handlers. initView sets up the
 * toolbar, creates the handlers and fills the two items it handles itself, the language switch
 * state and the version text. After that, each start, resume and destroy, each custom event and
 * each theme change is passed to every handler in the order they were added.
 */
package com.prisario.music.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;

import java.util.ArrayList;
import java.util.List;

import app.media.PlayerSettings;
import free.online.hd.video.player.R;
import settings.preference.AboutPreferenceHandler;
import settings.preference.DeskLrcPreferenceHandler;
import settings.preference.DisplayPreferenceHandler;
import settings.preference.GeneralPreferenceHandler;
import settings.preference.HiddenFolderPreferenceHandler;
import settings.preference.LockScreenPreferenceHandler;
import settings.preference.NotificationPreferenceHandler;
import settings.preference.PreferenceHandler;
import settings.preference.TenBandsPreferenceHandler;
import theme.Theme;
import util.StatusBarUtil;

/**
 * The music settings, opened from the music menus. Each section is run by its
 * settings.preference handler, which hears the screen's lifecycle, events and theme changes.
 */
public class SettingActivity extends BaseActivity {

    /**
     * Filled in initView; the forwarding methods below walk it in insertion order, so the general
     * section always hears a call first and the about section last.
     */
    private final List<PreferenceHandler> handlers = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarPadding(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.settings);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow takes the same path as the system back key.
                onBackPressed();
            }
        });
        // Any new section must be added here too, or it never receives the forwarded lifecycle,
        // event and theme calls.
        handlers.add(new GeneralPreferenceHandler(this));
        handlers.add(new DisplayPreferenceHandler(this));
        handlers.add(new NotificationPreferenceHandler(this));
        handlers.add(new LockScreenPreferenceHandler(this));
        handlers.add(new TenBandsPreferenceHandler(this));
        handlers.add(new HiddenFolderPreferenceHandler(this));
        handlers.add(new DeskLrcPreferenceHandler(this));
        handlers.add(new AboutPreferenceHandler(this));
        // "Use English" is kept by the player settings, which the language switch reads.
        view.findViewById(R.id.preference_use_english).setSelected(PlayerSettings.getInstance().isUseEnglish());
        try {
            // The version item shows this versionName, read from the installed package with no
            // flags, as its tip text.
            String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ((PreferenceItemView) view.findViewById(R.id.preference_version)).setTips(version);
        } catch (PackageManager.NameNotFoundException e) {
            // the app's own package is always there
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (PreferenceHandler handler : handlers) {
            handler.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (PreferenceHandler handler : handlers) {
            handler.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        // Handlers clean up before super.onDestroy, so their teardown runs before the base class
        // finishes its own.
        for (PreferenceHandler handler : handlers) {
            handler.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onCustomEvent(Object event) {
        // The base class handles the event first, then every handler is given the same event
        // object and must ignore events it has no use for.
        super.onCustomEvent(event);
        for (PreferenceHandler handler : handlers) {
            handler.onEvent(event);
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        for (PreferenceHandler handler : handlers) {
            handler.onThemeChanged(theme);
        }
    }
}
