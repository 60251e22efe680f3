/*
 * Shows the detail screen for one media set: a collapsing header with cover, title and song count,
 * a toolbar menu, play-all and shuffle buttons, and a FragmentMusic child for the songs. initViews
 * reads the set, wires the views and menu, starts the load and adds the child. processData fetches
 * a custom name through the MessageBus and loads the songs into mMusicList, and onDataReceived
 * uses that list for the count, the header and whether the bar opens. onOffsetChanged fades the
 * header, shows the title only when the bar is fully collapsed and tracks mIsExpanded for
 * rotation.
 */
package com.prisario.music.activity.fragment;

import image.PermissionUtil;

import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.a_2;

import ui.MediaSetPopupMenu;

import bus.MessageBus;

import com.bumptech.glide.c_2;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.AppWallView;
import com.prisario.music.activity.ActivityMusicSelect;
import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.index.RecyclerLocationView;
import com.lb.library.AndroidUtil;

import free.online.hd.video.player.R;

import theme.Theme;
import theme.ThemeManager;

import library.MusicListChangedEvent;

import config.EditTextStyler;

import java.util.List;

import query.MediaQuery;

import events.MediaSetUpdateEvent;

import cover.FragmentUtil;

import loader.ActivityRouter;
import loader.MusicLoader;

import player.EventBus;

import xc.h;

import util.ViewUtils;

import cache.ImageCache;

import helper.FragmentHelper;

import listener.FragmentClickListener;

import adapter.ViewDelayedTask;

import task.FragmentPostTask;

public class FragmentAlbumMusic extends BaseFragment implements AppBarLayout.OnOffsetChangedListener, Toolbar.OnMenuItemClickListener, View.OnClickListener {
    public AppBarLayout appbarLayout;
    public CollapsingToolbarLayout collapsingToolbar;
    public ImageView headerAlbum;
    public View headerLayout;
    public TextView headerSecond;
    public TextView headerTitle;
    public LinearLayout mAddFavorite;
    /**
     * True while the app bar is not fully collapsed. onOffsetChanged sets it, and a rotation reads
     * it to keep a collapsed bar collapsed.
     */
    public boolean mIsExpanded;
    /**
     * Filled by processData and read by onDataReceived and onClick. It stays null until the first
     * load.
     */
    public List mMusicList;
    public LinearLayout mShuffleLayout;
    public MediaSet mediaSet;
    public Toolbar toolbar;

    /**
     * The set is stored as a Parcelable argument so that initViews can read it back.
     */
    public static FragmentAlbumMusic newInstance(MediaSet mediaSet) {
        FragmentAlbumMusic fragment = new FragmentAlbumMusic();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", mediaSet);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.fragment_album_music;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // menu_add opens the selection screen for this set and menu_search opens search. The popup
        // for menu_more is anchored on the toolbar's view for that item, and it is skipped when no
        // such view exists. Every item is reported as handled.
        int itemId = menuItem.getItemId();
        if (itemId == R.id.menu_add) {
            ActivityMusicSelect.start(this.activity, this.mediaSet);
        } else if (itemId == R.id.menu_more) {
            View findViewById = this.toolbar.findViewById(menuItem.getItemId());
            if (findViewById != null) {
                new MediaSetPopupMenu((BaseActivity) this.activity, this.mediaSet).show(findViewById);
            }
        } else if (itemId == R.id.menu_search) {
            AndroidUtil.start(this.activity, ActivitySearch.class);
        }
        return true;
    }

    @Override
    public final Object processData(Object obj) {
        MessageBus messageBus = MessageBus.getInstance();
        // A MediaQuery of type 2 for this set is sent through the MessageBus, and its result is
        // read as a String. A non-empty result becomes customName; a null or empty one leaves the
        // name alone. The same MediaSet instance is returned.
        MediaQuery queryFolderCustomName = new MediaQuery(2);
        queryFolderCustomName.mediaSet = this.mediaSet;
        String str = (String) messageBus.send(queryFolderCustomName).result;
        this.mMusicList = MusicLoader.loadSongs(0, this.mediaSet, true);
        if (!TextUtils.isEmpty(str)) {
            this.mediaSet.customName = str;
        }
        return this.mediaSet;
    }

