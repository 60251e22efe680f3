/*
 * Shows one MediaSet in detail: a collapsing app-bar header with its title, and a
 * MusicListFragment child that lists the set's tracks. The set comes from the fragment arguments,
 * with a songs set as fallback. Ids -5, -4 and -8 get a tall header with cover art and the album
 * menu; any other id gets a plain toolbar with the playlist menu. loadData fills in the set's path
 * from MediaDatabase and onDataLoaded refreshes title and cover. A MusicListChangedEvent reloads
 * the data, and a MediaSetPair event renames the set in place.
 */
package app.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.AppWallView;
import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.MaskImageView;
import com.prisario.music.view.index.RecyclerLocationView;

import free.online.hd.video.player.R;

import app.model.MediaSetPair;

import app.media.ToolbarUtils;

import util.ScreenUtils;
import util.StatusBarUtil;

import app.ads.util.MediaSetUtil;
import app.menu.MediaSetMenuHandler;
import app.mediastore.MediaDatabase;

import theme.Theme;
import theme.ThemeManager;

import image.ImageLoader;
import dialog.CacheManager;
import androidx.core.math.MathUtils;

import com.prisario.music.activity.base.BaseFragment;

import event.MusicListChangedEvent;

import bus.Subscribe;

public class MediaSetDetailFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener, Toolbar.OnMenuItemClickListener {

    private MediaSet mediaSet;
    private Toolbar toolbar;
    private MaskImageView albumArt;
    private CollapsingToolbarLayout collapsingToolbar;

    public static MediaSetDetailFragment newInstance(MediaSet set) {
        MediaSetDetailFragment fragment = new MediaSetDetailFragment();
        Bundle args = new Bundle();
        // Stored under "set", the key getMediaSet reads back.
        args.putParcelable("set", set);
        fragment.setArguments(args);
        return fragment;
    }

