/*
 * Turns each battery broadcast into a whole percentage and a charging flag, and posts both on the
 * default EventBus.
 */
package com.prisario.mediaplayer.model.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import app.model.IndexFlag;
import bus.EventBus;

/**
 * Registered for ACTION_BATTERY_CHANGED: posts the battery level in percent and whether it is
 * charging as an IndexFlag.
 */
public class BatteryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // A full battery counts as charging as well as one that is charging.
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        // The level is scaled to percent with integer division, e.g. level 45 of scale 50 gives
        // 90. A scale of zero or less passes the raw level through.
        EventBus.getDefault().post(IndexFlag.of(scale > 0 ? level * 100 / scale : level, charging));
    }
}
