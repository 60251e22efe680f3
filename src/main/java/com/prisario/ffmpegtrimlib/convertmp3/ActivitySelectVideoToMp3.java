/*
 * Hosts a two-tab picker of videos: a folder view and an all-videos list, both placed in a
 * ViewPager whose tabs are mirrored by a custom TabLayout. A custom title bar in the toolbar
 * switches between a plain title row and a search row. Each keystroke in the search row is stored
 * in keyWord and pushed into whichever fragment is current. The same keyword is pushed again when
 * the page changes, so both tabs filter by one term. Sorting, back handling and the popup choice
 * depend on the current tab index and on the folder fragment's own tabIndex.
 */
package com.prisario.ffmpegtrimlib.convertmp3;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

import helper.PermissionHelper;

import popup.MediaPopupMenu;

import com.google.android.material.tabs.TabLayout;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.mediaplayer.view.commen.MyTabLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.fragment.video.FragmentSelectVideo;
import com.prisario.music.activity.fragment.video.FragmentSelectVideoOrFolder;

import dialog.ProgressDialogHelper;

import free.online.hd.video.player.R;

import theme.ThemeManager;

import style.EditTextStyler;

import java.util.ArrayList;

import loading.LoadingDialog;

import pager.PageChangeListener;

import selection.SelectionManager;

import adapter.TabPagerAdapter;

import utils.ViewUtils;

public class ActivitySelectVideoToMp3 extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, TextWatcher, PageChangeListener {

    private CustomToolbarLayout mCustomToolbarLayout;

    private FragmentSelectVideoOrFolder mFragmentSelectVideoFolder;
    private FragmentSelectVideo mFragmentSelectVideo;
    private TextView tvSelectNum;
    private MyTabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter mAdapter;
    private final static String KEY_VIDEO_SET = "KEY_VIDEO_SET";
    /**
     * Index of the selected tab, kept in step by onTabSelected; it also chooses the start page in
     * bindView.
     */
    private int mCurrentIndex = 0;
    private LinearLayout titleLayout1, titleLayout2;
    private EditText editText;
    /**
     * Shared search term; it starts empty, is given to FragmentSelectVideo when that fragment is
     * created, and is saved under "editString".
     */
    private String keyWord = "";

    /**
     * Last page seen by onPageSelected, so the keyword is only re-sent when the page really
     * changes; it starts at 0, matching the first page.
     */
    private int curPageIndex;

    @Override
    public void bindView(View view, Bundle savedInstanceState) {

        mCustomToolbarLayout = findViewById(R.id.custom_toolbar_layout);
        mCustomToolbarLayout.setupToolbar(this, null, R.drawable.vector_menu_back,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
        // The title view is inflated without a parent and then added to the toolbar at full width,
        // vertically centred and aligned to the end.
        View title = getLayoutInflater().inflate(R.layout.layout_select_media_title, null);
        ActionBar.LayoutParams layoutParams =
                new Toolbar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.END;
        mCustomToolbarLayout.getToolbar().addView(title, layoutParams);
        tvSelectNum = title.findViewById(R.id.title1_text);
        tvSelectNum.setText(R.string.lefy_menu_video_to_mp3);
        titleLayout1 = title.findViewById(R.id.layout_title1);
        titleLayout2 = title.findViewById(R.id.layout_title2);
        title.findViewById(R.id.title1_search).setOnClickListener(this);
        title.findViewById(R.id.title2_clear).setOnClickListener(this);
        title.findViewById(R.id.select_media_sort).setOnClickListener(this);

        title.findViewById(R.id.select_media_done).setOnClickListener(this);
        // The done button is wired but hidden, so this screen offers no done action.
        title.findViewById(R.id.select_media_done).setVisibility(View.GONE);
        editText = title.findViewById(R.id.title2_edittext);
        editText.addTextChangedListener(this);
        // Text is black on a light theme and white otherwise; the hint uses the same colour at
        // half alpha.
        editText.setTextColor(ThemeManager.getInstance().getCurrentTheme().isLightTheme() ? Color.BLACK : Color.WHITE);
        editText.setHintTextColor(
                ThemeManager.getInstance().getCurrentTheme().isLightTheme()
                        ? PermissionHelper.applyAlpha(0.5f, Color.BLACK)
                        : PermissionHelper.applyAlpha(0.5f, Color.WHITE));
        editText.setHighlightColor(ThemeManager.getInstance().getCurrentTheme().getAccentColor());
        //设置导航栏与viewPager

        tabLayout = (MyTabLayout) findViewById(R.id.tab_layout);
        tabLayout.setSelectedTabIndicator(R.drawable.tab_indicator_drawable);
        viewPager = (ViewPager) findViewById(R.id.select_media_view_pager);
        ArrayList<Fragment> fragmentList = new ArrayList<>(1);

        // The folder fragment goes first and the all-videos fragment second, so index 0 means
        // folders everywhere in this class.
        mFragmentSelectVideoFolder = FragmentSelectVideoOrFolder.newInstance(null);
        mFragmentSelectVideo = FragmentSelectVideo.newInstance(null, null, keyWord);

        fragmentList.add(mFragmentSelectVideoFolder);
        fragmentList.add(mFragmentSelectVideo);
        ArrayList<String> titles = new ArrayList<>(1);
        titles.add(getString(R.string.folder_video));
        titles.add(getString(R.string.all_video));
        mAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragmentList, titles);
        viewPager.b(this);
        viewPager.setAdapter(mAdapter);
        viewPager.setCurrentItem(mCurrentIndex);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(this);

    }

