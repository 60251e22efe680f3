package com.prisario.mediaplayer.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * The background service that keeps the players alive while no screen is open. The players talk
 * to it through actions: "opraton_action_exit" ends it; the notification actions
 * ("ACTION_UPDATE_NOTIFICATION", "ACTION_NOTIFICATION_STYLE") are received but no notification is
 * built here yet.
 */
public class MusicPlayService extends Service {

    private static volatile boolean running;

    public static boolean isRunning() {
        return running;
    }

    /**
     * Starts the service, if needed, and hands it the action.
     */
    public static void sendAction(Context context, String action) {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction(action);
        context.startService(intent);
    }

    public static void sendCommand(Context context, String action) {
        sendAction(context, action);
    }

    public static void startServiceAction(Context context, String action) {
        sendAction(context, action);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        running = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "opraton_action_exit".equals(intent.getAction())) {
            stopSelf();
            return START_NOT_STICKY;
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
