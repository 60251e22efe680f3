/*
 * Wires the general playback settings. The volume-fade, gapless and shake-to-change switches write
 * straight to AudioController or ShakeDetector, while the shake-level, widget, scan and sleep rows
 * open a dialog or another screen. The shake-level summary is recomputed from the stored level at
 * construction and whenever a shake-change event arrives. The sleep row's tip follows the
 * SleepTimer: the handler registers as its listener and at once replays the timer's current state
 * so the row starts correct. It unregisters in onDestroy.
 */
package settings.preference;

import android.view.View;

import app.audio.AudioController;
import app.dialog.ShakeLevelDialog;
import app.media.MusicPreferences;
import app.player2.ShakeDetector;
import app.player2.SleepTimer;

import com.prisario.music.activity.ActivitySleep;
import com.prisario.music.activity.ActivityWidget;
import com.prisario.music.activity.ScanMusicActivity;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.service.MediaScanService;
import com.prisario.music.view.PreferenceItemView;
import com.lb.library.AndroidUtil;

import free.online.hd.video.player.R;

import util.TimeFormatUtil;

/**
 * Handles the preferences: Volume fade, Gapless playback,
 * Shake to change music, Shake level, Widget, Scan music, Sleep timer.
 */
public class GeneralPreferenceHandler extends PreferenceHandler
        implements View.OnClickListener, PreferenceItemView.PreferenceChangeListener, SleepTimer.SleepTimerListener {

    private PreferenceItemView shakeLevelItem;
    private PreferenceItemView sleepItem;

    public GeneralPreferenceHandler(BaseActivity activity) {
        super(activity);

        // Volume fade
        PreferenceItemView volumeFadeItem = activity.findViewById(R.id.preference_volume_fade);
        volumeFadeItem.setOnPreferenceChangedListener(this);

        // Gapless playback
        PreferenceItemView gaplessItem = activity.findViewById(R.id.preference_gapless_playback);
        gaplessItem.setOnPreferenceChangedListener(this);

        // Shake to change music
        PreferenceItemView shakeChangeMusic = activity.findViewById(R.id.preference_shake_change_music);
        shakeChangeMusic.setOnPreferenceChangedListener(this);

        // Shake level
        shakeLevelItem = activity.findViewById(R.id.preference_shake_level);
        shakeLevelItem.setOnClickListener(this);
        updateShakeSummary();

        // Widget
        activity.findViewById(R.id.preference_widget).setOnClickListener(this);

        // Scan music
        activity.findViewById(R.id.preference_scan).setOnClickListener(this);

        // Sleep timer
        sleepItem = activity.findViewById(R.id.preference_sleep);
        sleepItem.setOnClickListener(this);
        SleepTimer.getInstance().addListener(this);
        // Replays the timer's present state through the listener method so the tip is right before
        // the first timer callback.
        onSleepChanged(SleepTimer.getInstance().getState(), SleepTimer.getInstance().getRemainingTime());
    }

    @Override
    public void onSleepChanged(int state, long milliseconds) {
        // State 0 shows the remaining time as formatted text, states 2 and 3 clear the tip, and
        // state 1 shows which action runs when the timer ends; any other value leaves the tip
        // unchanged.
        switch (state) {
            case 0:
                sleepItem.setTips(TimeFormatUtil.formatTime(milliseconds));
                break;
            case 2:
            case 3:
                sleepItem.setTips("");
                break;
            case 1:
                int operation = MusicPreferences.getSharedInstance().getAfterTimerOperation();
                // An after-timer operation of 0 selects the stop text; any other value selects the
                // exit text.
                if (operation == 0) {
                    sleepItem.setTips(R.string.sleep_end_stop);
                } else {
                    sleepItem.setTips(R.string.sleep_end_exit);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPreferenceChanged(PreferenceItemView item, boolean isChecked) {
        if (item.getId() == R.id.preference_volume_fade) {
            AudioController.getInstance().setVolumeFade(isChecked);
        } else if (item.getId() == R.id.preference_gapless_playback) {
            AudioController.getInstance().setGaplessPlayback(isChecked);
        } else if (item.getId() == R.id.preference_shake_change_music) {
            ShakeDetector.getInstance().setEnabled(isChecked);
        }
    }

    @Override
    public void onEvent(Object event) {
        // Base handling runs first, then the shake summary is refreshed only for a shake-change
        // event.
        super.onEvent(event);
        if (event instanceof ShakeLevelDialog.ShakeChangedEvent) {
            updateShakeSummary();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the singleton timer from holding and calling this handler after the
        // screen is gone.
        SleepTimer.getInstance().removeListener(this);
    }

    public void updateShakeSummary() {
        // Maps the stored level onto a scale starting at 1 by multiplying by 15, adding 1 and
        // truncating; for example a stored 0.5 gives 8.5, shown as 8, and 0 gives 1.
        int shakeLevel = (int) (MusicPreferences.getSharedInstance().getShakeLevel() * 15 + 1);
        shakeLevelItem.setSummeryOn(String.valueOf(shakeLevel));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.preference_sleep) {
            AndroidUtil.start(activity, ActivitySleep.class);
        } else if (v.getId() == R.id.preference_scan) {
            // The scan service is started before the scan screen opens, so the screen opens with a
            // scan already requested.
            MediaScanService.startScan();
            AndroidUtil.start(activity, ScanMusicActivity.class);
        } else if (v.getId() == R.id.preference_widget) {
            AndroidUtil.start(activity, ActivityWidget.class);
        } else if (v.getId() == R.id.preference_shake_level) {
            ShakeLevelDialog dialog = ShakeLevelDialog.newInstance();
            dialog.show(activity.getSupportFragmentManager(), null);
        }
    }
}
