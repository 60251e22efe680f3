package service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import app.util.AppContext;
import update.UpdateState;

/**
 * The app's update service: the automatic-update setting, the known update state, and a manual
 * check, which opens the app's store page where a newer version would be offered.
 */
public class ServiceManager {

    private static final ServiceManager INSTANCE = new ServiceManager();
    private static final String PREFS = "service_manager";
    private static final String KEY_AUTO_UPDATE = "auto_update";

    private final MutableLiveData<UpdateState> updateState = new MutableLiveData<>(new UpdateState(false));

    private ServiceManager() {
    }

    public static ServiceManager getInstance() {
        return INSTANCE;
    }

    private static android.content.SharedPreferences prefs() {
        return AppContext.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Called by the home screen as it is created. No update source can be asked here, so the known
     * state stays "no update".
     */
    public void init(Activity activity, android.os.Bundle savedInstanceState) {
    }

    public boolean isAutoUpdateEnabled() {
        return prefs().getBoolean(KEY_AUTO_UPDATE, true);
    }

    public void setAutoUpdateEnabled(boolean enabled) {
        prefs().edit().putBoolean(KEY_AUTO_UPDATE, enabled).apply();
    }

    /** The observer hears the update state now and on each change, while the owner is alive. */
    public void observeUpdate(LifecycleOwner owner, Observer<UpdateState> observer) {
        updateState.observe(owner, observer);
    }

    /** Opens the app's store page. */
    public void checkUpdate(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
