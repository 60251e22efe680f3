/*
 * Sets a custom sleep timer in minutes with a SleepSeekBar that starts at SleepTimer's
 * showMinutes. OK first resets any running timer and records the chosen minutes on the shared
 * SleepTimer. Zero cancels the timer with a toast; a positive value sets an end time and starts
 * the timer's handler. In both cases a SleepStateEvent reporting the timer's running flag goes out
 * on PlayerEventBus. Cancel only dismisses.
 */
package com.prisario.music.dialog;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.mediaplayer.view.commen.SeekBar2;
import com.prisario.music.activity.base.BaseDialog;
import com.prisario.music.view.SleepSeekBar;

import event.SleepStateEvent;

import free.online.hd.video.player.R;

import player.PlaybackManager;
import player.PlayerEventBus;
import player.SleepTimer;

import theme.Theme;

import utils.ViewUtils;

public class DialogSleepSelect extends BaseDialog implements View.OnClickListener {

    public SleepSeekBar seekBar;

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("dialogSeekBar".equals(tag)) {
            if (view instanceof SeekBar2) {
                SeekBar2 seekBar2 = (SeekBar2) view;
                seekBar2.setThumbOverlayColor(ColorStateList.valueOf(theme.getPrimaryColor()));
                // The track behind the progress is a faint translucent white, and the filled part
                // uses the theme's primary colour.
                seekBar2.setProgressDrawable(ViewUtils.createSeekBarProgress(0x1AFFFFFF, theme.getPrimaryColor(), 4));
            }
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_custom_sleep_select, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        seekBar = view.findViewById(R.id.seek_bar);
        seekBar.setShowProgressText(true);
        // The bar opens at the minutes shown for the last timer set.
        seekBar.setProgress(SleepTimer.getInstance().showMinutes);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_button_ok) {
            // Any running timer is reset before the new minutes are written.
            PlaybackManager.getInstance().resetSleepTimer();
            SleepTimer sleepTimer = SleepTimer.getInstance();
            Context context = this.activity;
            int progress = seekBar.getProgress();
            // running is set true before the zero check, so the zero branch relies on cancel() for
            // whatever state is reported afterwards.
            sleepTimer.running = true;
            sleepTimer.showMinutes = progress;
            sleepTimer.minutes = progress;
            if (progress <= 0) {
                ViewUtils.showToast(context, R.string.sleep_close);
                PlaybackManager.getInstance().resetSleepTimer();
                sleepTimer.cancel();
            } else {
                ViewUtils.showToastMessage(context, 0, context.getString(R.string.sleep_mode_tips, String.valueOf(progress)));
                // Progress is in minutes
                sleepTimer.endTime = SystemClock.elapsedRealtime() + 60000 * progress;
                // Message 0 on the timer's handler starts it working toward the new endTime.
                sleepTimer.handler.sendEmptyMessage(0);
            }
            PlayerEventBus eventBus = PlayerEventBus.getInstance();
            SleepStateEvent event = new SleepStateEvent();
            // The running flag is read after the branch, so the event reflects the state cancel()
            // leaves in the zero case.
            event.active = SleepTimer.getInstance().running;
            eventBus.post(event);
            dismissAllowingStateLoss();
        } else if (id == R.id.dialog_button_cancel) {
            dismissAllowingStateLoss();
        }
    }
}
