/*
 * Filters media-button broadcasts down to key-down presses and maps each supported key code onto
 * one call on the shared PlaybackController. handlePlayPause is public and static, so the same
 * toggle can be reached without a receiver instance.
 */
package com.prisario.mediaplayer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import playback.PlaybackController;

/**
 * Receives the media buttons (headset, Bluetooth) and drives the music player with them.
 */
public class MediaButtonReceiver extends BroadcastReceiver {

    /** The play/pause button (also the headset hook): plays when paused, pauses when playing. */
    public static void handlePlayPause() {
        PlaybackController.getInstance().togglePlayPause();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents with any other action, or with no action, are ignored.
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            return;
        }
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Only ACTION_DOWN acts, so a press that also delivers its ACTION_UP toggles once, not
        // twice. A missing key event is ignored.
        if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                handlePlayPause();
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                PlaybackController.getInstance().play();
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                PlaybackController.getInstance().pause();
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                PlaybackController.getInstance().playNext();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                PlaybackController.getInstance().playPrevious();
                break;
            // Other keys, such as stop or fast-forward, do nothing here.
            default:
                break;
        }
    }
}
