package com.prisario.music.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.util.AppContext;
import executor.BackgroundExecutor;
import media.scan.MediaScanManager;

/**
 * Syncs the music library with the media store in the background (a full rescan), then stops.
 * The settings' scan entry starts it just before it opens the scan screen.
 */
public class MediaScanService extends Service {

    public static void startScan() {
        Context context = AppContext.getInstance().getContext();
        context.startService(new Intent(context, MediaScanService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BackgroundExecutor.execute(() -> {
            MediaScanManager.getInstance().scanMedia(true, true);
            stopSelf(startId);
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
