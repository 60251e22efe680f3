/*
 * Hosts the local video screen: a ViewPager with a folder page and a video list page, a
 * MagicIndicator tab strip fed the pager callbacks, a pull-to-refresh layout and a banner asking
 * for media permission. A refresh, from the RefreshEvent handler or on first start, shows the
 * spinner and calls q(), which sets refreshing and starts a MediaStoreSync scan. onCustomEvent
 * hides the spinner when a finished ScanEvent arrives and no scan is still running. PressEvents
 * from the pages decide whether pull-to-refresh may take touches, and onPageSelected reapplies
 * that per page.
 */
package com.prisario.music.activity.fragment.video;

import af.PermissionUtil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import b9.ClickAction;
import b9.MoreMenu;

import com.bumptech.glide.c_2;
import com.prisario.mediaplayer.view.commen.AppWallView;
import com.prisario.mediaplayer.view.commen.CustomSwipeRefreshLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.video.SearchVideoActivity;
import com.lb.library.AndroidUtil;

import fc.DialogConfig;
import fc.DialogManager;

import fe.a_2;

import free.online.hd.video.player.R;

import g5.Theme;
import g5.ThemeManager;

import g7.ScanEvent;

import gc.ThreadPool;

import h8.Preferences;

import hb.TabAdapter;

import java.util.ArrayList;

import k9.AudioPermissionState;
import k9.RefreshEvent;
import k9.PressEvent;

import n2.AppPreferences;

import nc.GuideDialog;

import net.lucode.hackware.magicindicator.MagicIndicator;

import oc.CancelClickListener;

import p6.SyncTask;
import p6.MediaStoreSync;

import s7.RefreshTask;

import t1.j_2;

import t8.MxBehavior;

import x1.i_2;

import xc.h;

import z.g_2;

import z8.TabPagerAdapter;

import zb.AppContext;
import zb.ViewUtils;

// 视频本地路径
public class FragmentLocalVideo extends BaseFragment implements View.OnClickListener, i_2, j_2 {
    public MagicIndicator magicIndicator;
    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    public int currentPage = 0;
    /**
     * Set by q() and cleared in onCustomEvent once the scan ends, so finished scans that this
     * fragment did not start leave the spinner alone.
     */
    public boolean refreshing = false;
    /**
     * Last press state reported while the folder page was current; onPageSelected reapplies it
     * whenever a page other than 1 is shown.
     */
    public boolean swipeEnabled = true;
    public TextView tipMessage;
    public AppWallView appWallView;
    public CustomSwipeRefreshLayout swipeRefreshLayout;
    public View permissionTipView;

    @Override
    public final int getLayoutResId() {
        return R.layout.video_fragment_local_video;
    }

