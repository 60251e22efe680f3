package com.prisario.mediaplayer.model.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import bus.EventBus;
import event.BackgroundPlayEvent;

/**
 * Registered for CLOSE_SYSTEM_DIALOGS: when the reason is the Home key (or the recent apps key),
 * a BackgroundPlayEvent is posted.
 */
public class HomeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        if ("homekey".equals(reason) || "recentapps".equals(reason)) {
            EventBus.getDefault().post(new BackgroundPlayEvent());
        }
    }
}
