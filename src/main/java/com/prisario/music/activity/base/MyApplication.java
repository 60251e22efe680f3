package com.prisario.music.activity.base;

import android.app.Application;

import com.lb.library.AndroidUtil;

import app.ads.util.AdManager;
import app.theme.ColorThemeFactory;
import app.util.AppContext;
import lifecycle.ActivityInit;
import media.scan.MediaScanManager;
import theme.ThemeManager;

/**
 * The application: sets up the app-wide helpers before any screen is created.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    /** Set while exitApp closes the screens. */
    public boolean exiting;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AndroidUtil.init(this);
        AppContext.getInstance().init(this);
        dispatch.EventDispatcher.init(this);
        ThemeManager.getInstance().setThemeFactory(ColorThemeFactory.getInstance());
        AdManager.initAds(this);
        // Changes in the media store (files added, renamed or deleted) rescan the library.
        MediaScanManager.getInstance().register(this);
        // The status-bar lyric, when switched on, follows playback from the start.
        lyric.SettingsManager.getInstance();
    }

    /**
     * Leaves the app: every live screen is ended, the oldest first.
     */
    public void exitApp() {
        exiting = true;
        ActivityInit.finishAll();
    }
}