    private MediaSet getMediaSet() {
        MediaSet set = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            set = bundle.getParcelable("set");
        }
        // A missing argument bundle or a missing set both fall back to MediaSetUtil.createSongsSet
        // with 0.
        return set == null ? MediaSetUtil.createSongsSet(activity, 0) : set;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_album_music;
    }

    @Override
    protected Object loadData(Object param) {
        String path = MediaDatabase.getSetPath(mediaSet);
        // The path is overwritten only when the database gives a non-empty one. The same mediaSet
        // instance is returned, so the fragment's field carries the change.
        if (!TextUtils.isEmpty(path)) mediaSet.setPath(path);
        return mediaSet;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // mediaSet must be assigned before setupToolbar and any data load, since both read it.
        mediaSet = getMediaSet();
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        toolbar.setOnMenuItemClickListener(this);
        ToolbarUtils.wrapToolbarTitle(toolbar);
        collapsingToolbar = view.findViewById(R.id.collapsing_toolbar);
        // With both scrims transparent, collapsing doesn't shade the header; fading is done by
        // hand in onOffsetChanged.
        collapsingToolbar.setContentScrimColor(Color.TRANSPARENT);
        collapsingToolbar.setStatusBarScrimColor(Color.TRANSPARENT);
        albumArt = view.findViewById(R.id.musicset_album);
        ((AppBarLayout) rootView.findViewById(R.id.appbar_layout)).addOnOffsetChangedListener(this);
        setupToolbar();
    }

    private void setupToolbar() {
        toolbar.setTitle(MediaSetUtil.getDisplayName(mediaSet));
        toolbar.setTitleTextAppearance(activity, R.style.AppToolbarTitle);
        if (mediaSet.getId() == -5 || mediaSet.getId() == -4 || mediaSet.getId() == -8) {
            LinearLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
            // The header takes 60% of screen height; a 2000 px screen gives a 1200 px collapsing
            // toolbar.
            params.height = (int) (ScreenUtils.getScreenHeight(activity) * 0.6f);
            collapsingToolbar.setLayoutParams(params);
            // 0x1A000000 is black at alpha 26 of 255, about a 10% dark mask over the cover.
            albumArt.setMaskColor(0x1A000000);
            ImageLoader.loadCover(albumArt, mediaSet, R.drawable.default_album_large);
            toolbar.setTag("ignore");
            toolbar.inflateMenu(R.menu.menu_activity_album_music);
            // The app-wall item is hidden only for id -5 with a non-null description; every -4 or
            // -8 set shows it.
            boolean visibleAppWall = mediaSet.getId() != -5 || mediaSet.getDescription() == null;
            toolbar.getMenu().findItem(R.id.menu_appwall).setVisible(visibleAppWall);
            if (visibleAppWall) {
                AppWallView v = (AppWallView) toolbar.getMenu().findItem(R.id.menu_appwall).getActionView();
                if (v != null) {
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            v.refresh();
                        }
                    }, 300);
                }
            }
        } else {
            // The collapsing title stays enabled only in the header branch. onDataLoaded relies on
            // this to decide whether to reload the cover.
            collapsingToolbar.setTitleEnabled(false);
            toolbar.inflateMenu(R.menu.menu_activity_playlist_music);
            ThemeManager.getInstance().applyTheme(toolbar, null, "toolbar");
        }
        reloadData();
        // The child list is added only while the fragment has a host. replace with a fixed tag
        // swaps any existing child instead of stacking a second one.
        if (getHost() != null) {
            getChildFragmentManager().beginTransaction().replace(R.id.main_child_fragment_container, MusicListFragment.newInstance(mediaSet), MusicListFragment.class.getName()).commit();
        }
    }

    @Override
    protected void onDataLoaded(Object result, Object oldData) {
        // The cover reload is limited to the header layout and skipped once the activity is
        // destroyed.
        if (collapsingToolbar.isTitleEnabled()) {
            if (!activity.isDestroyed()) {
                ImageLoader.loadCover(albumArt, mediaSet, R.drawable.default_album_large);
            }
        }
        toolbar.setTitle(MediaSetUtil.getDisplayName(mediaSet));
        // The collapsing toolbar's title is kept equal to the toolbar's title so both show the
        // same name.
        collapsingToolbar.setTitle(toolbar.getTitle());
    }

    @Override
    public void updateFloatingButton(final CustomFloatingActionButton fab, final RecyclerLocationView locationView) {
        super.updateFloatingButton(fab, locationView);
        if (rootView != null) {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    // The child is looked up after the post so the replace committed in
                    // setupToolbar has had a chance to run. With no child, the button is detached
                    // and the location view hidden.
                    BaseFragment fragment = (BaseFragment) getChildFragmentManager().findFragmentById(R.id.main_child_fragment_container);
                    if (fragment != null) {
                        fragment.updateFloatingButton(fab, locationView);
                    } else {
                        fab.attach(null, null);
                        locationView.setAllowShown(false);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        CacheManager.clear();
        super.onDestroyView();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_more:
                // The popup is anchored to the item's on-screen view; if that view isn't found,
                // nothing opens. The method returns true for every item, including unhandled ones.
                View view = toolbar.findViewById(item.getItemId());
                if (view != null) {
                    MediaSetMenuHandler mediaSetMenuHandler = new MediaSetMenuHandler(activity, mediaSet);
                    mediaSetMenuHandler.show(view);
                }
                break;
            case R.id.menu_search:
                ActivitySearch.start(activity);
                break;
        }
        return true;
    }

    @Subscribe
    public void onMusicListChanged(MusicListChangedEvent event) {
        // Any list change reloads this set, whichever set the event concerns.
        reloadData();
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        int off = Math.abs(offset);
        // Worked example: total 400 and offset -100 give off 100, change 0.25 and cover alpha
        // 0.75. With a 112 px toolbar, half is 56, and (400-100-56)/56 clamps to 1. At off 316 the
        // value is 0.5, and from off 344 it is 0. The collapsing toolbar therefore fades out over
        // the last toolbar height of scrolling.
        float total = appBarLayout.getTotalScrollRange();
        // A zero scroll range would divide by zero, so change is forced to 0 and the cover stays
        // opaque.
        float change = total > 0 ? Math.abs(off) / total : 0;
        float alpha = 1 - change;
        albumArt.setAlpha(alpha);
        float half = toolbar.getHeight() * 0.5f;
        float value = MathUtils.clamp((appBarLayout.getTotalScrollRange() - off - half) / half, 0, 1f);
        collapsingToolbar.setAlpha(value);
    }

    @Override
    public void onCustomEvent(Object event) {
        super.onCustomEvent(event);
        if (event instanceof MediaSetPair) {
            MediaSetPair pair = (MediaSetPair) event;
            MediaSet oldSet = pair.getFirst();
            MediaSet newSet = pair.getSecond();
            // A match on either the old or the new set updates this fragment; only the name is
            // copied across.
            if (oldSet.equals(mediaSet) || newSet.equals(mediaSet)) {
                mediaSet.setName(newSet.getName());
                toolbar.setTitle(MediaSetUtil.getDisplayName(mediaSet));
                collapsingToolbar.setTitle(toolbar.getTitle());
            }
        }
    }

    @Override
    public void onSkinChanged(Theme theme) {
        super.onSkinChanged(theme);
        // For the three header ids, light-status-bar mode is switched off after the base theme
        // handling, whatever the theme.
        if (mediaSet.getId() == -5 || mediaSet.getId() == -4 || mediaSet.getId() == -8) {
            StatusBarUtil.setLightStatusBar(activity, false);
        }
    }
}
