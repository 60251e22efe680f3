/*
 * Hosts the video playlist screen. It also serves as an "add to list" picker when the caller
 * stores media items under "key_video_items" in BundleStore before starting it.
 * interceptBeforeSetContentView reads those items into mediaItems, and a non-null list changes the
 * toolbar title and hides the more and app-wall menu items. initView adds a playlist fragment and
 * a video-to-audio controller fragment on first creation. onMediaDisplayChanged shows the
 * controller container only while the playback display type is 3.
 */
package com.prisario.music.activity.video;

import android.content.Context;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import app.ads.util.ViewUtils;
import app.dialog.NewPlaylistDialog;
import app.dialog.PlaylistMenu;
import bus.Subscribe;
import app.holder.SourceHolder;
import app.online.video.VideoPlaylistFragment;
import app.online.video.VideoToAudioFragment;
import app.player2.VideoPlaybackController;
import theme.ThemeManager;
import app.util.BundleStore;
import util.ListUtils;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.commen.AppWallView;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import free.online.hd.video.player.R;

import java.util.List;

public class VideoPlayListActivity extends BaseActivity implements View.OnClickListener {
    private CustomToolbarLayout toolbarLayout;
    private List<MediaItem> mediaItems;

    public static void start(Context context) {
        AndroidUtil.start(context, VideoPlayListActivity.class);
    }

    /**
     * Wraps the single item in a list so both starters share one key and one read path.
     */
    public static void startWithItem(Context context, MediaItem mediaItem) {
        // Items pass through BundleStore instead of the Intent, so they are not parcelled; the key
        // must match the one read in interceptBeforeSetContentView.
        BundleStore.put("key_video_items", ListUtils.asList(mediaItem));
        AndroidUtil.start(context, VideoPlayListActivity.class);

    }

    public static void startWithItems(Context context, List<MediaItem> mediaItems) {
        BundleStore.put("key_video_items", mediaItems);
        AndroidUtil.start(context, VideoPlayListActivity.class);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        ViewUtils.applyToViews(view, false, findViewById(R.id.rl_container));
        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        // mediaItems is assigned only in interceptBeforeSetContentView; null gives the playlist
        // title, and any stored list, even an empty one, gives the add-to-list title.
        toolbarLayout.setup(this, mediaItems == null ? getResources().getString(R.string.video_play_list) : getResources().getString(R.string.add_to_list));
        // Fragments are added only on a fresh start, so fragments restored after recreation are
        // not replaced by new instances; commitAllowingStateLoss lets the commit go through even
        // after state was saved.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.rl_container, VideoPlaylistFragment.newInstance(), VideoPlaylistFragment.class.getName()).commitAllowingStateLoss();
            getSupportFragmentManager().beginTransaction().replace(R.id.video_controller_container, new VideoToAudioFragment(), VideoToAudioFragment.class.getName()).commitAllowingStateLoss();
        }
        // Called once directly so the controller container matches the current display before any
        // bus event arrives.
        onMediaDisplayChanged(SourceHolder.create(VideoPlaybackController.getInstance().getDisplay()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_activity_play_list;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_video_play_list_activity, menu);
        View view = menu.findItem(R.id.menu_more).getActionView();
        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getTheme().isLight() ? 0xFF404040 : 0xFFFFFFFF, 1));
            view.setOnClickListener(this);
        }
        // In add mode only the playlist list is wanted, so the more entry is hidden.
        menu.findItem(R.id.menu_more).setVisible(mediaItems ==null);

        AppWallView appWallView = (AppWallView) menu.findItem(R.id.menu_appwall).getActionView();
        ThemeManager.getInstance().applyTheme(appWallView);
        if (appWallView != null) {
            // The refresh is posted with a 100 ms delay on the view's queue rather than run
            // inline.
            appWallView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    appWallView.refresh();
                }
            }, 100);
        }
        menu.findItem(R.id.menu_appwall).setVisible(mediaItems ==null);

        //添加播放列表
        View view_menu_add = menu.findItem(R.id.menu_add).getActionView();
        if (view_menu_add instanceof ImageView) {
            ((ImageView) view_menu_add).setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getTheme().isLight() ? 0xFF404040 : 0xFFFFFFFF, 1));
            view_menu_add.setOnClickListener(this);
        }
        menu.findItem(R.id.menu_add).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Listeners sit on the action views, so clicks are dispatched by view id rather than through
     * onOptionsItemSelected.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.menu_more) {
            new PlaylistMenu(this).show(view);
        } else if (view.getId()==R.id.menu_add){
            NewPlaylistDialog.newInstance(3, 1).show(getSupportFragmentManager(), VideoPlayListActivity.class.getName());
        }
    }

    @Override
    public boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        mediaItems = (List<MediaItem>) BundleStore.get("key_video_items", false);
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    /**
     * Marked for event-bus delivery; only display type 3 makes the controller container visible,
     * and every other type hides it with GONE.
     */
    @Subscribe
    public void onMediaDisplayChanged(SourceHolder holder) {
        if (holder.getSource().getDisplayType() != 3) {
            findViewById(R.id.video_controller_container).setVisibility(View.GONE);
        } else {
            findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
        }

    }
}
