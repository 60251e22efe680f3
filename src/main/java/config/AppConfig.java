/*
 * Gives the whole process one lazily made settings object over the private "app_config"
 * preferences file, built from the context that AppContext supplies on the first call.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;

import app.util.AppContext;

/**
 * The app's general settings store.
 */
public class AppConfig {
    private static AppConfig instance;

    /** The shared preferences behind the settings. */
    public final SharedPreferences preferences;

    private AppConfig(Context context) {
        preferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads making the first call at once cannot each build their own
     * instance.
     */
    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig(AppContext.getInstance().getContext());
        }
        return instance;
    }
}
