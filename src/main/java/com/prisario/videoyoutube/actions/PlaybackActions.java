package com.prisario.videoyoutube.actions;

import android.content.Context;
import android.content.Intent;

import com.prisario.mediaplayer.service.MusicPlayService;

/**
 * The intents that hand a playback action ("music_action_play_pause", "music_action_next", ...)
 * to the player's service.
 */
public final class PlaybackActions {

    private PlaybackActions() {
    }

    public static Intent buildActionIntent(Context context, String action) {
        Intent intent = new Intent(context, MusicPlayService.class);
        intent.setAction(action);
        return intent;
    }
}
