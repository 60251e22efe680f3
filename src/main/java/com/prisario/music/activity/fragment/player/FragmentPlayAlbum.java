/*
 * Loads the album art of the playing track into an image view, passing a default music vector
 * drawable to the image loader. It loads art once from the current track during setup and again on
 * each music-changed event. It also reads the effect settings into effectType and posts an
 * AlbumRunnable with the image view.
 */
package com.prisario.music.activity.fragment.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseFragment;

import free.online.hd.video.player.R;

import g7.MusicChangedEvent;

import h8.Preferences;

import n5.FragmentUtil;

import s7.AlbumRunnable;

import w7.EventBus;

import af.PermissionUtil;

import xc.Subscribe;

public class FragmentPlayAlbum extends BaseFragment {
    public ImageView albumImage;
    // Selected effect type, or -1 when effects are disabled
    public int effectType;

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_play_album;
    }

    @Override
    public final void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // When effects are enabled but no type is stored, the type defaults to 2.
        effectType = Preferences.getInstance().getBoolean("preference_effect_enable", false) ?
                Preferences.getInstance().getInt("preference_effect_type", 2) : -1;
        albumImage = view.findViewById(R.id.musicplay_info_album);
        MediaItem music = EventBus.getInstance().getPlayingMusic();
        // Calls the subscriber directly so art for the current track shows before any event
        // arrives.
        onMusicChanged(new MusicChangedEvent(music));
        // post queues the runnable on the view's message queue, so it runs after initViews has
        // returned.
        albumImage.post(new AlbumRunnable(this, 20));
    }

    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        MediaItem item = event.item;
        PermissionUtil.loadImage(albumImage, FragmentUtil.getAlbumArt(item), R.drawable.vector_default_music);
    }
}
