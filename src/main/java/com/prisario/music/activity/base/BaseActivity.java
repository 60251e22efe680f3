/*
 * Shared base for the app's screens, built on BActivity's hooks. Before the content view is set,
 * if isFirstActivity() is false and startup is not yet done, it either forwards the intent to
 * WelcomeActivity when audio permission is missing or marks startup done and runs a
 * StartupRunnable. Once the view is ready it registers with EventBus and AudioController, applies
 * the current theme and installs the back callback; onDestroy undoes the registrations and
 * dismisses this activity's popups. Volume and media keys go to VolumeController,
 * MediaButtonReceiver and PlaybackController, and permission results are posted again as events.
 * Statics in AppContext, WindowState and PopupManager hold the state shared across screens.
 */
package com.prisario.music.activity.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.activity.OnBackPressedCallback;
import app.media.RingtoneHelper;

import tasks.ActivityResultRunnable;

import app.ads.util.AdManager;
import com.prisario.base.activity.BActivity;
import com.prisario.mediaplayer.service.MediaButtonReceiver;
import com.prisario.music.activity.video.WelcomeActivity;
import app.dialog.AlbumArtworkDialog;
import com.prisario.music.dialog.DialogManageArtwork;
import com.prisario.music.model.image.artwork.ArtworkRequest;
import com.prisario.test.ActivityAdvTest;

import theme.Theme;
import theme.ThemeAware;
import theme.ThemeManager;

import config.AppConfig;
import helper.EditTextStyler;

import java.util.Iterator;
import java.util.List;

import playback.PlaybackController;

import app.util.AppContext;
import utils.ArgumentHelper;
import common.DebugFlags;
import util.ViewUtils;

import com.lb.library.permission.PermissionHelper;
import permission.PermissionUtil;
import adinspector.AdInspector;
import popup.PopupManager;
import executor.ThreadPool;
import startup.StartupTask;
import events.AudioPermissionEvent;
import events.AudioPermissionState;
import prefs.AppPreferences;
import window.WindowState;
import sync.MediaStoreSync;
import bus.EventBus;
import app.audio.AudioController;
import player.VolumeController;
import lifecycle.ActivityInit;
import permissioncompat.PermissionRationale;
import callback.LifecycleListener;