    /**
     * Looks the page up by the tag the adapter gives for this pager id and current position. Any
     * exception is printed and null is returned, and then searchMatching does nothing.
     */
    public Fragment getCurrentFragment() {
        Fragment result = null;
        try {
            result = getSupportFragmentManager().findFragmentByTag(mAdapter.getItemTag(viewPager.getId(), viewPager.getCurrentItem()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public boolean interceptBeforeSetContentView(Bundle savedInstanceState) {
        return super.interceptBeforeSetContentView(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_select_layout;
    }

    /**
     * Starts this screen with an explicit intent and no extras.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, ActivitySelectVideoToMp3.class);
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the selection held by the SelectionManager singleton, so a selection made here
        // does not carry over to the next screen that reads it.
        SelectionManager.getInstance().selectedItems.clear();
    }

    // 显示进度窗
    private void showProgressDialog() {
        LoadingDialog.show(this, getString(R.string.common_waiting));
    }

    // 隐藏进度窗
    private void dismissProgressDialog() {
        ProgressDialogHelper.dismiss();
    }

    /**
     * Returns true and consumes the back press only when the folder tab is shown and the folder
     * fragment is on its inner page 1, which it switches back to page 0. Otherwise it returns
     * false and leaves the press unhandled here.
     */
    @Override
    public boolean onHandleBackPressed() {
        if (mCurrentIndex == 0) {
            if (mFragmentSelectVideoFolder.tabIndex == 1) {
                if (mFragmentSelectVideoFolder.tabIndex == 1) {
                    mFragmentSelectVideoFolder.switchFragment(0, null);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPageSelected(final int currentIndex) {
        // Example: the user types "cat" on the folder tab and then swipes to page 1. The index
        // differs from curPageIndex (0), so the all-videos fragment also gets "cat", and
        // curPageIndex becomes 1.
        if (currentIndex != curPageIndex) {
            searchMatching(keyWord);
            curPageIndex = currentIndex;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab arg0) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        mCurrentIndex = tab.getPosition();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab arg0) {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // Swaps the plain title for the search row, makes the field focusable, opens the
            // keyboard and tints the cursor with the theme accent.
            case R.id.title1_search:
                titleLayout1.setVisibility(View.GONE);
                titleLayout2.setVisibility(View.VISIBLE);
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                ViewUtils.showSoftInput(editText, this);
                EditTextStyler.setCursorColor(editText, ThemeManager.getInstance().getCurrentTheme().getAccentColor());
                break;

            case R.id.select_media_sort:
                // Popup mode 3 is used only on the folder tab while the folder fragment shows page
                // 0; every other case uses mode 4.
                if (mCurrentIndex == 0 && mFragmentSelectVideoFolder.tabIndex == 0) {
                    new MediaPopupMenu(this, true, 3).show(v);
                } else {
                    new MediaPopupMenu(this, true, 4).show(v);
                }
                break;

            // With text present, one tap only clears it and keeps the search row; a second tap, on
            // empty text, returns to the plain title. Example: "cat", then tap: the text becomes
            // "" and the search row stays; tap again: the title row comes back.
            case R.id.title2_clear:
                if (editText.getText().toString().trim().isEmpty()) {
                    titleLayout2.setVisibility(View.GONE);
                    titleLayout1.setVisibility(View.VISIBLE);
                }
                editText.clearFocus();
                ViewUtils.hideSoftInput(editText, this);
                // Setting empty text fires onTextChanged, which resets keyWord to "" and pushes it
                // to the current fragment.
                editText.setText("");
                break;

            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s != null) {
            // Runs on every change, including the programmatic clear above, so the filter follows
            // the field character by character.
            keyWord = s.toString();
            searchMatching(keyWord);
        }
    }

    private void searchMatching(String s) {
        // Dispatches by fragment type because the two fragment classes have separate setKeyword
        // methods.
        if (getCurrentFragment() instanceof FragmentSelectVideoOrFolder) {
            ((FragmentSelectVideoOrFolder) getCurrentFragment()).setKeyword(s);
        } else if (getCurrentFragment() instanceof FragmentSelectVideo) {
            ((FragmentSelectVideo) getCurrentFragment()).setKeyword(s);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putString("editString", keyWord);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Reads the saved keyword, defaulting to empty. When it is non-empty, the search row
            // is shown; the null checks guard against the title views not being bound yet.
            keyWord = savedInstanceState.getString("editString", "");

            if (!TextUtils.isEmpty(keyWord)) {
                if (titleLayout1 != null)
                    titleLayout1.setVisibility(View.GONE);
                if (titleLayout2 != null)
                    titleLayout2.setVisibility(View.VISIBLE);
            }
        }
    }

}