    @Override
    public final void initViews(View rootView, LayoutInflater inflater, Bundle savedInstanceState) {
        // 设置状态栏高度
        ViewUtils.applyStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        rootView.findViewById(R.id.main_title_text).setVisibility(View.GONE);
        rootView.findViewById(R.id.ll_icon).setVisibility(View.VISIBLE);
        tipMessage = rootView.findViewById(R.id.msg);
        rootView.findViewById(R.id.allow).setOnClickListener(this);
        permissionTipView = rootView.findViewById(R.id.permission_tip_view);
        // The banner shows when PermissionUtil.shouldShowPermissionTip is true, and
        // onPermissionChanged updates it later.
        boolean allowAll = PermissionUtil.shouldShowPermissionTip(activity);
        permissionTipView.setVisibility(allowAll ? View.VISIBLE : View.GONE);
        // Called after tipMessage is found, because updatePermissionTip returns early while it is
        // null.
        updatePermissionTip();
        rootView.findViewById(R.id.main_title_image_search).setOnClickListener(this);
        rootView.findViewById(R.id.main_title_image_more).setOnClickListener(this);
        appWallView = rootView.findViewById(R.id.main_title_gift);
        swipeRefreshLayout = rootView.findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // 设置下拉刷新指示器的起止位置
        SwipeRefreshLayout refreshLayout = swipeRefreshLayout;
        int startOffset = ViewUtils.dpToPx(activity, 0);
        int endOffset = ViewUtils.dpToPx(activity, 80);
        refreshLayout.D = true;
        refreshLayout.J = startOffset;
        refreshLayout.K = endOffset;
        refreshLayout.U = true;
        refreshLayout.f();
        refreshLayout.f = false;
        magicIndicator = rootView.findViewById(R.id.magic_indicator);
        // Page order matters. Index 0 is the folder page, which onCustomEvent and onActivityResult
        // test with instanceof, and index 1 is the video list, for which onPageSelected enables
        // pull-to-refresh.
        ArrayList fragments = new ArrayList(2);
        fragments.add(new FragmentVideoFolder());
        fragments.add(FragmentVideo.newInstance(c_2.p(activity, 1), false));
        viewPager = rootView.findViewById(R.id.pager);
        // No titles are given to the pager adapter; the tab strip comes from the navigator set on
        // the indicator below.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, null);
        viewPager.setAdapter(pagerAdapter);
        viewPager.b(this);
        magicIndicator.setBackground(createIndicatorBackground());
        a_2 commonNavigator = new a_2(activity);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new TabAdapter(this, 1));
        magicIndicator.setNavigator(commonNavigator);
        // The first-start flag defaults to true and is cleared in onCustomEvent once a ScanEvent
        // reports finished. Until then, each time the view is built it shows the spinner and
        // queues a SyncTask on the thread pool.
        if (Preferences.getInstance().getBoolean("preference_first_start", true)) {
            clickToRefresh(new RefreshEvent());
            MediaStoreSync mediaStoreSync = MediaStoreSync.getInstance();
            ThreadPool.getExecutor().execute(new SyncTask(0, mediaStoreSync, true));
        }
    }

    /**
     * Finds the page on screen by the tag the pager adapter gives it. Any failure is printed and
     * yields null, which the instanceof checks in callers treat as no match.
     */
    public final Fragment getCurrentFragment() {
        try {
            return getChildFragmentManager().findFragmentByTag(pagerAdapter.getFragmentTag(viewPager.getId(), viewPager.getCurrentItem()));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Rounded 26dp background for the tab strip: opaque white (-1) on light themes and the
     * white_10 colour otherwise. It is recreated on a theme change because the colour is fixed at
     * creation.
     */
    public final GradientDrawable createIndicatorBackground() {
        Theme theme = ThemeManager.getInstance().getTheme();
        int dpToPx = ViewUtils.dpToPx(AppContext.getInstance().getContext(), 26);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius((float) dpToPx);
        if (theme.isLight()) {
            gradientDrawable.setColor(-1);
        } else {
            gradientDrawable.setColor(getResources().getColor(R.color.white_10));
        }
        return gradientDrawable;
    }

    /**
     * The banner text is allowTip with videoTip substituted, and only the first occurrence of
     * videoTip is coloured. For example, a 9-character videoTip starting at index 6 gets the span
     * from 6 to 15, end exclusive.
     */
    public final void updatePermissionTip() {
        if (tipMessage == null) {
            return;
        }
        String allowTip = getResources().getString(R.string.video_allow_permission_for_all_tip);
        String videoTip = getResources().getString(R.string.video_all_video_tip);
        String text = String.format(allowTip, videoTip);
        SpannableString spannable = new SpannableString(text);
        int start = text.indexOf(videoTip);
        int end = start + videoTip.length();
        // The primary colour is read on each call, which is why onThemeChanged calls this method
        // again.
        int primaryColor = AppPreferences.getPrimaryColor();
        spannable.setSpan(new ForegroundColorSpan(primaryColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipMessage.setText(spannable);
    }

    @h
    public void clickToRefresh(RefreshEvent refreshEvent) {
        // The spinner is shown before q(), so it appears even though this refresh did not come
        // from a pull.
        swipeRefreshLayout.setRefreshing(true);
        q();
    }

    /**
     * Two tags get light or dark backgrounds and return true. tButton gets a 12dp accent selector
     * with white_10 as its other colour, yet returns false, the same result as an unrecognised
     * tag.
     */
    @Override
    public final boolean interpretTag(Theme theme, Object tag, View view) {
        if ("top_view".equals(tag)) {
            if (theme.isLight()) {
                view.setBackgroundColor(0xffefefef);
            } else {
                view.setBackgroundColor(0x1AFFFFFF);
            }
            return true;
        } else if ("top_view_parent".equals(tag)) {
            if (theme.isLight()) {
                view.setBackgroundColor(0xffffffff);
            } else {
                view.setBackgroundColor(0x00000000);
            }
            return true;
        } else if ("tButton".equals(tag)) {
            int accent = theme.getAccentColor();
            int pressed = getResources().getColor(R.color.white_10);
            int corner = ViewUtils.dpToPx(activity, 12);
            view.setBackground(ViewUtils.createSelectorBackground(corner, accent, pressed));
        }

        return false;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 42 is passed on only while the folder page is on screen; the lookup runs twice,
        // once for the check and once for the call.
        if (requestCode == 42 && getCurrentFragment() instanceof FragmentVideoFolder) {
            getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.allow: {
                Activity activity = this.activity;
                // Below Android 14 (API 34) the allow button does nothing, and the same holds when
                // no required permissions are returned.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) break;
                String[] permissions = PermissionUtil.getRequiredPermissions();
                if (permissions == null) break;
                boolean requirePermission = false;
                // If g_2.d is true for any permission, g_2.c is called with all of them and
                // request code 10001, and no guide dialog is shown; otherwise the dialog below is
                // built and shown.
                for (String permission : permissions) {
                    if (g_2.d(activity, permission)) {
                        requirePermission = true;
                        break;
                    }
                }
                if (requirePermission) {
                    g_2.c(activity, permissions, 10001);
                    return;
                }

                GuideDialog dialog = new GuideDialog(activity, 0);
                DialogConfig config = new DialogConfig();
                config.view = activity.getLayoutInflater().inflate(R.layout.common_layout_visual_guide_dialog, null);
                TextView title = config.view.findViewById(R.id.dialog_title);
                TextView message = config.view.findViewById(R.id.dialog_message);
                TextView tip1 = config.view.findViewById(R.id.dialog_tip_1);
                TextView tip2 = config.view.findViewById(R.id.dialog_tip_2);
                TextView tip3 = config.view.findViewById(R.id.dialog_tip_3);
                TextView tip4 = config.view.findViewById(R.id.dialog_tip_4);
                TextView positiveButton = config.view.findViewById(R.id.dialog_positive_button);
                positiveButton.setOnClickListener(new ClickAction(dialog, 4));
                TextView negativeButton = config.view.findViewById(R.id.dialog_negative_button);
                negativeButton.setOnClickListener(new CancelClickListener(0));
                config.width = -10;
                config.height = -2;
                config.cancelable = true;
                config.canceledOnTouchOutside = true;
                config.dimAmount = 0.5f;
                // This 4dp white background is replaced below by a 12dp one chosen by the theme.
                config.background = ViewUtils.createBackground(ViewUtils.dpToPx(activity, 4), Color.WHITE);
                // Immersive settings are copied only when the host is a BaseActivity.
                if (activity instanceof BaseActivity) {
                    config.immersive = true;
                    config.immersiveNavigation = ((BaseActivity) activity).isImmersiveNavigationBar();
                }
                if (ThemeManager.getInstance().getTheme().isDark()) {
                    config.background = ViewUtils.createBackground(ViewUtils.dpToPx(activity, 12), 0xff222222);
                } else {
                    config.background = ViewUtils.createBackground(ViewUtils.dpToPx(activity, 12), Color.WHITE);
                }
                title.setText(R.string.video_permission_guide_title);
                title.setTextColor(ThemeManager.getInstance().getTheme().isDark() ? Color.WHITE : Color.BLACK);
                Context context = message.getContext();
                // The message repeats the banner text but without the coloured span.
                message.setText(context.getString(
                        R.string.video_allow_permission_for_all_tip,
                        context.getString(R.string.video_all_video_tip)
                ));
                message.setTextColor(ThemeManager.getInstance().getTheme().isDark() ? Color.WHITE : Color.BLACK);
                tip1.setText(R.string.video_permission_guide_msg1);
                tip2.setText(R.string.video_permission_guide_msg2);
                tip3.setText(R.string.video_permission_guide_msg3);
                tip4.setText(R.string.video_permission_guide_msg4);
                tip1.setTextColor(ThemeManager.getInstance().getTheme().isDark() ? Color.WHITE : Color.BLACK);
                tip2.setTextColor(ThemeManager.getInstance().getTheme().isDark() ? Color.WHITE : Color.BLACK);
                tip3.setTextColor(ThemeManager.getInstance().getTheme().isDark() ? Color.WHITE : Color.BLACK);
                tip4.setTextColor(ThemeManager.getInstance().getTheme().isDark() ? Color.WHITE : Color.BLACK);
                positiveButton.setText(R.string.video_open);
                // Both buttons get a selector with 10000f as the first argument, the position
                // where interpretTag passes a corner size.
                positiveButton.setBackground(ViewUtils.createSelectorBackground(10000f, ThemeManager.getInstance().getTheme().getAccentColor(), 0x33ffffff));
                negativeButton.setTextColor(ThemeManager.getInstance().getTheme().isDark() ? Color.WHITE : Color.BLACK);
                negativeButton.setText(R.string.cancel);
                negativeButton.setBackground(ViewUtils.createSelectorBackground(10000f, ThemeManager.getInstance().getTheme().isDark() ? 0x1affffff : 0x1A000000, 0x0D000000));
                DialogManager.show(activity, config);
                break;
            }
            case R.id.main_title_image_search:
                AndroidUtil.start(activity, SearchVideoActivity.class);
                break;
            case R.id.main_title_image_more:
                // The menu is built with currentPage, so it matches the page on screen when the
                // button is pressed.
                MoreMenu moreMenu = new MoreMenu((BaseActivity) activity, currentPage);
                moreMenu.show(v);
                break;
            default:
                break;
        }
    }

    /**
     * Marks this fragment as having started a scan so onCustomEvent may stop the spinner; the scan
     * itself is left to MediaStoreSync.
     */
    @Override
    public final void q() {
        refreshing = true;
        MediaStoreSync.getInstance().scan();
    }

    @Override
    public final void onCustomEvent(Object data) {
        // A press changes swipeEnabled only while the folder page is current, but the layout's
        // touch handling is updated on any page.
        if (data instanceof PressEvent) {
            PressEvent pressEvent = (PressEvent) data;
            if (getCurrentFragment() instanceof FragmentVideoFolder) {
                swipeEnabled = !pressEvent.pressed;
            }
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.requestDisallowInterceptTouchEvent(pressEvent.pressed);
                swipeRefreshLayout.setisPressRecyclerThumb(pressEvent.pressed);
                if (!swipeRefreshLayout.f) {
                    swipeRefreshLayout.setEnabled(!pressEvent.pressed);
                }
            }
        } else if (data instanceof ScanEvent) {
            ScanEvent scanEvent = (ScanEvent) data;
            // Any finished scan clears the first-start flag, even one this fragment did not start.
            if (scanEvent.isFinished()) {
                Preferences.getInstance().putBoolean("preference_first_start", false);
            }
            // The spinner stops only when no scan is still running, the event is finished and this
            // fragment started a refresh, so overlapping scans keep it spinning until the last one
            // ends.
            if (!MediaStoreSync.getInstance().scanning.get() && scanEvent.isFinished() && refreshing) {
                swipeRefreshLayout.setRefreshing(false);
                refreshing = false;
            }
        }
    }

    @Override
    public final void onDestroyView() {
        androidx.coordinatorlayout.widget.h current = MxBehavior.current;
        super.onDestroyView();
    }

    /**
     * The three pager callbacks forward state, offset and selection to the indicator's navigator.
     * Each skips the call while the indicator or the navigator is missing.
     */
    @Override
    public final void onPageScrollStateChanged(int state) {
        if (magicIndicator != null) {
            de.a_2 navigator = magicIndicator.c;
            if (navigator != null && ((a_2) navigator).i != null) {
                ((a_2) navigator).j.g = state;
            }
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (magicIndicator != null) {
            de.a_2 navigator = magicIndicator.c;
            if (navigator != null) {
                ((a_2) navigator).b(positionOffset, position);
            }
        }
    }

    @Override
    public final void onPageSelected(int position) {
        if (currentPage != position) {
            currentPage = position;
        }
        MagicIndicator magicIndicator = this.magicIndicator;
        if (magicIndicator != null) {
            de.a_2 navigator = magicIndicator.c;
            if (navigator != null) {
                ((a_2) navigator).c(position);
            }
        }
        // Page 1 enables pull-to-refresh and clears any press state, while other pages restore
        // swipeEnabled. Example: a press on the folder page sets swipeEnabled false, moving to
        // page 1 enables refresh, and going back to page 0 disables it again until a release
        // arrives.
        if (currentPage == 1) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setEnabled(true);
                swipeRefreshLayout.setisPressRecyclerThumb(false);
                swipeRefreshLayout.requestDisallowInterceptTouchEvent(false);
            }
        } else if (swipeRefreshLayout != null) {
            boolean swipeEnabled = this.swipeEnabled;
            swipeRefreshLayout.setEnabled(swipeEnabled);
            swipeRefreshLayout.setisPressRecyclerThumb(!swipeEnabled);
            swipeRefreshLayout.requestDisallowInterceptTouchEvent(!swipeEnabled);
        }
    }

    @h
    public void onPermissionChanged(AudioPermissionState event) {
        // The banner follows the grant state, and a scan starts either way. refreshing is not set,
        // so the end of this scan does not stop a spinner.
        permissionTipView.setVisibility(event.granted ? View.GONE : View.VISIBLE);
        MediaStoreSync.getInstance().scan();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (appWallView != null) {
            // RefreshTask is posted 300 ms after each resume, and only when the app wall view was
            // found.
            appWallView.postDelayed(new RefreshTask(this, 23), 300L);
        }
    }

    @Override
    public final void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        if (magicIndicator != null) {
            // The background is recreated because its colour is chosen at creation, and the
            // navigator's adapter, when present, is notified of a change.
            magicIndicator.setBackground(createIndicatorBackground());
            ge.a_2 navigatorAdapter = ((a_2) magicIndicator.getNavigator()).i;
            if (navigatorAdapter != null) {
                navigatorAdapter.a.notifyChanged();
            }
        }
        // Run again so the coloured span takes the current primary colour.
        updatePermissionTip();
    }
}
