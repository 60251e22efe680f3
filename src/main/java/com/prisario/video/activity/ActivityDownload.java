/*
 * Hosts the download screen: a pager with an in-progress tab (index 0) and a finished tab (index
 * 1), a tab indicator, and a music or video mini-controller. Selection mode is driven by events. A
 * DownloadStateEvent turns it on or off, locks paging and resets the title and menu, while
 * SelectAllEvent keeps the check icon in step with the fragments. The selected items live in the
 * DatabaseHelper singleton, which this activity reads for counts and deletes and clears in
 * onDestroy. currentTabIndex works out the tab by finding the pager's current fragment by its tag
 * instead of using the position.
 */
package com.prisario.video.activity;

import adapter.DownloadPagerAdapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import app.fragment.MusicControlFragment;
import app.online.video.VideoToAudioFragment;
import com.prisario.video.dialog.DialogDeleteDownloadTask;
import com.prisario.music.view.RtlViewPager;
import com.prisario.video.fragment.FragmentDownloadFinished;
import com.prisario.video.fragment.FragmentDownloadProgress;
import com.prisario.video.view.CustomMagicIndicator;

import app.util.AppContext;
import util.ViewUtils;

import utils.ArgumentHelper;

import events.DeleteTaskEvent;
import events.SelectAllEvent;
import events.DownloadStateEvent;

import downloads.DownloadStore;

import bus.Subscribe;

import app.holder.SourceHolder;
import androidx.fragment.app.FragmentTransaction;

import free.online.hd.video.player.R;

import indicator.TabNavigator;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import toolbar.ToolbarListener;

import dispatch.EventDispatcher;

import pager.IndicatorPageChangeListener;

import app.audio.AudioController;

import popup.DownloadMorePopup;

import repository.DownloadRepository;

import download.DatabaseHelper;
import app.ui.list.SelectionListener;

import theme.Theme;
import theme.ThemeManager;

import skinutil.CheckBoxSkinHelper;

import tabs.DownloadTabAdapter;

import task.DownloadQuery;

public class ActivityDownload extends BaseActivity implements View.OnClickListener, SelectionListener {
    public static final int DEFAULT_STATE = 0;
    public CustomToolbarLayout toolbarLayout;
    public CustomMagicIndicator magicIndicator;
    public RtlViewPager viewPager;
    public boolean showProgress;
    public boolean autoDownload;
    public DownloadPagerAdapter pagerAdapter;
    public boolean inSelectionMode;
    public int selectionType;
    public boolean allSelected;

