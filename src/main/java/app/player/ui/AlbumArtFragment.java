/*
 * Album cover page of the player: shows the current item's cover and, after layout, may mark the
 * audio effect as active.
 */
package app.player.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.MusicPlayActivity;

import free.online.hd.video.player.R;

import app.audio.AudioController;
import app.media.MusicPreferences;
import bus.Subscribe;
import audiofx.PreferenceStore;
import event.MusicChangedEvent;
import com.prisario.music.activity.base.BaseFragment;
import image.ImageLoader;

/**
 * The type Album art fragment.
 */
public class AlbumArtFragment extends BaseFragment {

    /**
     * The Music playinfo album.
     */
    private ImageView albumView;
    private MediaItem currentItem;
    private int songIndex;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_album;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // Holds -1 when effects are disabled; otherwise it keeps the stored effect type for the
        // posted check below.
        songIndex = MusicPreferences.getSharedInstance().isEffectEnable() ? MusicPreferences.getSharedInstance().getEffectType() : -1;
        albumView = view.findViewById(R.id.musicplay_info_album);
        // Seeds the cover from the controller's current item instead of waiting for a change
        // event.
        onMusicChanged(MusicChangedEvent.create(AudioController.getInstance().getCurrentItem()));

        // Posted so the check runs after the view is attached; it assumes the host activity is a
        // MusicPlayActivity.
        albumView.post(new Runnable() {
            @Override
            public void run() {
                if (songIndex != -1 && ((MusicPlayActivity) activity).canShowEffect()) {
                    PreferenceStore.setEffectActive(true);
                }
            }
        });
    }

    /**
     * On music changed.
     *
     * @param event the event
     */
    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        // A null item leaves the previous cover in place.
        if (event.getItem() != null) {
            currentItem = event.getItem();
            ImageLoader.loadCover(albumView, currentItem, R.drawable.vector_default_music);
        }
    }
}
