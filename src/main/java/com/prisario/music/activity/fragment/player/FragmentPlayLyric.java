/*
 * Shows synced lyrics for the playing track. Each music change asks LyricLoader to load lyrics for
 * the item into a callback bound to the view and that item. Progress events then move the view's
 * current time. LyricHelper gets playing, resumed and visible flags from state events and the
 * lifecycle, and recomputes through update() after each flag changes. applyPreferences copies the
 * requested lyric settings from preferences into the view. initViews calls the handlers directly,
 * so the view is filled before any event arrives.
 */
package com.prisario.music.activity.fragment.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.model.lrc.view.LyricView;

import free.online.hd.video.player.R;

import g7.MusicChangedEvent;

import h7.MusicProgressEvent;
import h7.MusicStateEvent;

import h8.Preferences;

import k9.LyricSettings;

import s9.LyricHelper;
import s9.LyricItemEvent;
import s9.LyricRequest;

import u9.LyricLoader;

import w7.EventBus;

import ba.LyricCallback;

import zb.ViewUtils;

import xc.Subscribe;

public class FragmentPlayLyric extends BaseFragment {

    public LyricView lyricView;
    public LyricHelper lyricHelper;
    public MediaItem playingItem;

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_play_lyric;
    }

    @Override
    public final void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        lyricView = view.findViewById(R.id.music_play_lrc);
        lyricHelper = new LyricHelper((BaseActivity) activity, lyricView);
        // Requires a playing item, because its time offset is read here before lyrics are loaded.
        lyricView.setTimeOffset(EventBus.getInstance().getPlayingMusic().lrcTimeOffset);
        MediaItem music = EventBus.getInstance().getPlayingMusic();
        onMusicChanged(new MusicChangedEvent(music));
        onMusicProgressChanged(new MusicProgressEvent(EventBus.getInstance().player.getCurrentPosition()));
        applyPreferences(new LyricSettings(true, true, false, true, true));
    }

    public final void applyPreferences(LyricSettings event) {
        // Returns early when the view is not bound yet, for example before initViews has run.
        if (lyricView == null) {
            return;
        }
        if (event.textSize) {
            lyricView.setTextSize(Preferences.getInstance().getInt("preference_lyric_text_size", 16));
        }
        if (event.textColor) {
            lyricView.setCurrentTextColor(Preferences.getInstance().getInt("preference_lyric_color",
                    -9371));
        }
        if (event.align) {
            int align = Preferences.getInstance().getInt("lyric_align",
                    1);
            lyricView.setTextAlign(align);
        }
        if (event.style) {
            int lyricStyle = Preferences.getInstance().getInt("lyric_style",
                    0);
            lyricView.setTextTypeface(lyricStyle);
        }
        if (event.autoScroll) {
            // Auto-scroll is off unless the preference is set. update() makes the helper apply the
            // new value at once.
            lyricHelper.autoScroll = Preferences.getInstance().getBoolean("lyric_auto_scroll", false);
            lyricHelper.update();
        }
    }

    @Override
    public final void onCustomEvent(Object object) {
        if (object instanceof LyricSettings) {
            applyPreferences((LyricSettings) object);
        } else if (object instanceof LyricItemEvent) {
            MediaItem musicItem = ((LyricItemEvent) object).item;
            // An offset change is applied only when it belongs to the item now playing, and
            // changes for other items are ignored.
            if (ViewUtils.isSameItem(playingItem, musicItem)) {
                lyricView.setTimeOffset(musicItem.lrcTimeOffset);
            }
        }
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        playingItem = event.item;
        LyricRequest request = new LyricRequest(playingItem);
        LyricCallback callback = new LyricCallback(lyricView, playingItem);
        LyricLoader.getInstance().load(request, 7, callback);
        // Syncs the time from the player right away instead of waiting for the next progress
        // event.
        lyricView.setCurrentTime(EventBus.getInstance().player.getCurrentPosition());
    }

    @Subscribe
    public void onMusicProgressChanged(MusicProgressEvent event) {
        lyricView.setCurrentTime(event.progress);
    }

    @Subscribe
    public void onMusicStateChanged(MusicStateEvent event) {
        // Each flag change is followed by update(), so the helper re-evaluates with the new
        // playing state.
        lyricHelper.playing = event.playing;
        lyricHelper.update();
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Clears resumed before visible and calls update() after each step. onResume sets them in
        // the same order.
        lyricHelper.resumed = false;
        lyricHelper.update();
        lyricHelper.visible = false;
        lyricHelper.update();
    }

    @Override
    public final void onResume() {
        super.onResume();
        lyricHelper.resumed = true;
        lyricHelper.update();
        lyricHelper.visible = true;
        lyricHelper.update();
    }
}