    /**
     * autoDownload is always sent as true; only the starting tab depends on the caller.
     */
    public static void launch(BaseActivity activity, boolean showProgress) {
        Intent intent = new Intent(activity, ActivityDownload.class);
        intent.putExtra("isProgress", showProgress);
        intent.putExtra("autoDownload", true);
        activity.startActivity(intent);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_video_download;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        // When an extra is missing, both flags default to true, so the screen opens on the
        // progress tab with auto download on.
        if (getIntent() != null) {
            showProgress = getIntent().getBooleanExtra("isProgress", true);
            autoDownload = getIntent().getBooleanExtra("autoDownload", true);
        }
        toolbarLayout = findViewById(R.id.custom_toolbar_layout);
        toolbarLayout.setup(this, getResources().getString(R.string.download), R.drawable.vector_menu_back, new ToolbarListener(this, 7));
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.viewpager);
        ArrayList<Fragment> fragmentList = new ArrayList<>(1);
        Fragment progressFragment = new FragmentDownloadProgress();
        Bundle arguments = new Bundle();
        // Only the progress fragment gets the autoDownload flag; the finished fragment is built
        // with no arguments.
        arguments.putBoolean("autoDownload", autoDownload);
        progressFragment.setArguments(arguments);
        fragmentList.add(progressFragment);
        fragmentList.add(new FragmentDownloadFinished());
        ArrayList<String> titleList = new ArrayList<>(2);
        titleList.add(getString(R.string.video_tab_progress));
        titleList.add(getString(R.string.video_tab_finished));
        pagerAdapter = new DownloadPagerAdapter(getSupportFragmentManager(), fragmentList, titleList);
        viewPager.setAdapter(pagerAdapter);
        // The list order fixes index 0 as progress and 1 as finished, which currentTabIndex and
        // the popup modes rely on.
        viewPager.setCurrentItem(showProgress ? 0 : 1);
        initMagicIndicator(magicIndicator);
        // After a recreation the FragmentManager restores the two controller fragments, so they
        // are placed only on first creation. commitAllowingStateLoss keeps the commit from
        // throwing if the state has already been saved.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.music_controller_container, new MusicControlFragment(), MusicControlFragment.class.getName());
            transaction.replace(R.id.video_controller_container, new VideoToAudioFragment(), VideoToAudioFragment.class.getName());
            transaction.commitAllowingStateLoss();
        }
        // Sets the controller visibility once from the current display; later changes come in
        // through the subscribed method.
        onMediaDisplayChanged(SourceHolder.create(AudioController.getInstance().getDisplay()));
        // Registers this activity so that changes to the selection count call
        // onSelectionCountChanged and refresh the title.
        DatabaseHelper.getInstance().setSelectionListener(this);
    }

    private void initMagicIndicator(CustomMagicIndicator magicIndicator) {
        Theme theme = ThemeManager.getInstance().getCurrentTheme();
        // A 50dp corner radius rounds the indicator background into a pill.
        int radius = ViewUtils.dpToPx(AppContext.getInstance().getApplication(), 50.0F);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(radius);
        if (theme.isLightTheme()) {
            background.setColor(Color.WHITE);
        } else {
            // Dark themes get a translucent white fill instead of solid white.
            background.setColor(getResources().getColor(R.color.white_10));
        }
        magicIndicator.setBackground(background);
        TabNavigator navigator = new TabNavigator(this);
        navigator.setAdjustMode(true);
        navigator.setAdapter(new DownloadTabAdapter(this, 0));
        magicIndicator.setNavigator(navigator);
        // The listener passes pager scrolls and page changes to the indicator so the tab highlight
        // follows swipes.
        viewPager.addOnPageChangeListener(new IndicatorPageChangeListener(magicIndicator));
    }

    @Override
    public final void onSelectionCountChanged(int selectedCount) {
        // The title shows the count only while in selection mode; otherwise updateTitle restores
        // the plain title.
        updateTitle(selectedCount, inSelectionMode);
    }

    @Override
    public final boolean applyTheme(Theme theme, Object tag, View view) {
        // Returning true tells the theme manager the tag was handled here; any other tag goes to
        // the base class.
        if ("activityBackgroundColor".equals(tag)) {
            // 0xfffafafa is an opaque light grey used in light themes; dark themes use the theme's
            // own background drawable.
            view.setBackground(theme.isLightTheme() ? new ColorDrawable(0xfffafafa) : theme.getBackgroundDrawable());
            return true;
        } else if ("videoCheckBox".equals(tag)) {
            CheckBoxSkinHelper.applyCheckBoxTag(theme, tag, view);
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.iv_delete) {
            if (currentTabIndex() == 0) {
                // The progress tab deletes at once by posting the live selection list itself. The
                // finished tab instead copies its list into ArgumentHelper under "deleteTask" and
                // lets the dialog confirm. An empty selection only shows a toast in either tab.
                ArrayList progressItems = DatabaseHelper.getInstance().progressSelection;
                if (ViewUtils.isEmpty(progressItems)) {
                    ViewUtils.showToast(this, R.string.select_videos_is_blank);
                    return;
                }
                DeleteTaskEvent event = new DeleteTaskEvent();
                event.files = progressItems;
                EventDispatcher.getInstance().post(event);
            } else {
                ArrayList finishedItems = DatabaseHelper.getInstance().finishedSelection;
                if (ViewUtils.isEmpty(finishedItems)) {
                    ViewUtils.showToast(this, R.string.select_videos_is_blank);
                    return;
                }
                ArgumentHelper.put(new ArrayList<>(finishedItems), "deleteTask");
                new DialogDeleteDownloadTask().show(getSupportFragmentManager(), null);
            }
        } else if (vId == R.id.multi_icon) {
            // invalidateOptionsMenu rebuilds the menu, and onCreateOptionsMenu then sets the check
            // icon's selected state from allSelected.
            allSelected = !allSelected;
            invalidateOptionsMenu();
            SelectAllEvent event = new SelectAllEvent();
            event.selected = allSelected;
            event.type = selectionType;
            // fromUser marks the event as this screen's own, so onCustomEvent ignores the
            // echo.
            event.fromUser = true;
            EventDispatcher.getInstance().post(event);
        } else if (vId == R.id.main_title_image_more) {
            int cnt;
            if (currentTabIndex() == 0) {
                // In the progress tab the count comes from a repository query, and a null result
                // counts as zero; in the finished tab it is the size of the stored finished list.
                Object data = DownloadRepository.getInstance().query(new DownloadQuery(1)).data;
                cnt = (data != null ? (List) data : new ArrayList<>()).size();
            } else {
                cnt = ViewUtils.sizeOf(DownloadStore.getFinishedList());
            }
            if (cnt == 0) {
                ViewUtils.showToast(this, R.string.video_download_no_video);
                return;
            }
            // The popup gets mode 6 for the progress tab and 5 for the finished tab.
            if (currentTabIndex() == 0) {
                new DownloadMorePopup(this, true, 6).show(v);
            } else {
                new DownloadMorePopup(this, true, 5).show(v);
            }
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_download_title, menu);
        // The more item shows only outside selection mode, while delete and check show only inside
        // it. Every action view routes its clicks to onClick.
        menu.findItem(R.id.menu_more).setVisible(!inSelectionMode);
        View moreImage = menu.findItem(R.id.menu_more).getActionView().findViewById(R.id.main_title_image_more);
        moreImage.setOnClickListener(this);
        ThemeManager.getInstance().applyTheme(moreImage);

        menu.findItem(R.id.menu_delete).setVisible(inSelectionMode);
        View delImage = menu.findItem(R.id.menu_delete).getActionView().findViewById(R.id.iv_delete);
        delImage.setOnClickListener(this);
        ThemeManager.getInstance().applyTheme(delImage);

        menu.findItem(R.id.menu_check).setVisible(inSelectionMode);
        ImageView checkView = menu.findItem(R.id.menu_check).getActionView().findViewById(R.id.multi_icon);
        checkView.setOnClickListener(this);
        checkView.setSelected(allSelected);
        ThemeManager.getInstance().applyThemeForContext(checkView, this);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final void onCustomEvent(Object eventData) {
        if (eventData instanceof DownloadStateEvent) {
            DownloadStateEvent bean = (DownloadStateEvent) eventData;
            // Entering selection mode disables swiping on both the pager and the indicator, so the
            // selection stays on one tab until the mode is left.
            inSelectionMode = bean.selected;
            viewPager.setEnableScroll(!inSelectionMode);
            magicIndicator.setEnableScroll(!inSelectionMode);
            selectionType = bean.type;
            // Type 1 takes its count from the finished selection; any other type uses the progress
            // selection.
            if (selectionType == 1) {
                updateTitle(ViewUtils.sizeOf(DatabaseHelper.getInstance().finishedSelection), inSelectionMode);
            } else {
                updateTitle(ViewUtils.sizeOf(DatabaseHelper.getInstance().progressSelection), inSelectionMode);
            }
            invalidateOptionsMenu();
        } else if (eventData instanceof SelectAllEvent) {
            SelectAllEvent bean = (SelectAllEvent) eventData;
            // The state is applied only when the event's type matches the visible tab and the
            // event did not come from this screen's own toggle.
            if (bean.type == currentTabIndex() && !bean.fromUser) {
                allSelected = bean.selected;
                invalidateOptionsMenu();
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        DatabaseHelper helper = DatabaseHelper.getInstance();
        // Clears all three shared lists and then drops the singleton, so the next screen starts
        // with no leftover selection.
        helper.finishedSelection.clear();
        helper.progressSelection.clear();
        helper.cachedItems.clear();
        DatabaseHelper.instance = null;
    }

    @Override
    public final boolean onHandleBackPressed() {
        // Returning true consumes the back press. The posted event carries selected false, which
        // onCustomEvent handles by leaving selection mode.
        if (inSelectionMode) {
            EventDispatcher.getInstance().post(DownloadStateEvent.create(selectionType, false));
            return true;
        }
        return false;
    }

    @Subscribe
    public void onMediaDisplayChanged(SourceHolder event) {
        switch (event.getSource().getDisplayType()) {
            // Display type 4 shows the music controller and type 3 the video controller; any other
            // type hides both.
            case 4:
                findViewById(R.id.music_controller_container).setVisibility(View.VISIBLE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
            case 3:
                findViewById(R.id.music_controller_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.VISIBLE);
                break;
            default:
                findViewById(R.id.music_controller_container).setVisibility(View.GONE);
                findViewById(R.id.video_controller_container).setVisibility(View.GONE);
                break;
        }
    }

    public final void updateTitle(int selectedCount, boolean inSelectionMode) {
        if (inSelectionMode) {
            // Selection mode puts the count in the title and shows a close icon as navigation;
            // otherwise the plain title and back icon return.
            toolbarLayout.setTitle(getResources().getString(R.string.select_medias, selectedCount));
            toolbarLayout.getToolbar().setNavigationIcon(R.drawable.vector_video_dialog_close);
        } else {
            toolbarLayout.setTitle(getResources().getString(R.string.download));
            toolbarLayout.getToolbar().setNavigationIcon(R.drawable.vector_back);
        }
    }

    public final int currentTabIndex() {
        int id = viewPager.getId();
        long position = viewPager.getCurrentItem();
        String tag;
        try {
            // The tag is the one FragmentPagerAdapter gives to the fragments it adds. If the
            // reflective lookup or call throws, the same form is built by hand, for example
            // "android:switcher:<pager id>:0" for position 0.
            Method method = FragmentPagerAdapter.class.getDeclaredMethod("makeFragmentName", Integer.class, Long.class);
            method.setAccessible(true);
            tag = (String) method.invoke(FragmentPagerAdapter.class, id, position);
        } catch (Exception e) {
            tag = "android:switcher:" + id + ":" + position;
        }
        // Only a FragmentDownloadProgress gives 0. Any other fragment, or none found for the tag,
        // gives 1.
        return getSupportFragmentManager().findFragmentByTag(tag) instanceof FragmentDownloadProgress ? 0 : 1;
    }
}
