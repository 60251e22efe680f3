/*
 * Screen for picking videos that are then added to the media set passed in as "KEY_VIDEO_SET", or,
 * for set id -14, handed to a lock-media dialog. Two tabs, a folder/video browser and a
 * SelectMediaFragment, share one ViewPager. The toolbar search field filters whichever tab is
 * showing. Picked items live in the PlaylistManager singleton: the fragments add to it, a
 * SelectedCountEvent refreshes the title count, the done button reads it, and onDestroy clears it.
 * The query is kept across recreation and applied again when the user changes page.
 */
package com.prisario.music.activity.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ui.list.TabFragmentAdapter;
import executor.BackgroundExecutor;
import dialog.CacheManager;
import app.ads.util.ColorUtils;
import app.dialog.VideoDialogs;
import app.dialog.VideoSortMenu;
import app.dialog.VideoSortMenuDialog;
import bus.Subscribe;
import com.prisario.music.activity.base.BaseFragment;
import loading.LoadingDialogUtil;
import app.mediastore.MediaDatabase;
import app.model.SelectedCountEvent;
import app.player2.VideoPlaybackController;
import app.playlist.PlaylistManager;
import app.online.video.SelectMediaFragment;
import app.online.video.VideoOrFolderFragment;
import theme.ThemeManager;
import com.lb.library.KeyboardUtil;
import com.lb.library.ToastUtil;
import app.media.VideoUtils;

import com.google.android.material.tabs.TabLayout;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.entity.MediaSet;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.commen.MyTabLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.lb.library.AndroidUtil;

