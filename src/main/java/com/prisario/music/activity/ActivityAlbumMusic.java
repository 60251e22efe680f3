/*
 * Hosts the detail list for one media set, together with either a music control bar or a
 * video-to-audio bar underneath. The set comes from a JSON extra, then a parcelable extra, and
 * otherwise a default songs set. Fragments are added only on first creation; the fragment manager
 * restores them after recreation. The floating button and the location index are handed to the
 * current fragment after the views are laid out.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;

import app.holder.SourceHolder;

import bus.Subscribe;

import com.prisario.music.activity.base.BaseFragment;

import free.online.hd.video.player.R;

import app.ads.util.MediaSetUtil;
import app.ads.util.ViewUtils;

import app.fragment.MediaSetDetailFragment;
import app.fragment.MusicControlFragment;

import app.audio.AudioController;

import theme.Theme;

import util.StatusBarUtil;

import app.online.video.VideoToAudioFragment;

public class ActivityAlbumMusic extends BaseActivity {

    public static void start(Context context, MediaSet set) {
        Intent intent = new Intent(context, ActivityAlbumMusic.class);
        intent.putExtra("KEY_MUSIC_SET", set);
        context.startActivity(intent);
    }

    private MediaSet parseMediaSet(Intent intent) {
        MediaSet mediaSet = null;
        String type = intent.getStringExtra("extra_type");
        String data = intent.getStringExtra("extra_data");
        // A JSON set is used only when the type is "music_set" and it parses to a non-null value;
        // otherwise the parcelable from start() is tried.
        if ("music_set".equals(type)) {
            mediaSet = MediaSetUtil.setFromJson(data);
        }
        if (mediaSet == null) {
            mediaSet = intent.getParcelableExtra("KEY_MUSIC_SET");
        }
        if (mediaSet == null) {
            mediaSet = MediaSetUtil.createSongsSet(this, 0);
        }
        return mediaSet;
    }

    private MediaSet mediaSet;
    private CustomFloatingActionButton floatButton;
    private RecyclerLocationView locationView;

    @Override
    public void setSystemUiFlags(Bundle savedInstanceState) {
        if (isTranslucentStatusStyle()) {
            StatusBarUtil.setStatusBar(this, false, false);
        }
    }

    @Override
    protected int getThemeStyle(Theme theme) {
        return theme.getStyleId();
    }

    @Override
    public boolean canExitOnBack() {
        // For set ids -5, -4 and -8, back never exits from here. After recreation mediaSet stays
        // null, so only the base class decides.
        return (mediaSet == null || (mediaSet.getId() != -5
                && mediaSet.getId() != -4
                && mediaSet.getId() != -8)) && super.canExitOnBack();
    }

    @Override
    public void resetFloatingViewState() {
        if (mContentView != null) {
            // Posted so it runs after the pending fragment transaction from initView, once the
            // fragment can be found in the container.
            mContentView.post(new Runnable() {
                @Override
                public void run() {
                    BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
                    if (fragment != null) {
                        fragment.updateFloatingButton(floatButton, locationView);
                    } else {
                        floatButton.attach(null, null);
                    }
                }
            });
        }
    }

    @Subscribe
    public void onMediaDisplayChanged(SourceHolder holder) {
        // Display type 4 shows the music controls and 3 shows the video controls. Any other value
        // hides both.
        switch (holder.getSource().getDisplayType()) {
            case 4:
                findViewById(R.id.main_control_container).setVisibility(View.VISIBLE);
                findViewById(R.id.video_control_container).setVisibility(View.GONE);
                break;
            case 3:
                findViewById(R.id.main_control_container).setVisibility(View.GONE);
                findViewById(R.id.video_control_container).setVisibility(View.VISIBLE);
                break;
            default:
                findViewById(R.id.main_control_container).setVisibility(View.GONE);
                findViewById(R.id.video_control_container).setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        ViewUtils.applyToViewIds(contentView, false, R.id.main_fragment_container);
        floatButton = contentView.findViewById(R.id.main_float_button);
        // Both floating views start hidden; resetFloatingViewState lets the fragment decide
        // whether they show.
        floatButton.setAllowShown(false);
        locationView = findViewById(R.id.recyclerview_location);
        locationView.setAllowShown(false);
        // On recreation mediaSet is not parsed again and the saved fragments are reused, not
        // replaced.
        if (savedInstanceState == null) {
            mediaSet = parseMediaSet(getIntent());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, MediaSetDetailFragment.newInstance(mediaSet), MediaSetDetailFragment.class.getSimpleName())
                    .replace(R.id.main_control_container, MusicControlFragment.newInstance(), MusicControlFragment.class.getSimpleName())
                    .replace(R.id.video_control_container, new VideoToAudioFragment(), VideoToAudioFragment.class.getSimpleName())
                    .commit();
        }
        // Applies the current display type right away instead of waiting for the next change
        // event.
        onMediaDisplayChanged(SourceHolder.create(AudioController.getInstance().getDisplay()));
        resetFloatingViewState();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_music;
    }
}
