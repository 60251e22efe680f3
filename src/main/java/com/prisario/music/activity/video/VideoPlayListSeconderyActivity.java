/*
 * Lists the videos of one MediaSet, which the caller passes as a Parcelable Intent extra under
 * "key_video_set". initView builds a toolbar whose back icon calls onBackPressed and whose title
 * is the set name. On a fresh start it adds a VideoListFragment for the set and a video-to-audio
 * controller fragment in one transaction. The more menu opens a PlaylistMenuDialog for the same
 * set. The controller container follows the same display-type-3 visibility rule as the playlist
 * screen.
 */
package com.prisario.music.activity.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import app.dialog.PlaylistMenuDialog;
import bus.Subscribe;
import app.holder.SourceHolder;
import app.online.video.VideoListFragment;
import app.online.video.VideoToAudioFragment;
import app.player2.VideoPlaybackController;
import theme.ThemeManager;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.AppWallView;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;

import free.online.hd.video.player.R;

public class VideoPlayListSeconderyActivity extends BaseActivity implements View.OnClickListener {

    private MediaSet mediaSet;

    public static void start(Context c, MediaSet set) {
        Intent intent = new Intent(c, VideoPlayListSeconderyActivity.class);
        intent.putExtra("key_video_set", set);
        c.startActivity(intent);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // getParcelableExtra gives null when the extra is missing; the title then falls back to
        // "Unknown" and the fragment receives null.
        mediaSet = getIntent().getParcelableExtra("key_video_set");
        CustomToolbarLayout toolbarLayout =  findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setup(this, getString(R.string.tab_video_title), R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbarLayout.setTitle(null != mediaSet ? mediaSet.getName() : "Unknown");
        // Both replacements share one transaction, so the list and controller fragments are
        // committed together; on recreation the restored ones are kept.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, VideoListFragment.newInstance(mediaSet, false), VideoListFragment.class.getName())
                    .replace(R.id.video_controller_container, new VideoToAudioFragment(), VideoToAudioFragment.class.getName()).commitAllowingStateLoss();
        }
        // Syncs the controller container with the current display once at startup; later changes
        // come through the subscriber below.
        onMediaDisplayChanged(SourceHolder.create(VideoPlaybackController.getInstance().getDisplay()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_video_play_list_secendery_activity;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_video_list_secendery, menu);
        View view = menu.findItem(R.id.menu_more).getActionView();
        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getTheme().isLight() ? 0xFF404040 : 0xFFFFFFFF, 1));
            view.setOnClickListener(this);
        }
        // applyTheme is called before the null check, and the refresh is delayed 100 ms rather
        // than run inline.
        AppWallView appWallView = (AppWallView) menu.findItem(R.id.menu_appwall).getActionView();
        ThemeManager.getInstance().applyTheme(appWallView);
        if (appWallView != null) {
            appWallView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    appWallView.refresh();
                }
            }, 100);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.menu_more) {
            // The dialog receives the set read in initView, anchored on the clicked action view.
            new PlaylistMenuDialog(this, mediaSet).show(view);
        }
    }

    @Subscribe
    public void onMediaDisplayChanged(SourceHolder holder) {
        // Display type 3 shows the controller container; any other type removes it from layout
        // with GONE.
        if (holder.getSource().getDisplayType() != 3) {
            findViewById(R.id.video_controller_container).setVisibility(View.GONE);
        } else {
            findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
        }

    }
}