import free.online.hd.video.player.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityAddVideoToPlayList extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, TextWatcher, ViewPager.OnPageChangeListener {
    private CustomToolbarLayout toolbarLayout;
    private LinearLayout titleLayout1;
    private TextView titleText;
    private LinearLayout titleLayout2;
    private EditText searchEdit;
    private MyTabLayout tabLayout;
    private ViewPager viewPager;
    private TabFragmentAdapter pagerAdapter;
    private MediaSet mediaSet;
    /**
     * Held directly because onBackPressed and the sort button ask it about its mode.
     */
    private VideoOrFolderFragment folderFragment;
    private SelectMediaFragment hiddenVideoFragment;
    /**
     * Follows the TabLayout selection; tab 0 is the folder fragment.
     */
    private int currentTab = 0;
    /**
     * Last query typed; saved in the instance state and applied again to each page that is
     * selected.
     */
    private String searchText = "";

    private void clearSelection() {
        CacheManager.clear();
    }

    public static void start(Context context, MediaSet videoMediaSet) {
        Intent intent = new Intent(context, ActivityAddVideoToPlayList.class);
        intent.putExtra("KEY_VIDEO_SET", videoMediaSet);
        context.startActivity(intent);
    }

    private void applySearch(String query) {
        // Sends the query to whichever fragment is showing; a null or other fragment type is
        // ignored.
        if (currentFragment() instanceof VideoOrFolderFragment) {
            VideoOrFolderFragment current = (VideoOrFolderFragment) currentFragment();
            current.filterByKeyword(query);
        } else if (currentFragment() instanceof SelectMediaFragment) {
            SelectMediaFragment current = (SelectMediaFragment) currentFragment();
            current.filterByKeyword(query);
        }
    }

    private void showWaiting() {
        LoadingDialogUtil.show(this, getString(R.string.common_waiting));
    }

    public void chooseTargetFolder() {
        // Runs on the background executor and acts only for set id -14. An empty selection shows a
        // toast; otherwise the dialog opens on the UI thread with a copy of the picked items, so
        // later changes to the selection do not reach it.
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                int selectedCount = PlaylistManager.getInstance().getItems().size();
                if (mediaSet.getId() == -14) {
                    if (selectedCount == 0)
                        ToastUtil.show(ActivityAddVideoToPlayList.this, R.string.select_videos_empty);
                    else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                VideoDialogs.showLockMediaDialog(ActivityAddVideoToPlayList.this, new ArrayList<>(PlaylistManager.getInstance().getItems()), 1);
                            }
                        });
                    }
                }
            }
        });
    }

    public void addSelectedToList() {
        // The database write runs on a new thread behind a waiting dialog. Whether or not anything
        // was added, the selection is cleared and the screen ends on the UI thread afterwards.
        showWaiting();
        new Thread() {
            @Override
            public void run() {
                if (PlaylistManager.getInstance().getItems().isEmpty()) {
                    ToastUtil.showText(ActivityAddVideoToPlayList.this, getResources().getString(R.string.single_video_add_to_list, 0));
                } else {
                    // Returns how many items were newly added to the set.
                    int addCount = MediaDatabase.addNewItemsToSet(mediaSet.getId(), PlaylistManager.getInstance().getItems());

                    // For set id 1 the items also get the set's list id, and the playback
                    // controller receives them.
                    if (mediaSet.getId() == 1) {
                        for (MediaItem item : PlaylistManager.getInstance().getItems()) {
                            item.setListId(mediaSet.getId());
                        }
                        VideoPlaybackController.getInstance().updateItems(PlaylistManager.getInstance().getItems());
                    }

                    // The message depends on the count: 0 says the list already holds the videos,
                    // 1 uses the single string, and 3 uses the plural string with 3.
                    ToastUtil.showText(ActivityAddVideoToPlayList.this, addCount != 0 ? getResources().getString(addCount > 1 ? R.string.multy_video_add_to_list : R.string.single_video_add_to_list, addCount) : getResources().getString(R.string.list_contains_video));
                    VideoPlaybackController.getInstance().notifyMusicListChanged();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        clearSelection();
                        AndroidUtil.end(ActivityAddVideoToPlayList.this);
                    }
                });
            }
        }.start();
    }

    public Fragment currentFragment() {
        try {
            // Finds the page through the tag the pager adapter builds from the pager id and the
            // current position; any exception gives null, which applySearch ignores.
            return getSupportFragmentManager().findFragmentByTag(pagerAdapter.makeFragmentName(viewPager.getId(), viewPager.getCurrentItem()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onBackPressed() {
        // On the folder tab in video mode, back returns to the folder list instead of leaving the
        // screen.
        if (currentTab == 0 && folderFragment.isVideoMode()) {
            folderFragment.resetToFolderMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_media_done:
                // A null set falls through to addSelectedToList.
                if (mediaSet != null && mediaSet.getId() == -14) {
                    chooseTargetFolder();
                } else {
                    addSelectedToList();
                }
                break;
            case R.id.select_media_sort:
                (currentTab == 0 && folderFragment.getMode() == 0 ? new VideoSortMenuDialog(this) : new VideoSortMenu(this)).show(v);
                break;
            case R.id.title1_search:
                // The plain title is swapped for the search field.
                titleLayout1.setVisibility(View.GONE);
                titleLayout2.setVisibility(View.VISIBLE);
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();

                KeyboardUtil.showKeyboard(searchEdit, this);
                VideoUtils.setCursorColor(searchEdit, ThemeManager.getInstance().getTheme().getPrimaryColor());
                break;
            case R.id.title2_clear:
                // The check runs before the text is cleared. A first tap on a non-empty query only
                // clears it and keeps the search bar open; a second tap, now on an empty field,
                // brings the title back.
                if (searchEdit.getText().toString().trim().isEmpty()) {
                    titleLayout2.setVisibility(View.GONE);
                    titleLayout1.setVisibility(View.VISIBLE);
                }
                searchEdit.clearFocus();
                KeyboardUtil.hideKeyboard(searchEdit, this);
                // setText fires onTextChanged, which resets searchText and removes the filter from
                // the current page.
                searchEdit.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared selection so the next time this screen opens it starts with nothing
        // picked.
        PlaylistManager.getInstance().clear();
    }

    private int currentPage;

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The filter only reaches the page showing when the user typed, so the query is applied
        // again when another page is selected.
        if (position != currentPage) {
            applySearch(searchText);
            currentPage = position;
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A saved non-empty query brings back the search bar in place of the title; the null
        // checks cover views that were never found.
        if (savedInstanceState != null) {
            searchText = savedInstanceState.getString("editString", "");
            if (!TextUtils.isEmpty(searchText)) {
                if (titleLayout1 != null) {
                    titleLayout1.setVisibility(View.GONE);
                }
                if (titleLayout2 != null) {
                    titleLayout2.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putString("editString", searchText);
        }
    }

    @Subscribe
    public void onSelectChange(SelectedCountEvent event) {
        updateSelectCount();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        currentTab = tab.getPosition();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filters on every keystroke and keeps the query for page changes and saving.
        if (s != null) {
            searchText = s.toString();
            applySearch(searchText);
        }
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setup(this, null, R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Inflated with no parent and added to the toolbar at full width, aligned to the end and
        // centred vertically.
        View titleBar = getLayoutInflater().inflate(R.layout.layout_select_media_title, null);
        ActionBar.LayoutParams lp = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        toolbarLayout.getToolbar().addView(titleBar, lp);
        titleText = titleBar.findViewById(R.id.title1_text);
        titleLayout1 = titleBar.findViewById(R.id.layout_title1);
        titleLayout2 = titleBar.findViewById(R.id.layout_title2);

        titleBar.findViewById(R.id.title1_search).setOnClickListener(this);
        titleBar.findViewById(R.id.title2_clear).setOnClickListener(this);
        titleBar.findViewById(R.id.select_media_sort).setOnClickListener(this);
        titleBar.findViewById(R.id.select_media_done).setOnClickListener(this);
        searchEdit = titleBar.findViewById(R.id.title2_edittext);
        searchEdit.addTextChangedListener(this);
        // Text is black on light themes and white on dark ones, with the hint at half alpha.
        searchEdit.setTextColor(ThemeManager.getInstance().getTheme().isLight() ? 0xff000000 : 0xffffffff);
        searchEdit.setHintTextColor(
                ThemeManager.getInstance().getTheme().isLight() ? ColorUtils.withAlpha(0xff000000, 0.5f) : ColorUtils.withAlpha(0xffffffff, 0.5f)
        );
        searchEdit.setHighlightColor(ThemeManager.getInstance().getTheme().getPrimaryColor());

        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.select_media_view_pager);

        List<BaseFragment> fragments = new ArrayList<>(1);
        folderFragment = VideoOrFolderFragment.newInstance(mediaSet);
        // Both tabs get the same set, and the second also gets any restored query so it opens
        // already filtered.
        hiddenVideoFragment = SelectMediaFragment.newInstance(mediaSet, mediaSet, searchText);
        fragments.add(folderFragment);
        fragments.add(hiddenVideoFragment);

        ArrayList<String> fragmentTitles = new ArrayList<>(1);
        // Titles must follow the same order as the fragments above.
        fragmentTitles.add(getString(R.string.folder_video));
        fragmentTitles.add(getString(R.string.hide_title_video));

        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), fragments, fragmentTitles);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(currentTab);

        // The tab listener is added after setupWithViewPager, so currentTab matches the page
        // positions.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_select_layout;
    }

    @Override
    public boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        // Reads the target set. A missing intent or extra makes this return true without
        // consulting the base method.
        if (getIntent() != null) {
            mediaSet = getIntent().getParcelableExtra("KEY_VIDEO_SET");
        }
        return mediaSet == null || super.interceptBeforeSetContentView(savedInstanceState);
    }

    public void updateSelectCount() {
        // Shows how many items are picked right now, using the select_media format string.
        this.titleText.setText(getString(R.string.select_media, PlaylistManager.getInstance().getItems().size()));
    }
}
