/*
 * Lyrics page of the player: shows the current item's lyrics in a LyricView and moves the
 * highlighted time with playback progress. It reapplies text size and color when a lyric style
 * change event arrives.
 */
package app.player.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.model.lrc.view.LyricView;

import free.online.hd.video.player.R;

import app.audio.AudioController;
import app.holder.IntHolder;
import app.lyric2.LyricLoader;
import app.media.MusicPreferences;
import lyricevent.LyricStyleChangedEvent;
import bus.Subscribe;
import event.MusicChangedEvent;
import com.prisario.music.activity.base.BaseFragment;

/**
 * The type Lyric fragment.
 */
public class LyricFragment extends BaseFragment {

    private MediaItem currentItem;
    private LyricView lyricView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_play_lyric;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        lyricView = view.findViewById(R.id.music_play_lrc);
        // Seeds the view from the controller's current item and position so it is filled before
        // any event arrives.
        onMusicChanged(MusicChangedEvent.create(AudioController.getInstance().getCurrentItem()));
        onMusicProgressChanged(IntHolder.create(AudioController.getInstance().getCurrentPosition()));

        applyLyricStyle();
    }

    /**
     * Apply lyric style.
     */
    public void applyLyricStyle() {
        // The null check lets a style change arrive before the view exists without failing.
        if (lyricView != null) {
            lyricView.setTextSize(MusicPreferences.getSharedInstance().getLyricTextSize());
            lyricView.setCurrentTextColor(MusicPreferences.getSharedInstance().getLyricColor());
        }
    }

    /**
     * On music changed.
     *
     * @param event the event
     */
    @Subscribe
    public void onMusicChanged(MusicChangedEvent event) {
        currentItem = event.getItem();
        LyricLoader.showLyric(lyricView, currentItem);
        // After loading, the time is set to the current position so the highlighted line matches
        // playback right away.
        lyricView.setCurrentTime(AudioController.getInstance().getCurrentPosition());
    }

    /**
     * Progress changed.
     *
     * @param musicProgress the music progress
     */
    @Subscribe
    public void onMusicProgressChanged(IntHolder musicProgress) {
        // Uses the position carried by the holder of the progress event.
        lyricView.setCurrentTime(musicProgress.getValue());
    }

    @Override
    public void onCustomEvent(Object event) {
        super.onCustomEvent(event);
        // Calls super first, then reacts only to LyricStyleChangedEvent.
        if (event instanceof LyricStyleChangedEvent) {
            applyLyricStyle();
        }
    }
}
