/*
 * Shows a selectable video list for one media set and runs a playlist menu, lock/unhide or delete
 * on the chosen videos. start() puts the set in the intent, and interceptBeforeSetContentView
 * reads it back or builds a default set, so editSet is never null once the views exist. initView
 * hosts a VideoListFragment, and each toolbar action reads the current selection from that
 * fragment's adapter. Each action sets the active flag on the shared PlayQueue first, and
 * onDestroy resets that queue.
 */
package com.prisario.music.activity.video;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import app.dialog.CommonDialog;
import app.dialog.PlaylistItemMenuDialog;
import app.dialog.VideoDialogs;
import app.ads.util.MediaSetUtil;
import app.media.action.ActionParams;
import app.online.video.VideoListFragment;
import video.overlay.PlayQueue;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import free.online.hd.video.player.R;

import theme.ThemeManager;

import java.util.ArrayList;

import com.lb.library.ToastUtil;

public class VideoEditActivity extends BaseActivity implements View.OnClickListener {
    private VideoListFragment listFragment;
    private CustomToolbarLayout toolbarLayout;
    private MediaSet editSet;
    /**
     * Set to true by start() and never cleared in this class; being static, it lasts only as long
     * as the process, so after the process is recreated it is false again and initView adds a
     * fresh fragment even while restoring.
     */
    private static boolean launched;

    /**
     * The set travels under "KEY_EDIT_SET", the same key interceptBeforeSetContentView reads with
     * getParcelableExtra.
     */
    public static void start(Context context, MediaSet mediaSet) {
        launched = true;
        Intent intent = new Intent(context, VideoEditActivity.class);
        intent.putExtra("KEY_EDIT_SET", mediaSet);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_edit;
    }

    @Override
    public boolean interceptBeforeSetContentView(Bundle bundle) {
        // Runs before the content view is set, so initView and onCreateOptionsMenu can use
        // editSet; with no extra, a set from MediaSetUtil.createSongsSet(this, 1) is used instead.
        if (getIntent() != null) {
            editSet = getIntent().getParcelableExtra("KEY_EDIT_SET");
        }
        if (editSet == null) {
            editSet = MediaSetUtil.createSongsSet(this, 1);
        }
        return super.interceptBeforeSetContentView(bundle);
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setup(this, getString(R.string.select_media,0), R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.end(VideoEditActivity.this);
            }
        });
        // A fragment is built every time, even when a restored instance found below replaces it.
        listFragment = VideoListFragment.newInstance(editSet, true);
        // A new fragment is added on first creation, and on restore when the static flag is false.
        // A restore with the flag still true adds nothing and uses the restored fragment.
        if (savedInstanceState == null || !launched) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_container, listFragment, VideoListFragment.class.getName()).commitAllowingStateLoss();
        } else {
            Object restored = getSupportFragmentManager().findFragmentByTag(VideoListFragment.class.getName());
            if (restored instanceof VideoListFragment) {
                listFragment = (VideoListFragment) restored;
            }
        }
    }

    /**
     * A count of 0 or 1 uses the select_media string and anything higher uses select_medias; for
     * example, 3 gives select_medias formatted with 3.
     */
    public void updateTitle(int count) {
        toolbarLayout.setTitle(count == 1 || count == 0 ? getString(R.string.select_media, count) : getString(R.string.select_medias, count));
    }

    @Override
    public void onClick(View v) {
        // Every branch changes the PlayQueue active flag before checking the selection, so an
        // empty selection still leaves the flag changed; it shows the blank-selection toast and
        // then returns.
        switch (v.getId()) {
            case R.id.menu_more:
                PlayQueue.getInstance().setActive(true);
                VideoListFragment.VideoListAdapter videoAdapter = listFragment.videoAdapter;
                if (videoAdapter == null || videoAdapter.getSelectedItems().size() == 0) {
                    ToastUtil.show(this, R.string.select_videos_is_blank);
                    return;
                }
                // The adapter's selected items are passed as they are, while the two branches
                // below pass a new ArrayList built from them.
                PlaylistItemMenuDialog dialog = new PlaylistItemMenuDialog(this, editSet, listFragment.videoAdapter.getSelectedItems());
                dialog.show(v);
                break;
            case R.id.menu_safe:
                PlayQueue.getInstance().setActive(false);
                VideoListFragment.VideoListAdapter videoAdapters = listFragment.videoAdapter;
                if (videoAdapters == null || videoAdapters.getSelectedItems().size() == 0) {
                    ToastUtil.show(this, R.string.select_videos_is_blank);
                    return;
                }
                // The same id test chooses the menu in onCreateOptionsMenu, so this branch unhides
                // when the private menu is showing and locks otherwise.
                if (editSet.getId() == -14) {
                    VideoDialogs.showUnhideMediaDialog(this, new ArrayList<MediaItem>(listFragment.videoAdapter.getSelectedItems()), 1);
                } else {
                    VideoDialogs.showLockMediaDialog(this, new ArrayList<MediaItem>(listFragment.videoAdapter.getSelectedItems()), 1);
                }
                break;
            case R.id.menu_delete:
                PlayQueue.getInstance().setActive(false);
                VideoListFragment.VideoListAdapter videoAdapt = listFragment.videoAdapter;
                if (videoAdapt == null || videoAdapt.getSelectedItems().size() == 0) {
                    ToastUtil.show(this, R.string.select_videos_is_blank);
                    return;
                }
                // The delete dialog gets a copy of the selection through ActionParams and is shown
                // with no fragment tag.
                CommonDialog.newInstanceWithData(1, new ActionParams().setItems(new ArrayList<>(listFragment.videoAdapter.getSelectedItems()))).show(getSupportFragmentManager(), null);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps repeated calls from stacking items. Both menu resources must
        // contain menu_safe, menu_delete and menu_more, since each findItem result is dereferenced
        // without a check.
        menu.clear();
        getMenuInflater().inflate(
                editSet.getId() == -14 ? R.menu.menu_private_video_editor : R.menu.menu_activity_video_editor
                , menu);
        // Each item uses an action view, so this activity is set as that view's click listener to
        // route taps to onClick. The LightingColorFilter multiplies by 0xff404040 on a light
        // theme, scaling each channel to about a quarter, and by white on other themes; it then
        // adds 1.
        View menuMore = menu.findItem(R.id.menu_safe).getActionView();
        if (menuMore instanceof ImageView) {
            ((ImageView) menuMore).setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getCurrentTheme().isLightTheme() ? 0xff404040 : Color.WHITE, 1));
            menuMore.setOnClickListener(this);
        }
        View delele = menu.findItem(R.id.menu_delete).getActionView();
        if (delele instanceof ImageView) {
            ((ImageView) delele).setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getCurrentTheme().isLightTheme() ? 0xff404040 : Color.WHITE, 1));
            delele.setOnClickListener(this);
        }
        View more = menu.findItem(R.id.menu_more).getActionView();
        if (more instanceof ImageView) {
            ((ImageView) more).setColorFilter(new LightingColorFilter(ThemeManager.getInstance().getCurrentTheme().isLightTheme() ? 0xff404040 : Color.WHITE, 1));
            more.setOnClickListener(this);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the singleton queue whose active flag the toolbar actions set.
        PlayQueue.getInstance().reset();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
