/*
 * A screen for picking a video whose audio is extracted to MP3. A toolbar swaps between a title
 * row and a search row, and a ViewPager holds two tabs: a folder browser and a video list. Each
 * edit to the search field is stored in searchText and sent to whichever page is current, and a
 * page change sends it again to the new page. onVideoPicked builds an output path under the public
 * Music folder and opens ActivityConvertToMp3. The sort button and the back key both depend on the
 * folder tab's mode. On destroy, PlaylistManager is cleared.
 */
package com.prisario.music.activity.convertMp3;

import android.graphics.Color;
import android.os.Environment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.dialog.VideoSortMenu;
import app.dialog.VideoSortMenuDialog;

import com.google.android.material.tabs.TabLayout;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.commen.MyTabLayout;
import com.prisario.ffmpegtrimlib.convertmp3.ActivityConvertToMp3;
import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.music.activity.base.BaseActivity;
import app.online.video.SelectMediaFragment;
import app.online.video.VideoOrFolderFragment;

import free.online.hd.video.player.R;

import theme.ThemeManager;

import helper.EditTextStyler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import listeners.ToolbarBackListener;

import pager.PageChangeListener;

import app.playlist.PlaylistManager;

import adapter.TabPagerAdapter;

import util.FileUtil;
import util.ViewUtils;

import app.ads.util.ColorUtils;

import prefs.AppPreferences;

public class ActivitySelectVideoToMp3 extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, TextWatcher, PageChangeListener {
    public static final int DEFAULT_TAB_POSITION = 0;
    public CustomToolbarLayout toolbarLayout;
    public ImageView searchIcon;
    public LinearLayout titleLayout1;
    public LinearLayout titleLayout2;
    public MyTabLayout tabLayout;
    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    public EditText searchEdit;
    /**
     * Updated only by onTabSelected. Page 0 is the folder tab, and the sort and back logic test
     * for it.
     */
    public int tabPosition = DEFAULT_TAB_POSITION;
    public VideoOrFolderFragment folderFragment;
    public SelectMediaFragment videoFragment;
    /**
     * The last text typed into the search field. It survives recreation under the "editString"
     * key, and getCurrentFragment's page receives it through searchMatching.
     */
    public String searchText = "";
    /**
     * The page that last received a search filter. It starts at 0, the same as the default tab.
     */
    public int lastPage;

    @Override
    protected final void initView(View view, Bundle savedInstanceState) {
        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setup(ActivitySelectVideoToMp3.this, null,
                R.drawable.vector_menu_back, new ToolbarBackListener(this, 0));

        // The title view is inflated without a parent and then added to the toolbar at full width,
        // aligned to the end and centered vertically.
        View inflate = getLayoutInflater().inflate(R.layout.layout_select_media_title, null);
        searchIcon = inflate.findViewById(R.id.title1_search);
        ActionBar.LayoutParams layoutParams = new Toolbar.LayoutParams(Toolbar.LayoutParams.MATCH_PARENT, Toolbar.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        toolbarLayout.getToolbar().addView(inflate, layoutParams);
        TextView title = inflate.findViewById(R.id.title1_text);
        title.setText(R.string.lefy_menu_video_to_mp3);
        titleLayout1 = inflate.findViewById(R.id.layout_title1);
        titleLayout2 = inflate.findViewById(R.id.layout_title2);

        searchIcon.setOnClickListener(this);
        inflate.findViewById(R.id.title2_clear).setOnClickListener(this);
        inflate.findViewById(R.id.select_media_sort).setOnClickListener(this);
        inflate.findViewById(R.id.select_media_done).setOnClickListener(this);
        // The done button gets the click listener but is hidden, so it cannot be pressed on this
        // screen.
        inflate.findViewById(R.id.select_media_done).setVisibility(View.GONE);

        searchEdit = inflate.findViewById(R.id.title2_edittext);
        searchEdit.addTextChangedListener(this);
        // The search colors follow the status bar text setting: black text on a light bar and
        // white on a dark one, with the hint in the same color at half alpha.
        searchEdit.setTextColor(AppPreferences.isDarkStatusBarText() ? Color.BLACK : Color.WHITE);
        searchEdit.setHintTextColor(AppPreferences.isDarkStatusBarText() ? ColorUtils.withAlpha(Color.BLACK, 0.5f) : ColorUtils.withAlpha(Color.WHITE, 0.5f));
        searchEdit.setHighlightColor(ThemeManager.getInstance().getTheme().getAccentColor());
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.select_media_view_pager);
        List<Fragment> fragments = new ArrayList<>(1);
        folderFragment = VideoOrFolderFragment.newInstance(null);
        // At creation searchText is still empty; text restored in onRestoreInstanceState reaches
        // the pages later through searchMatching.
        videoFragment = SelectMediaFragment.newInstance(null, null, searchText);
        fragments.add(folderFragment);
        fragments.add(videoFragment);
        List<CharSequence> titles = new ArrayList<>(1);
        titles.add(getString(R.string.folder_video));
        titles.add(getString(R.string.video_left_menu_video));
        // The fragment and title lists are in the same order, so page 0 is the folders tab and
        // page 1 is the videos tab.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(tabPosition);
        // setupWithViewPager builds the tabs from the adapter's titles. The listener added after
        // it keeps tabPosition in step with the tab that is picked.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);
    }

