package com.prisario.mediaplayer.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.videoyoutube.widget.Widget2x2Transparent;
import com.prisario.videoyoutube.widget.Widget4x1Transparent;
import com.prisario.videoyoutube.widget.Widget4x1White;

import app.audio.AudioController;
import app.desklrc.DeskLrcManager;
import app.desklrc.DeskLrcWindow;
import app.media.MusicPreferences;
import app.notification.MediaNotificationInfo;
import app.player2.PlaybackRefresher;
import app.player2.ShakeDetector;
import app.player2.VideoPlaybackController;
import app.playmode.PlayModes;
import app.util.AppContext;
import artwork.ArtworkInfo;
import notification.BaseNotification;

/**
 * The background service that keeps the players alive while no screen is open and shows the
 * playback notification. The players and the notification buttons talk to it through actions:
 * "ACTION_UPDATE_NOTIFICATION" and "ACTION_NOTIFICATION_STYLE" (re)build the notification,
 * "opraton_action_exit" ends it, "opraton_action_update_widget" redraws the home-screen widgets,
 * and the notification's buttons (MediaNotificationInfo) play or pause, step, change the play
 * mode or the favourite, lock the desktop lyrics and close. The buttons act on the video player
 * while a video plays in the background (display type 3), on the music player otherwise. While it
 * runs, the lock-screen player follows its setting (PlaybackRefresher), and so does shaking the
 * device to change the song (ShakeDetector).
 */
public class MusicPlayService extends Service {

    private static final int NOTIFICATION_ID = 1001;

    private static volatile boolean running;

    private MediaSessionCompat mediaSession;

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
        // Media buttons reach the active session; it hands them to MediaButtonReceiver.
        ComponentName receiver = new ComponentName(this, MediaButtonReceiver.class);
        Intent buttonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON).setComponent(receiver);
        mediaSession = new MediaSessionCompat(this, "MusicPlayService", receiver,
                PendingIntent.getBroadcast(this, 0, buttonIntent, PendingIntent.FLAG_IMMUTABLE));
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                new MediaButtonReceiver().onReceive(MusicPlayService.this, mediaButtonEvent);
                return true;
            }
        });
        mediaSession.setActive(true);
        AppContext.getInstance().setMediaSession(mediaSession);
        PlaybackRefresher.getInstance().refresh();
        ShakeDetector.getInstance().setEnabled(MusicPreferences.getSharedInstance().isShakeChangeMusic());
        DeskLrcWindow.getInstance().setShown(DeskLrcManager.getInstance().isShown());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return START_STICKY;
        }
        boolean video = isVideoInBackground();
        switch (action) {
            case "opraton_action_exit":
                stopForeground(true);
                ((android.app.NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
                stopSelf();
                return START_NOT_STICKY;
            case "music_action_play_pause":
                if (video) {
                    VideoPlaybackController.getInstance().togglePlayback();
                } else {
                    AudioController.getInstance().togglePlay();
                }
                break;
            case "music_action_next":
                if (video) {
                    VideoPlaybackController.getInstance().playNext();
                } else {
                    AudioController.getInstance().next();
                }
                break;
            case "music_action_previous":
                if (video) {
                    VideoPlaybackController.getInstance().playPrevious();
                } else {
                    AudioController.getInstance().previous();
                }
                break;
            case "music_action_random":
                if (video) {
                    VideoPlaybackController.getInstance().setPlayMode(PlayModes.nextMode(1));
                } else {
                    AudioController.getInstance().setPlayMode(PlayModes.nextMode(0));
                }
                break;
            case "opraton_action_change_favourite":
                MediaItem item = currentItem(video);
                if (video) {
                    VideoPlaybackController.getInstance().toggleFavorite(item);
                } else if (item != null) {
                    AudioController.getInstance().toggleFavorite(item);
                }
                break;
            case "opraton_action_update_widget":
                // The home-screen widgets show the current item and whether it plays.
                MediaItem current = currentItem(video);
                boolean playing = video ? VideoPlaybackController.getInstance().isPlaying() : AudioController.getInstance().isPlaying();
                Widget2x2Transparent.updateWidget(this, current, playing);
                Widget4x1Transparent.updateWidget(this, current, playing);
                Widget4x1White.updateWidget(this, current, playing);
                return START_STICKY;
            case "ACTION_DESK_LRC_LOCK":
                MusicPreferences.getSharedInstance().setDeskLrcLock(!MusicPreferences.getSharedInstance().isDeskLrcLock());
                break;
            case "music_action_stop":
                // Close: playback stops, and the stop callback sends the exit action.
                if (video) {
                    VideoPlaybackController.getInstance().stopAndMaybeExit(true);
                } else {
                    AudioController.getInstance().stopAndExit(true);
                }
                return START_NOT_STICKY;
            default:
                break;
        }
        updateNotification(video);
        return START_STICKY;
    }

    private static boolean isVideoInBackground() {
        return VideoPlaybackController.getInstance().getDisplay().getDisplayType() == 3;
    }

    private static MediaItem currentItem(boolean video) {
        return video ? VideoPlaybackController.getInstance().getCurrentItem() : AudioController.getInstance().getCurrentItem();
    }

    /**
     * Shows the current item with its buttons: in the foreground while it plays; when paused the
     * notification stays but the service may be stopped by the system.
     */
    private void updateNotification(boolean video) {
        MediaItem item = currentItem(video);
        if (item == null) {
            return;
        }
        boolean playing = video ? VideoPlaybackController.getInstance().isPlaying() : AudioController.getInstance().isPlaying();
        MediaNotificationInfo info = new MediaNotificationInfo(item, playing, new ArtworkInfo(null));
        boolean dark = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        Notification notification = BaseNotification.create(this, info, dark).buildNotification(info);
        if (playing) {
            startForeground(NOTIFICATION_ID, notification);
        } else {
            stopForeground(STOP_FOREGROUND_DETACH);
            ((android.app.NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
        }
    }

    @Override
    public void onDestroy() {
        running = false;
        ShakeDetector.getInstance().setEnabled(false);
        PlaybackRefresher.getInstance().release();
        AppContext.getInstance().setMediaSession(null);
        mediaSession.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
