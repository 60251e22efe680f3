/*
 * Multi-select edit screen for the videos in a MediaSet. interceptBeforeSetContentView reads the
 * set from the "KEY_EDIT_SET" extra and falls back to MediaSetUtil.createSongsSet, so mediaSet is
 * non-null afterwards. initView attaches a custom select-all view to the toolbar, wires the action
 * buttons and hosts a VideoListFragment created with true for this edit mode. Every action reads
 * the current selection from listFragment.videoAdapter and stops with a toast when it is empty.
 * The shared PlayQueue singleton gets its active flag set by each action and is reset in
 * onDestroy.
 */
package com.prisario.music.activity.video;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import app.ads.util.MediaSetUtil;
import app.ads.util.ShareUtils;
import app.dialog.VideoDialogs;
import bus.EventBus;
import event.MusicListChangedEvent;
import executor.BackgroundExecutor;
import app.mediastore.MediaDatabase;
import app.online.video.VideoListFragment;
import app.player2.VideoPlaybackController;
import theme.Theme;
import theme.ThemeManager;
import com.lb.library.ToastUtil;
import video.overlay.PlayQueue;

import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import free.online.hd.video.player.R;

import java.util.ArrayList;

public class VideoPlayListSeconderyEditActivity extends BaseActivity implements View.OnClickListener {
    private MediaSet mediaSet;
    private VideoListFragment listFragment;
    private CustomToolbarLayout toolbarLayout;
    private AppCompatImageView selectAllIcon;

    public static void start(Context context, MediaSet set) {
        Intent intent = new Intent(context, VideoPlayListSeconderyEditActivity.class);
        intent.putExtra("KEY_EDIT_SET", set);
        context.startActivity(intent);
    }

    @Override
    public void onContentViewReady() {
        super.onContentViewReady();
        // the favourite set cannot be added to itself, so its button is shown disabled
        if (mediaSet.getId() == 3) {
            // Assumes the favourite row has an ImageView at child 0 and a TextView at child 1; a
            // different layout order would make these casts fail.
            LinearLayout layout = findViewById(R.id.favorite);
            ((ImageView) layout.getChildAt(0)).setColorFilter(0x61000000);
            ((TextView) layout.getChildAt(1)).setTextColor(ThemeManager.getInstance().getTheme().getTextColor());
        } else {
            // The favourite button is wired here rather than in initView with the other actions,
            // because its listener depends on the set id.
            findViewById(R.id.favorite).setOnClickListener(this);
        }
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        // ShareUtils handles the check image for each themed view first; the base class result is
        // still returned.
        ShareUtils.setVideoCheckImage(theme, tag, view);
        return super.applyTheme(theme, tag, view);
    }

    /**
     * Keeps the select-all icon's selected state in sync, which the ll_selectAll branch of onClick
     * reads to decide the next toggle; the title count is refreshed only when fragment, adapter
     * and selection list all exist.
     */
    public void updateSelectAllState(boolean isSelectAll) {
        selectAllIcon.setSelected(isSelectAll);
        if (listFragment != null && listFragment.videoAdapter != null) {
            if (listFragment.videoAdapter.getSelectedItems() != null) {
                updateTitle(listFragment.videoAdapter.getSelectedItems().size());
            }
        }
    }

    public void updateTitle(int num) {
        // Counts 0 and 1 use the singular string and any other count the plural one, e.g. 2
        // selected gives select_medias formatted with 2.
        if (num == 1 || num == 0) {
            toolbarLayout.setTitle(getString(R.string.select_media, num));

        } else {
            toolbarLayout.setTitle(getString(R.string.select_medias, num));
        }
    }