    @Override
    public final void initViews(View view, LayoutInflater layoutInflater, Bundle bundle) {
        Bundle arguments = getArguments();
        MediaSet mediaSet = null;
        if (arguments != null) {
            mediaSet = (MediaSet) arguments.getParcelable("set");
        }
        // Falls back to c_2.p(activity, 0) when the arguments hold no set.
        if (mediaSet == null) {
            mediaSet = c_2.p(this.activity, 0);
        }
        this.mediaSet = mediaSet;
        this.headerLayout = view.findViewById(R.id.album_music_header);
        this.headerTitle = (TextView) view.findViewById(R.id.header_title);
        this.headerSecond = (TextView) view.findViewById(R.id.header_second);
        this.mAddFavorite = (LinearLayout) view.findViewById(R.id.header_play_all);
        this.mShuffleLayout = (LinearLayout) view.findViewById(R.id.header_shuffle);
        // Both header buttons go to onClick, which tells them apart by view id.
        this.mAddFavorite.setOnClickListener(this);
        this.mShuffleLayout.setOnClickListener(this);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        this.toolbar = toolbar;
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        this.toolbar.setNavigationOnClickListener(new FragmentClickListener(this, 3));
        this.toolbar.setOnMenuItemClickListener(this);
        EditTextStyler.styleToolbar(this.toolbar);
        this.collapsingToolbar = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar);
        ThemeManager.getInstance().getTheme();
        // A color of 0 is fully transparent, so the collapsed toolbar and the status bar get no
        // scrim.
        this.collapsingToolbar.setContentScrimColor(0);
        this.collapsingToolbar.setStatusBarScrimColor(0);
        this.headerAlbum = (ImageView) view.findViewById(R.id.header_album);
        AppBarLayout appBarLayout = (AppBarLayout) this.rootView.findViewById(R.id.appbar_layout);
        this.appbarLayout = appBarLayout;
        appBarLayout.addOnOffsetChangedListener(this);
        this.toolbar.setTitle(c_2.w(this.mediaSet));
        this.headerTitle.setText(c_2.w(this.mediaSet));
        ImageView imageView = this.headerAlbum;
        MediaSet mediaSet2 = this.mediaSet;
        // The cover type chosen from the set id is the third argument of this first cover load.
        // onDataReceived may later reload the cover with default_album_large.
        int coverType = ActivityRouter.getCoverType(mediaSet2.id);
        PermissionUtil.loadCover(imageView, FragmentUtil.coverOf(mediaSet2), coverType);
        int setId = this.mediaSet.id;
        // Ids other than -5, -4 and -8 turn off the collapsing title, use the playlist menu and
        // theme the toolbar here; the add item is visible only for ids above 0. The three listed
        // ids use the album menu.
        if (setId != -5 && setId != -4 && setId != -8) {
            this.collapsingToolbar.setTitleEnabled(false);
            this.toolbar.inflateMenu(R.menu.menu_activity_playlist_music);
            MenuItem findItem = this.toolbar.getMenu().findItem(R.id.menu_add);
            boolean z = true;
            if (this.mediaSet.id <= 0) {
                z = false;
            }
            findItem.setVisible(z);
            ThemeManager themeManager = ThemeManager.getInstance();
            themeManager.applyTheme(this.toolbar, themeManager.getTheme(), null, "toolbar");
        } else {
            this.toolbar.inflateMenu(R.menu.menu_activity_album_music);
            MediaSet mediaSet3 = this.mediaSet;
            // The app wall item is hidden only for id -5 with a non-null path: id -4 shows it, and
            // id -5 with a path hides it. When it is shown, its view gets a ViewDelayedTask posted
            // 300 ms later.
            boolean showAppWall = mediaSet3.id != -5 || mediaSet3.path == null;
            this.toolbar.getMenu().findItem(R.id.menu_appwall).setVisible(showAppWall);
            if (showAppWall) {
                AppWallView appWallView = (AppWallView) this.toolbar.getMenu().findItem(R.id.menu_appwall).getActionView();
                if (appWallView != null) {
                    appWallView.postDelayed(new ViewDelayedTask(appWallView, 0), 300L);
                }
            }
        }
        runBackgroundTask(null);
        // getChildFragmentManager throws when the fragment has no host, so the FragmentMusic child
        // for this set goes into main_child_fragment_container, tagged with the class name, only
        // while attached.
        if (getHost() != null) {
            FragmentManager childFragmentManager = getChildFragmentManager();
            a_2 beginTransaction = FragmentHelper.beginTransaction(childFragmentManager, childFragmentManager);
            beginTransaction.e(R.id.main_child_fragment_container, FragmentMusic.newInstance(this.mediaSet), FragmentMusic.class.getName());
            beginTransaction.i(true, true);
        }
    }

    @Override
    public final void onDataReceived(Object obj, Object obj2) {
        // The cover is reloaded only while the collapsing title is on, which initViews keeps for
        // ids -5, -4 and -8, and only while the activity is not destroyed.
        if (this.collapsingToolbar.isTitleEnabled() && !((BaseActivity) this.activity).isDestroyed()) {
            PermissionUtil.loadCover(this.headerAlbum, FragmentUtil.coverOf(this.mediaSet), R.drawable.default_album_large);
        }
        this.toolbar.setTitle(c_2.w(this.mediaSet));
        int sizeOf = ViewUtils.sizeOf(this.mMusicList);
        // 0 songs hides the count line (8 is GONE). 1 song reads "1 " plus the song string, and 3
        // reads "3 " plus the songs string.
        this.headerSecond.setVisibility(sizeOf > 0 ? 0 : 8);
        if (sizeOf > 1) {
            this.headerSecond.setText(sizeOf + " " + getResources().getString(R.string.songs));
        } else {
            this.headerSecond.setText(sizeOf + " " + getResources().getString(R.string.song));
        }
        this.collapsingToolbar.setTitle(this.toolbar.getTitle());
        // The count is written back into the shared MediaSet. The bar opens, without animation,
        // only when there are songs.
        this.mediaSet.songCount = sizeOf;
        this.appbarLayout.setExpanded(sizeOf > 0, false);
    }

    @Override
    public final void resetFloatingButton(CustomFloatingActionButton customFloatingActionButton, RecyclerLocationView recyclerLocationView) {
        // The base class gets null for the floating button. A FragmentPostTask with code 4 is
        // posted to the root view, so it runs later on the main thread, and only if the root view
        // exists.
        super.resetFloatingButton(null, recyclerLocationView);
        if (this.rootView != null) {
            this.rootView.post(new FragmentPostTask(4, this, recyclerLocationView));
        }
    }

    @Override
    public final boolean interpretTag(Theme theme, Object obj, View view) {
        // "horizontalButton" views get a 50 dp rounded background whose first color depends on
        // whether the theme is dark. "itemImageBackgroundColor" views get a 16 dp rounded fill in
        // the item background color. True marks the tag as handled here; any other tag returns
        // false.
        if ("horizontalButton".equals(obj)) {
            int i = 234881023;
            if (theme.isDark()) {
                i = 218103808;
            }
            view.setBackground(ViewUtils.createBackground(ViewUtils.dpToPx(view.getContext(), 50.0f), i, theme.getBackgroundColor()));
            return true;
        } else if ("itemImageBackgroundColor".equals(obj)) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(ViewUtils.dpToPx(this.activity, 16.0f));
            gradientDrawable.setColor(theme.getItemBackground());
            view.setBackground(gradientDrawable);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final void onClick(View view) {
        // Both buttons do nothing while the song list is null or empty. Play all starts at index
        // 0, and shuffle also receives the set.
        if (ViewUtils.isEmpty(this.mMusicList)) {
            return;
        }
        int id = view.getId();
        if (id != R.id.header_play_all) {
            if (id == R.id.header_shuffle) {
                EventBus.getInstance().shuffle(this.mediaSet, this.mMusicList);
                return;
            }
            return;
        }
        EventBus.getInstance().play(this.mMusicList, 0, 2);
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Orientation 2 is landscape, which takes the small header cover size; portrait takes the
        // big one. After the resize, a bar that was fully collapsed is set collapsed again.
        boolean landscape = configuration.orientation == 2;
        if (this.headerAlbum != null) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.headerAlbum.getLayoutParams();
            int dimension = (int) (landscape ? getResources().getDimension(R.dimen.playlist_header_album_size_small) : getResources().getDimension(R.dimen.playlist_header_album_size_big));
            layoutParams.width = dimension;
            layoutParams.height = dimension;
            this.headerAlbum.setLayoutParams(layoutParams);
            if (!this.mIsExpanded) {
                this.appbarLayout.setExpanded(false);
            }
        }
    }

    @Override
    public final void onCustomEvent(Object event) {
        if (event instanceof MediaSetUpdateEvent) {
            MediaSet oldItem = ((MediaSetUpdateEvent) event).oldItem;
            MediaSet newItem = ((MediaSetUpdateEvent) event).newItem;
            // Events whose old and new items both differ from this set are ignored. Only the name
            // is copied into this set, and then both titles are rebuilt.
            if (!oldItem.equals(this.mediaSet) && !newItem.equals(this.mediaSet)) {
                return;
            }
            MediaSet mediaSet = this.mediaSet;
            mediaSet.name = newItem.name;
            this.toolbar.setTitle(c_2.w(mediaSet));
            this.collapsingToolbar.setTitle(this.toolbar.getTitle());
        }
    }

    @Override
    public final void onDestroyView() {
        // The shared image cache is cleared before the base class tears down the view.
        ImageCache.clear();
        super.onDestroyView();
    }

    @h
    public void onMusicListChanged(MusicListChangedEvent musicListChangedEvent) {
        runBackgroundTask(null);
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // The offset is 0 when the bar is fully open and falls to minus the total scroll range
        // when it is collapsed, so f runs from 0 to 1. With a range of 400, an offset of -200
        // gives f 0.5, header alpha 0.5 and empty titles. An offset of -400 gives f 1, shows both
        // titles and clears mIsExpanded. A range of 0 keeps f at 0.
        int abs = Math.abs(i);
        float totalScrollRange = appBarLayout.getTotalScrollRange();
        float f = 0.0f;
        if (totalScrollRange > 0.0f) {
            f = Math.abs(abs) / totalScrollRange;
        }
        this.mIsExpanded = f < 1.0f;
        this.headerLayout.setAlpha(1.0f - f);
        if (f == 1.0f) {
            this.toolbar.setTitle(c_2.w(this.mediaSet));
            this.collapsingToolbar.setTitle(c_2.w(this.mediaSet));
            return;
        }
        this.toolbar.setTitle("");
        this.collapsingToolbar.setTitle("");
    }
}