public abstract class BaseActivity extends com.prisario.base.activity.BActivity
        implements BackPressCallbackHolder, LifecycleListener, ThemeAware {

    /**
     * Created once in onContentViewReady; the null check keeps a repeated call from adding a
     * second callback to the dispatcher.
     */
    private OnBackPressedCallback mBackCallback;
    /**
     * Set in onStop when AppContext reports no started activities; the next onResume reads it and
     * clears it.
     */
    private boolean needSyncMediaStore;

    /**
     * Extra that carries the class name of the activity being replaced to WelcomeActivity.
     */
    protected static final String KEY_TARGET_CLASS_NAME = "KEY_TARGET_CLASS_NAME";

    // Five quick taps near the top of the screen open the ad test screen when debugging is enabled.
    public static void openAdInspectorWithMultiClicked(Activity activity, MotionEvent event) {
        // Tap state lives in the AdInspector singleton, so a streak carries across activities.
        // Only ACTION_DOWN events within 80dp of the top count, and only when
        // DebugFlags.debugEnabled is set.
        AdInspector adInspector = AdInspector.getInstance();
        if (DebugFlags.debugEnabled && event.getAction() == MotionEvent.ACTION_DOWN
                && event.getY() <= ViewUtils.dp2px(activity, 80.0F)) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // A tap within 1000 ms of the previous one extends the streak, and a longer gap
            // restarts it at 1. Taps at 0, 300, 600, 900 and 1200 ms reach 5, which opens
            // ActivityAdvTest and sets the count back to 0.
            if (elapsedRealtime - adInspector.lastClickTime < 1000L) {
                if (++adInspector.clickCount >= 5) {
                    adInspector.clickCount = 0;
                    activity.startActivity(new Intent(activity, ActivityAdvTest.class));
                }
            } else {
                adInspector.clickCount = 1;
            }
            // Updated on every counted tap, so the 1000 ms window is measured from the latest tap,
            // not the first.
            adInspector.lastClickTime = elapsedRealtime;
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ActivityInit.wrapContext(newBase));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before normal dispatch and never consumes the event.
        openAdInspectorWithMultiClicked(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        ActivityInit.onActivityCreate(this);
        AdManager.handleViewIntent(getIntent());

        // Acts only while startupDone is false; once it is set, later activities skip this whole
        // block.
        if (!isFirstActivity() && !AppContext.getInstance().startupDone) {
            if (!PermissionHelper.hasPermissions(this, EditTextStyler.getAudioPermissions())) {
                // Rebuilds the launch intent for WelcomeActivity. Action, data, type and extras
                // are copied, and the read and write URI grant flags are added only when the
                // original carries them, so a granted content URI stays readable.
                Intent fromIntent = getIntent();
                Intent toIntent = new Intent();
                if (fromIntent != null) {
                    toIntent.setAction(fromIntent.getAction());
                    toIntent.setDataAndType(fromIntent.getData(), fromIntent.getType());
                    toIntent.putExtras(fromIntent);
                    int flags = fromIntent.getFlags();
                    if (ViewUtils.hasFlag(flags, Intent.FLAG_GRANT_READ_URI_PERMISSION)) {
                        toIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    if (ViewUtils.hasFlag(flags, Intent.FLAG_GRANT_WRITE_URI_PERMISSION)) {
                        toIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    }
                }
                // The class name goes both into the extra and into AppContext.forwardedTarget.
                // startupDone stays false on this path, so the gate runs again for the next
                // activity.
                toIntent.setClass(this, WelcomeActivity.class);
                toIntent.putExtra(KEY_TARGET_CLASS_NAME, getClass().getName());
                AppContext.getInstance().forwardedTarget = getClass().getName();
                toIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(toIntent);
                finish();
            } else {
                AdManager.handleHideAdExtra(getIntent());
                AppContext.getInstance().startupDone = true;
                // Startup work is handed to ThreadPool's executor rather than run inline here.
                ThreadPool.getExecutor().execute(new StartupRunnable(this, 0));
            }
        }
        return false;
    }

    @Override
    public void onContentViewReady() {
        // Paired with the unregister calls in onDestroy; @Subscribe methods in subclasses start
        // receiving events from here on.
        EventBus.getInstance().register(this);
        AudioController.getInstance().addListener(this);
        // Applies the current theme once the view exists, the same path that refreshTheme uses.
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
        if (mBackCallback == null) {
            mBackCallback = new BackPressCallback(this, 0);
            getOnBackPressedDispatcher().addCallback(this, mBackCallback);
        }
    }

    @Override
    public void setSystemUiFlags(Bundle savedInstanceState) {
        if (isTranslucentStatusStyle()) {
            // The navigation bar's translucency follows isNavigationBarTranslucent(), and the bar
            // color passed is transparent.
            ViewUtils.setTranslucentBars(getWindow(), false, isNavigationBarTranslucent(), false, Color.TRANSPARENT);
        }
        if (isImmersiveNavigationBar()) {
            EditTextStyler.setSystemUiVisibility(this, View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void startupAfterApplicationInitialized(Application application) {
        new StartupTask(5).startupAfterApplicationInitialized(application);
    }

    /**
     * Defaults to false. Subclasses that return true get the hidden-navigation flags in
     * setSystemUiFlags and again on each focus gain.
     */
    public boolean isImmersiveNavigationBar() {
        return false;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Walks mContentView with this activity as the ThemeAware callback, so each tagged view is
        // offered to applyTheme. System bar styling follows only for translucent-status screens.
        ThemeManager.getInstance().applyTheme(mContentView, theme, this);
        if (isTranslucentStatusStyle()) {
            ViewUtils.applySystemBarStyle(getWindow(),
                    isUseBlackStatusTextBar(theme),
                    isNavigationBarWhite(theme),
                    getNavigationBarColor(theme));
        }
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        return false;
    }

    public boolean isUseBlackStatusTextBar(Theme theme) {
        return AppPreferences.isDarkStatusBarText();
    }

    /**
     * On API 24 (N) and later the static flag is refreshed from the platform. Below that it
     * returns whatever setInMultiWindowMode or onMultiWindowModeChanged stored last; the flag is
     * shared by all activities.
     */
    public boolean isMultiWindowMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            WindowState.inMultiWindow = isInMultiWindowMode();
        }
        return WindowState.inMultiWindow;
    }

    public void setInMultiWindowMode(boolean isInMultiWindowMode) {
        WindowState.inMultiWindow = isInMultiWindowMode;
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        WindowState.inMultiWindow = isInMultiWindowMode;
    }

    /**
     * Whether a swipe from the left edge may close the screen; screens that use horizontal
     * gestures themselves turn it off.
     */
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    public boolean isNavigationBarTranslucent() {
        return true;
    }

    /**
     * These defaults feed ViewUtils.applySystemBarStyle in onThemeChanged: the white-navigation
     * flag follows isNightTheme(), and the color is 0 unless a subclass overrides it.
     */
    public boolean isNavigationBarWhite(Theme theme) {
        return theme.isNightTheme();
    }

    public int getNavigationBarColor(Theme theme) {
        return 0;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive screens apply the same flags as setSystemUiFlags again each time the window
        // regains focus.
        if (hasFocus && isImmersiveNavigationBar()) {
            EditTextStyler.setSystemUiVisibility(this, View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Popups are dismissed on any configuration change, not only when the activity is
        // destroyed.
        ActivityInit.onConfigurationChanged(this, newConfig);
        // Dismiss and forget the popups that belong to this activity.
        Iterator iterator = PopupManager.activePopups.iterator();
        while (iterator.hasNext()) {
            PopupManager popupManager = (PopupManager) iterator.next();
            if (popupManager != null) {
                PopupWindow popupWindow = popupManager.popupWindow;
                if (popupManager.activity == this) {
                    try {
                        // The dismiss listener is removed first, so dismissing here fires no
                        // callback. Any exception is swallowed so the rest of the list is still
                        // processed, and the entry is removed either way. Removing through the
                        // iterator avoids a ConcurrentModificationException; null entries are
                        // skipped and left in place.
                        popupWindow.setOnDismissListener(null);
                        popupWindow.dismiss();
                    } catch (Exception e) {
                        if (DebugFlags.debugEnabled) {
                        }
                    }
                    iterator.remove();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, mirroring onContentViewReady.
        EventBus.getInstance().unregister(this);
        AudioController.getInstance().removeListener(this);
        ActivityInit.onActivityDestroy(this);
        // Dismiss and forget the popups that belong to this activity.
        Iterator iterator = PopupManager.activePopups.iterator();
        // Same loop as in onConfigurationChanged; popups owned by other activities stay in the
        // list.
        while (iterator.hasNext()) {
            PopupManager popupManager = (PopupManager) iterator.next();
            if (popupManager != null) {
                PopupWindow popupWindow = popupManager.popupWindow;
                if (popupManager.activity == this) {
                    try {
                        popupWindow.setOnDismissListener(null);
                        popupWindow.dismiss();
                    } catch (Exception e) {
                        if (DebugFlags.debugEnabled) {
                        }
                    }
                    iterator.remove();
                }
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10 hands a successful result to ActivityResultRunnable (id 0) on the UI thread.
        // Requests 11 and 12 take the cropped URI from the "com.prisario.crop.OutputUri" extra and
        // apply it to the request stored under "KEY_ARTWORK_REQUEST" and to AlbumArtworkDialog as
        // a request-10 result; 12 then also finishes. A failed result, null data or missing URI
        // does nothing.
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                runOnUiThread(new ActivityResultRunnable(0, this, data));
            }
        } else if (requestCode == 11 || requestCode == 12) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri croppedUri = data.getParcelableExtra("com.prisario.crop.OutputUri");
                if (croppedUri != null) {
                    ArtworkRequest request = (ArtworkRequest) ArgumentHelper.take("KEY_ARTWORK_REQUEST", true);
                    DialogManageArtwork.applyArtwork(request, croppedUri.getPath());
                    // AlbumArtworkDialog keeps its album under "AlbumData" instead: the crop is its picked image.
                    AlbumArtworkDialog.handleGalleryResult(this, 10, resultCode, new Intent().setData(croppedUri));
                    if (requestCode == 12) {
                        finish();
                    }
                }
            }
        }
    }

    @Override
    public void refreshTheme() {
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());
    }

    public void resetFloatingViewState() {
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (DebugFlags.debugEnabled) {
        }
        Application app = AppContext.getInstance().getApplication();
        // Runs only when pendingAction is non-zero, the device is on API 23 (M) or later and
        // Settings.System.canWrite confirms write-settings access.
        if (EditTextStyler.pendingAction != 0 && ViewUtils.isSdkAtLeast(Build.VERSION_CODES.M) && app != null && Settings.System.canWrite(app)) {
            int action = EditTextStyler.pendingAction;
            // Cleared before the call so the action is not repeated on a later restart.
            EditTextStyler.pendingAction = 0;
            Application currentApp = AppContext.getInstance().getApplication();
            if (currentApp != null) {
                RingtoneHelper.setAsRingtone(this, action);
            }
        }
        // Back from the settings screen with the grant, a ringtone waiting for it is set.
        RingtoneHelper.resumePendingRingtone();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityInit.onActivityResume(this);
        // The sync runs once after a stop that onStop recorded, then the flag is cleared.
        if (needSyncMediaStore) {
            MediaStoreSync.getInstance().sync();
            needSyncMediaStore = false;
        }
    }

    public boolean onHandleBackPressed() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // While mCanBackPressed is false, back does nothing; otherwise it goes through the
        // OnBackPressedDispatcher, where onContentViewReady registered the BackPressCallback.
        if (!mCanBackPressed) {
            return;
        }
        getOnBackPressedDispatcher().onBackPressed();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Releasing a volume key clears pending messages on VolumeController's handler. Media
            // keys are also consumed on release, matching onKeyDown, so neither half reaches the
            // default handling.
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                Handler handler = VolumeController.getInstance().handler;
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Volume keys step the volume through VolumeController. HEADSETHOOK and
            // MEDIA_PLAY_PAUSE share one toggle, and next, previous, play and pause map to
            // PlaybackController.
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                VolumeController.getInstance().adjustVolume(false);
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                VolumeController.getInstance().adjustVolume(true);
                return true;
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                MediaButtonReceiver.handlePlayPause();
                return true;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                PlaybackController.getInstance().playNext();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                PlaybackController.getInstance().playPrevious();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                PlaybackController.getInstance().play();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                PlaybackController.getInstance().pause();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Records whether AppContext's started count is 0 at this stop; onResume syncs the media
        // store only in that case.
        needSyncMediaStore = AppContext.getInstance().getStartedCount() == 0;
    }

    @Override
    public void onCustomEvent(Object event) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent reaches AdManager before the superclass handles it.
        AdManager.handleViewIntent(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Order: the superclass first, then the app's own permission events, then
        // PermissionHelper, which receives this activity. onPermissionsGranted and
        // onPermissionsDenied are empty here for subclasses to fill in.
        onRequestVideoAndAudioPermissionResult(requestCode, permissions, grantResults);
        PermissionHelper.dispatchPermissionResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    public void onRequestVideoAndAudioPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // For 10001, the result of checkMediaPermission is posted as an AudioPermissionState. For
        // 10002, an AudioPermissionEvent is posted. In the 10002 case the
        // "key_audio_permission_denied_forever" flag is stored when checkAudioPermission is false
        // and no rationale is due for the audio permission (EditTextStyler.getAudioPermissions).
        if (requestCode == 10001) {
            // grantResults is not read; both branches check the live permission state again, so
            // the posted value holds even for an empty result array. MusicIntentActivity listens
            // for the AudioPermissionEvent posted for 10002.
            boolean granted = PermissionUtil.checkMediaPermission(this);
            EventBus eventDispatcher = EventBus.getInstance();
            AudioPermissionState state = new AudioPermissionState();
            state.granted = granted;
            eventDispatcher.post(state);
        } else if (requestCode == 10002) {
            boolean granted = EditTextStyler.checkAudioPermission(this);
            // Only the first entry of getAudioPermissions() is checked for a rationale.
            if (!granted && !PermissionRationale.shouldShowRationale(this, EditTextStyler.getAudioPermissions()[0])) {
                AppPreferences.putBoolean(AppConfig.getInstance().preferences, "key_audio_permission_denied_forever", true);
            }
            EventBus eventDispatcher = EventBus.getInstance();
            AudioPermissionEvent permissionEvent = new AudioPermissionEvent();
            permissionEvent.granted = granted;
            eventDispatcher.post(permissionEvent);
        }
    }
}
