/*
 * Lists the videos of one MediaSet, passed in the "key_video_set" extra, in a VideoListFragment. A
 * music control bar and a video-to-audio bar sit alongside the list, and display-type bus events
 * choose which one shows. The toolbar menu opens MediaSetMenu for that same set.
 */
package com.prisario.music.activity.video;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import app.player2.VideoPlaybackController;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import app.dialog.MediaSetMenu;

import free.online.hd.video.player.R;

import theme.ThemeManager;

import bus.Subscribe;

import app.holder.SourceHolder;

import app.fragment.MusicControlFragment;

import app.online.video.VideoListFragment;
import app.online.video.VideoToAudioFragment;

public class FolderVideoActivity extends BaseActivity {

    /**
     * May be null if the extra is missing; the title then falls back to "Unknown".
     */
    private MediaSet mediaSet;

    public static void start(Context context, MediaSet set) {
        Intent intent = new Intent(context, FolderVideoActivity.class);
        intent.putExtra("key_video_set", set);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.folder_list_video;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_folder_video_activity, menu);
        MenuItem item = menu.findItem(R.id.menu_more);
        View actionView = item.getActionView();
        if (actionView instanceof ImageView) {
            ImageView imageView = (ImageView) actionView;
            // Same tint as elsewhere: the first color scales each channel, dark gray on light
            // themes and unchanged on dark ones, and the second adds 1 to blue only.
            imageView.setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getTheme().isLight() ? 0xff404040 : 0xffffffff, 0x00000001));
            actionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MediaSetMenu(FolderVideoActivity.this, mediaSet).show(v);
                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Subscribe
    public void onMediaDisplayChanged(SourceHolder holder) {
        // Type 4 shows only the music bar, type 3 only the video bar (the early return skips the
        // final hide), and any other type hides both.
        switch (holder.getSource().getDisplayType()) {
            case 4:
                findViewById(R.id.main_control_container).setVisibility(View.VISIBLE);
                break;
            case 3:
                findViewById(R.id.main_control_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
                return;
            default:
                findViewById(R.id.main_control_container).setVisibility(View.GONE);
                break;
        }
        findViewById(R.id.video_controller_container).setVisibility(View.GONE);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        mediaSet = getIntent().getParcelableExtra("key_video_set");
        CustomToolbarLayout toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        // The set name replaces the generic tab title right after setup.
        toolbarLayout.setup(this, getString(R.string.tab_video_title), R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.end(FolderVideoActivity.this);
            }
        });
        toolbarLayout.setTitle(mediaSet != null ? mediaSet.getName() : "Unknown");
        // Only on a fresh start; after recreation the fragment manager restores the existing
        // fragments.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_control_container, new MusicControlFragment(), MusicControlFragment.class.getName())
                    .replace(R.id.main_fragment_container, VideoListFragment.newInstance(mediaSet, false), VideoListFragment.class.getName())
                    .replace(R.id.video_controller_container, new VideoToAudioFragment(), VideoToAudioFragment.class.getName())
                    .commit();
        }
        // Applies the current display state at once, so the bars are correct before any later
        // display event arrives.
        onMediaDisplayChanged(SourceHolder.create(VideoPlaybackController.getInstance().getDisplay()));
    }
}