    @Override
    public void onClick(View v) {
        // In every action branch the PlayQueue flag is set before the empty-selection check, so it
        // changes even when the branch returns early.
        switch (v.getId()) {
            case R.id.share:
                PlayQueue.getInstance().setActive(true);
                if (listFragment != null) {
                    if (listFragment.videoAdapter.getSelectedItems().size() == 0) {
                        ToastUtil.show(VideoPlayListSeconderyEditActivity.this, R.string.select_videos_is_blank);
                        return;
                    }
                }
                // The selection list is passed as is, without copying.
                ShareUtils.shareItemsLimited(this, listFragment.videoAdapter.getSelectedItems());
                break;
            case R.id.delete:
                PlayQueue.getInstance().setActive(false);
                if (listFragment != null) {
                    if (listFragment.videoAdapter.getSelectedItems().size() == 0) {
                        ToastUtil.show(VideoPlayListSeconderyEditActivity.this, R.string.select_videos_is_blank);
                        return;
                    }
                }
                // Removal runs on the background executor; the selection is read when the task
                // runs, not at click time, and a MusicListChangedEvent for this set id is posted
                // only on success.
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (MediaDatabase.removeItemsFromSet(mediaSet.getId(), listFragment.videoAdapter.getSelectedItems())) {
                            ToastUtil.show(VideoPlayListSeconderyEditActivity.this, R.string.remove_success);
                            EventBus.getDefault().post(MusicListChangedEvent.create(1, mediaSet.getId()));
                        } else {
                            ToastUtil.show(VideoPlayListSeconderyEditActivity.this, R.string.remove_fail);
                        }
                    }
                });
                break;
            case R.id.favorite:
                PlayQueue.getInstance().setActive(true);
                if (listFragment != null) {
                    if (listFragment.videoAdapter.getSelectedItems().size() == 0) {
                        ToastUtil.show(VideoPlayListSeconderyEditActivity.this, R.string.select_videos_is_blank);
                        return;
                    }
                }
                // Adds to set id 3, the same id tested in onContentViewReady; a count of 0 shows
                // list_contains_video, while for example 2 newly added items shows set_fav_tips
                // and notifies the playback controller.
                int successCount = MediaDatabase.addNewItemsToSet(3, listFragment.videoAdapter.getSelectedItems());
                ToastUtil.show(this, successCount == 0 ? R.string.list_contains_video : R.string.set_fav_tips);
                if (successCount > 0) {
                    VideoPlaybackController.getInstance().notifyMusicListChanged();
                }
                break;
            case R.id.add:
                PlayQueue.getInstance().setActive(true);
                if (listFragment != null) {
                    if (listFragment.videoAdapter.getSelectedItems().size() == 0) {
                        ToastUtil.show(VideoPlayListSeconderyEditActivity.this, R.string.select_videos_is_blank);
                        return;
                    }
                }
                // Opens the playlist screen in add-to-list mode by storing the selection in
                // BundleStore.
                VideoPlayListActivity.startWithItems(this, listFragment.videoAdapter.getSelectedItems());
                break;
            case R.id.hide:
                PlayQueue.getInstance().setActive(false);
                if (listFragment != null) {
                    if (listFragment.videoAdapter.getSelectedItems().size() == 0) {
                        ToastUtil.show(VideoPlayListSeconderyEditActivity.this, R.string.select_videos_is_blank);
                        return;
                    }
                }
                // Set id -14 selects the unhide dialog and any other id the lock dialog; both get
                // a copy of the selection in a new ArrayList.
                if (mediaSet.getId() == -14) {
                    VideoDialogs.showUnhideMediaDialog(this, new ArrayList<>(listFragment.videoAdapter.getSelectedItems()), 1);
                } else {
                    VideoDialogs.showLockMediaDialog(this, new ArrayList<>(listFragment.videoAdapter.getSelectedItems()), 1);
                }
                break;
            case R.id.ll_selectAll:
                // Inverts the icon's current selected state, so the icon must be kept in sync
                // through updateSelectAllState.
                listFragment.updateSelectedItems(!selectAllIcon.isSelected());
                break;
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared PlayQueue singleton when this screen is destroyed, after the actions
        // have toggled its active flag.
        PlayQueue.getInstance().reset();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        // Starts with a count of 0, and the back icon ends the activity through AndroidUtil.end.
        toolbarLayout.setup(this, getString(R.string.select_media, 0), R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidUtil.end(VideoPlayListSeconderyEditActivity.this);
            }
        });

        // Inflated without a parent and added to the toolbar at the end, vertically centred, with
        // wrap-content width and full height.
        View customView = getLayoutInflater().inflate(R.layout.layout_video_play_list_edit_title, null);
        ThemeManager.getInstance().applyTheme(customView, this);
        ActionBar.LayoutParams layoutParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL);
        toolbarLayout.getToolbar().addView(customView, layoutParams);

        // These lookups run after addView, so views from the inflated title layout can be found
        // through the activity.
        findViewById(R.id.ll_selectAll).setOnClickListener(this);
        selectAllIcon = findViewById(R.id.select_media_done);

        findViewById(R.id.add).setOnClickListener(this);
        findViewById(R.id.delete).setOnClickListener(this);
        findViewById(R.id.hide).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);

        // A new fragment instance is added to the container on a fresh start; after recreation the
        // restored fragment is used instead.
        listFragment = VideoListFragment.newInstance(mediaSet, true);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, listFragment, VideoListFragment.class.getName()).commitAllowingStateLoss();
        } else {
            // findFragmentByTag returns null when no fragment with that tag was restored, and
            // listFragment then stays null.
            listFragment = (VideoListFragment) getSupportFragmentManager().findFragmentByTag(VideoListFragment.class.getName());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_activity_play_list_item_edit;
    }

    @Override
    public boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        if (getIntent() != null) {
            // getParcelableExtra returns null when the key is absent, which leads to the fallback
            // below.
            mediaSet = getIntent().getParcelableExtra("KEY_EDIT_SET");
        }
        if (mediaSet == null) {
            // The fallback keeps mediaSet non-null for the getId calls in onContentViewReady and
            // onClick.
            mediaSet = MediaSetUtil.createSongsSet(this, 1);
        }
        return super.interceptBeforeSetContentView(savedInstanceState);
    }
}
