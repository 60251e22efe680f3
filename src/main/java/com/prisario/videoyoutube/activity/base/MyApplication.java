/*
 * Holds process-wide state and starts the app's managers when the process starts. onCreate sets
 * the static instance, creates the AppStorage, initializes each manager with the application
 * context, and finally builds the MusicPlayer. Activities add and remove themselves in the
 * activities list, and finishAllActivities drains it to end them all. The static flags are shared
 * across activities for the life of the process; WelcomeActivity, for example, sets
 * databaseUpdated so its database update runs once.
 */
package com.prisario.videoyoutube.activity.base;

import android.app.Application;
import android.content.Context;

import com.prisario.file.operation.view.OperationManager;
import com.prisario.videoyoutube.activity.helper.WidgetHelper;
import com.prisario.videoyoutube.entity.MusicItem;
import com.prisario.videoyoutube.mode.DataInitializer;
import com.prisario.videoyoutube.mode.SettingManager;
import com.prisario.videoyoutube.mode.config.ConfigManager;
import com.prisario.videoyoutube.mode.player.ActivityStackManager;
import com.prisario.videoyoutube.mode.player.MusicManager;
import com.prisario.videoyoutube.mode.player.MusicPlayer;
import com.prisario.videoyoutube.mode.record.PlayRecordDatabase;
import com.prisario.videoyoutube.util.AppInitializer;
import com.prisario.videoyoutube.util.AppStorage;
import com.prisario.videoyoutube.util.DatabaseConfig;
import com.lb.library.AndroidUtil;
import com.lb.library.LogConfig;
import com.lb.library.image.ImageConfigBuilder;
import com.lb.library.image.ImageManager;

import free.online.hd.video.player.R;

import java.util.LinkedList;
import java.util.List;

public class MyApplication extends Application {
    /**
     * Raw list whose elements finishAllActivities casts back to ActivityCallback, so it must hold
     * only such objects.
     */
    public final List activities = new LinkedList();

    public MusicPlayer playbackManager;

    public static MusicItem currentMusic;

    public static AppStorage dataManager;

    public static MyApplication instance;

    public Context appContext;

    public static boolean exitAll = true;

    public boolean exiting = false;

    public static int activityCount;

    public static int lastCount;

    public static int minCount;

    public static int maxCount;

    /**
     * Static, so it resets only when the process restarts.
     */
    public static boolean databaseUpdated = false;

    public boolean loaded = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        LogConfig.getInstance().init("HDVideoPlayer");

        MyApplication.dataManager = new AppStorage(appContext);

        AndroidUtil.init(this, -1880573658, -1503601952);
        AppInitializer.init(this);
        SettingManager.getInstance().init(appContext);
        // 图片加载相关设置
        ImageManager.getInstance().init(appContext, new ImageConfigBuilder().build());
        OperationManager.getInstance().init(appContext).getProgressConfig().setProgressDrawable(getResources().getDrawable(R.drawable.operation_progress_drawable));
        OperationManager.setConfig(DatabaseConfig.getDefault());
        DataInitializer.getInstance().initialize();
        PlayRecordDatabase.getInstance().init(appContext);
        WidgetHelper.getInstance().init(appContext);
        ActivityStackManager.getInstance().init(appContext);
        MusicManager.getInstance().init(appContext);
        ConfigManager.getInstance().init(appContext);

        // BaseActivity.getPlayer reads its play queue from this field, so it is set here before
        // any activity can ask.
        playbackManager = new MusicPlayer(appContext, getMainLooper());
    }

    //退出应用
    public final void finishAllActivities() {
        // Both flags are set before any activity is ended.
        exiting = true;
        exitAll = true;
        while (!activities.isEmpty()) {
            // Each entry is removed before exit is called, so every pass shrinks the list and the
            // loop ends once it is empty.
            ActivityCallback callback = (ActivityCallback) activities.remove(0);
            if (callback != null) {
                callback.exit();
            }
        }
    }

}