    /**
     * A picked video goes on to the range screen; its audio is written as
     * Music/VideoToMP3/<video name>.mp3 (numbered when the name is taken).
     */
    public final void onVideoPicked(MediaItem item) {
        // The output folder is VideoToMP3 inside the public Music directory, created if missing.
        // For a video named clip, the candidate is that folder's clip.mp3. getUniqueFileName
        // returns the name to use, and it is joined back onto the folder to give the output path.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "VideoToMP3");
        folder.mkdirs();
        String name = FileUtil.getUniqueFileName(new File(folder, FileUtil.getFileName(item.path, false) + ".mp3").getPath(), "");
        ActivityConvertToMp3.openVideoToMp3(this, item.path, new File(folder, name).getPath(), item.duration, 1000);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_video_select_layout;
    }

    public final Fragment getCurrentFragment() {
        try {
            // Looks the page up by the tag pagerAdapter builds from the pager id and the current
            // index. It returns null when no fragment has that tag yet, or when the lookup throws.
            return getSupportFragmentManager().findFragmentByTag(pagerAdapter.getFragmentTag(viewPager.getId(), viewPager.getCurrentItem()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        // Enters search mode: the title row and search icon hide, the search row shows, and the
        // field takes focus with the keyboard open and accent highlighting.
        if (v.getId() == R.id.title1_search) {
            titleLayout1.setVisibility(View.GONE);
            searchIcon.setVisibility(View.GONE);
            titleLayout2.setVisibility(View.VISIBLE);
            searchEdit.setFocusable(true);
            searchEdit.setFocusableInTouchMode(true);
            searchEdit.requestFocus();
            ViewUtils.showKeyboard(searchEdit, this);
            EditTextStyler.setHighlightColor(searchEdit, ThemeManager.getInstance().getTheme().getAccentColor());
        } else if (v.getId() == R.id.title2_clear) {
            // When the field is already empty, the clear button also leaves search mode. Otherwise
            // it only empties the field and the search row stays open.
            if (searchEdit.getText().toString().trim().isEmpty()) {
                titleLayout2.setVisibility(View.GONE);
                titleLayout1.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.VISIBLE);
            }
            searchEdit.clearFocus();
            ViewUtils.hideKeyboard(searchEdit, this);
            // Setting the text to empty fires onTextChanged, which filters the current page with
            // an empty keyword.
            searchEdit.setText("");
            return;
        } else if (v.getId() == R.id.select_media_sort) {
            // The folder tab in mode 0 gets VideoSortMenuDialog. Every other case, including the
            // video tab, gets VideoSortMenu.
            if (tabPosition == 0 && folderFragment.getMode() == 0) {
                new VideoSortMenuDialog(ActivitySelectVideoToMp3.this).show(v);
            } else {
                new VideoSortMenu(ActivitySelectVideoToMp3.this).show(v);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        PlaylistManager.getInstance().clear();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putString("editString", searchText);
        }
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState == null) {
            return;
        }
        // Restores the saved text. When it is non-empty, the search row is shown in place of the
        // title row.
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

    @Override
    public final boolean onHandleBackPressed() {
        // On the folder tab in mode 1, back switches the fragment to mode 0 and returns true to
        // consume the key. In any other case it returns false so the normal back handling runs.
        if (tabPosition == 0
                && folderFragment.getMode() == 1) {
            if (folderFragment.getMode() == 1) {
                folderFragment.switchMode(0, null);
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        tabPosition = tab.getPosition();
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageSelected(int position) {
        // A new page gets the current text so its list matches the search. Selecting the page
        // already filtered does nothing.
        if (position != lastPage) {
            searchMatching(searchText);
            lastPage = position;
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every edit, including clearing the field, is stored and applied to the current page at
        // once.
        if (null != s) {
            searchText = s.toString();
            searchMatching(searchText);
        }
    }

    public final void searchMatching(String keyword) {
        // The current fragment is looked up on each check. A null result or any other fragment
        // type is ignored.
        if (getCurrentFragment() instanceof VideoOrFolderFragment) {
            ((VideoOrFolderFragment) getCurrentFragment()).filterByKeyword(keyword);
        } else if (getCurrentFragment() instanceof SelectMediaFragment) {
            ((SelectMediaFragment) getCurrentFragment()).filterByKeyword(keyword);
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }
}
