/*
 * Broadcast receiver whose onReceive does nothing; it declares static fields for a caller number
 * and a call-active flag.
 */
package com.prisario.videoyoutube.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PhoneBroadcastReceiver extends BroadcastReceiver {
    private static String lastCallerNumber = null;

    private static boolean isCallActive = false;

    @Override

    public void onReceive(Context context, Intent intent) {
    }

}
