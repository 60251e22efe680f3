/*
 * Shows the video player's settings screen and keeps each control in step with the PlayerSettings
 * singleton, with the auto-update switch and new-version badge backed by ServiceManager instead.
 * initViews finds the views, routes their clicks to onClick, then fills switch states and option
 * labels from the stored values. onClick either flips a boolean setting and redraws its switch, or
 * opens a VideoDialogs dialog or another screen. The public update*Text and get*Options methods
 * let those dialogs refresh a label, which is found by using the stored choice as an index into a
 * string array. Toggles that change how lists are shown post MusicListChangedEvent on the EventBus
 * after saving.
 */
package com.prisario.music.activity.video;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import app.player2.VideoPlaybackController;

import com.prisario.appwall.AppWallAnimLayout;
import com.prisario.mediaplayer.view.SettingScrollView;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.lb.library.AndroidUtil;

import app.dialog.VideoDialogs;

import app.ads.util.AdManager;
import app.ads.util.ShareUtils;

import bus.EventBus;

import event.MusicListChangedEvent;

import free.online.hd.video.player.R;

import language.LanguageHelper;

import media.PlayerDialogs;
import app.media.PlayerSettings;

import media.NetworkChecker;

import app.model.ResumeStatusChangedEvent;

import privacy.PrivacyConfig;

import theme.Theme;
import theme.ThemeManager;

import service.ServiceManager;
import update.UpdateState;

import util.AndroidVersion;
import util.ColorUtils2;
import util.ViewUtil;

import app.web.WebUtil;

/**
 * Acts as its own click listener: every row and switch registered in initViews goes through the
 * single onClick switch on view id.
 */
public class VideoSettingsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Switch images whose selected state mirrors a boolean setting; ViewUtil.setSwitchState draws
     * that state both at startup and after each toggle.
     */
    public ImageView showLastSwitch;
    public ImageView languageSwitch;
    public ImageView saveBrightnessSwitch;
    public ImageView markLastMediaSwitch;
    public ImageView scrollLastMediaSwitch;
    public ImageView rememberSubtitleSwitch;
    public ImageView rememberPlaySpeedSwitch;
    public ImageView rememberAspectRatioSwitch;
    public ImageView showSuffixSwitch;
    public ImageView doubleTapSwitch;
    public ImageView autoPlaySwitch;
    public ImageView phoneCallSwitch;
    public ImageView resumeStatusSwitch;
    public ImageView followSleepSwitch;
    public ImageView imageUpdateSwitch;
    /**
     * Visible only while the latest UpdateState from ServiceManager reports an available update;
     * see updateNewBadge.
     */
    public ImageView newBadge;
    public ImageView longPressSwitch;
    public ImageView longPressVibrateSwitch;
    private TextView screenSelectText;
    private TextView videoSizeSelectText;
    private TextView resumePlaySelectText;
    private TextView fastForwardText;
    private TextView backgroundSelectText;
    private SettingScrollView scrollView;
    /**
     * Set from the scroll view just before the language switch calls
     * LanguageHelper.changeLanguage, and read by initViews when it scrolls. It starts at 0, so a
     * fresh instance opens at the top, and a saved offset is only reapplied if initViews runs
     * again on this same instance.
     */
    private int scrollPosition = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_settings;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        initViews();
    }

    /**
     * Order matters: views are found and wired first, then labels and switch states are filled
     * from storage, and only then is the update observer attached, because it needs newBadge to
     * exist.
     */
    private void initViews() {
        ((CustomToolbarLayout) findViewById(R.id.custom_toolbar_layout)).setup(this, getString(R.string.slidingmenu_setting), R.drawable.vector_menu_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.end(VideoSettingsActivity.this);
            }
        });
        scrollView = findViewById(R.id.scroll_view);
        // Restores the offset saved before a language change; on a first open this is scrollTo(0,
        // 0).
        scrollView.scrollTo(0, scrollPosition);
        screenSelectText = findViewById(R.id.tv_settings_screen_select);
        videoSizeSelectText = findViewById(R.id.tv_settings_video_size_select);
        resumePlaySelectText = findViewById(R.id.tv_settings_resume_play_select);
        backgroundSelectText = findViewById(R.id.tv_background_select);
        newBadge = findViewById(R.id.check_new);

        findViewById(R.id.layout_settings_screen).setOnClickListener(this);
        findViewById(R.id.layout_settings_video_size).setOnClickListener(this);
        findViewById(R.id.layout_settings_display_in_playback).setOnClickListener(this);
        findViewById(R.id.layout_settings_filter_duplicate).setOnClickListener(this);
        findViewById(R.id.layout_settings_rate_of_us).setOnClickListener(this);
        findViewById(R.id.layout_privacy_policy).setOnClickListener(this);
        findViewById(R.id.layout_share).setOnClickListener(this);
        findViewById(R.id.layout_resume_play_videos).setOnClickListener(this);
        findViewById(R.id.layout_background_options).setOnClickListener(this);
        findViewById(R.id.layout_settings_hide_from_list).setOnClickListener(this);
        findViewById(R.id.layout_fast_forword_time).setOnClickListener(this);
        findViewById(R.id.layout_settings_update_check).setOnClickListener(this);
        findViewById(R.id.layout_settings_gesture_control_volume_brightness).setOnClickListener(this);

        showLastSwitch = findViewById(R.id.show_last_switch);
        languageSwitch = findViewById(R.id.image_language_switch);
        saveBrightnessSwitch = findViewById(R.id.save_brightness_switch);
        markLastMediaSwitch = findViewById(R.id.mark_last_media_switch);
        scrollLastMediaSwitch = findViewById(R.id.scroll_last_media_switch);
        rememberSubtitleSwitch = findViewById(R.id.remember_subtitle_settings_switch);
        rememberPlaySpeedSwitch = findViewById(R.id.remember_play_speed_switch);
        rememberAspectRatioSwitch = findViewById(R.id.remember_aspect_ratio_switch);
        showSuffixSwitch = findViewById(R.id.show_suffix_switch);
        doubleTapSwitch = findViewById(R.id.double_tap_switch);
        showLastSwitch.setOnClickListener(this);
        languageSwitch.setOnClickListener(this);
        saveBrightnessSwitch.setOnClickListener(this);
        markLastMediaSwitch.setOnClickListener(this);
        scrollLastMediaSwitch.setOnClickListener(this);
        rememberSubtitleSwitch.setOnClickListener(this);
        rememberPlaySpeedSwitch.setOnClickListener(this);
        rememberAspectRatioSwitch.setOnClickListener(this);
        showSuffixSwitch.setOnClickListener(this);
        doubleTapSwitch.setOnClickListener(this);
        phoneCallSwitch = findViewById(R.id.phone_call_switch);
        phoneCallSwitch.setOnClickListener(this);
        autoPlaySwitch = findViewById(R.id.auto_play_switch);
        autoPlaySwitch.setOnClickListener(this);
        resumeStatusSwitch = findViewById(R.id.resume_status_switch);
        resumeStatusSwitch.setOnClickListener(this);

        fastForwardText = findViewById(R.id.tv_settings_fastTime);

        followSleepSwitch = findViewById(R.id.follow_sleep_switch);
        followSleepSwitch.setOnClickListener(this);

        imageUpdateSwitch = findViewById(R.id.image_update_switch);
        imageUpdateSwitch.setOnClickListener(this);

        longPressSwitch = findViewById(R.id.long_press_switch);
        // The long-press speed and vibrate rows and their dividers show only when
        // AndroidVersion.isAndroidM() is true; their switches are still wired and filled while
        // hidden.
        findViewById(R.id.layout_settings_long_press_speed).setVisibility(AndroidVersion.isAndroidM() ? View.VISIBLE : View.GONE);
        findViewById(R.id.divider_long_press_speed).setVisibility(AndroidVersion.isAndroidM() ? View.VISIBLE : View.GONE);
        longPressSwitch.setOnClickListener(this);

        longPressVibrateSwitch = findViewById(R.id.long_press_vibrate_switch);
        findViewById(R.id.layout_settings_long_press_vibrate).setVisibility(AndroidVersion.isAndroidM() ? View.VISIBLE : View.GONE);
        findViewById(R.id.divider_long_press_vibrate).setVisibility(AndroidVersion.isAndroidM() ? View.VISIBLE : View.GONE);
        longPressVibrateSwitch.setOnClickListener(this);

        // true marks the initial fill, so no MusicListChangedEvent is posted for a value that has not
        // changed.
        updateVideoSizeText(true);
        // Each label uses the stored value as an index into its string array, so a stored value
        // must lie within that array's bounds. For example, a resume-play value of 2 needs at
        // least three entries in video_seting_resume_play.
        updateResumePlayText();
        updateBackgroundText();
        // The stored fast-forward time is passed straight through as an array index; this label
        // does not read the store itself.
        updateFastForwardText(PlayerSettings.getInstance().getFastForwardTime());

        // Every switch starts from the stored value, not from the layout's default selected state.
        ViewUtil.setSwitchState(showLastSwitch, PlayerSettings.getInstance().isShowLastPlay());
        ViewUtil.setSwitchState(languageSwitch, PlayerSettings.getInstance().isUseEnglish());
        ViewUtil.setSwitchState(saveBrightnessSwitch, PlayerSettings.getInstance().isRememberBrightness());
        ViewUtil.setSwitchState(markLastMediaSwitch, PlayerSettings.getInstance().isMarkLastMedia());
        ViewUtil.setSwitchState(scrollLastMediaSwitch, PlayerSettings.getInstance().isScrollLastMedia());
        ViewUtil.setSwitchState(rememberSubtitleSwitch, PlayerSettings.getInstance().isRememberSubtitle());
        ViewUtil.setSwitchState(rememberPlaySpeedSwitch, PlayerSettings.getInstance().isPlaySpeedSave());
        ViewUtil.setSwitchState(rememberAspectRatioSwitch, PlayerSettings.getInstance().isRememberAspectRatio());
        ViewUtil.setSwitchState(showSuffixSwitch, PlayerSettings.getInstance().isShowSuffix());
        ViewUtil.setSwitchState(doubleTapSwitch, PlayerSettings.getInstance().isDoubleTap());
        ViewUtil.setSwitchState(phoneCallSwitch, PlayerSettings.getInstance().isPhoneCall());
        ViewUtil.setSwitchState(autoPlaySwitch, PlayerSettings.getInstance().isAutoPlayNext());
        ViewUtil.setSwitchState(resumeStatusSwitch, PlayerSettings.getInstance().isResumeStatusOpen());
        ViewUtil.setSwitchState(followSleepSwitch, PlayerSettings.getInstance().isFollowSleep());
        // The auto-update switch reads ServiceManager rather than PlayerSettings, and its onClick
        // case writes back to ServiceManager as well.
        ViewUtil.setSwitchState(imageUpdateSwitch, ServiceManager.getInstance().isAutoUpdateEnabled());
        ViewUtil.setSwitchState(longPressSwitch, PlayerSettings.getInstance().isLongPressSpeed());
        ViewUtil.setSwitchState(longPressVibrateSwitch, PlayerSettings.getInstance().isLongPressVibrate());

        // Passes this activity as the owner, and each UpdateState delivered shows or hides the
        // badge.
        ServiceManager.getInstance().observeUpdate(this, updateState -> updateNewBadge(updateState));
    }

    private void updateNewBadge(UpdateState updateState) {
        boolean newVersion = updateState.isAvailable();
        newBadge.setVisibility(newVersion ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        if ("settingLayout".equals(tag)) {
            view.setBackgroundResource(theme.isDark() ? R.drawable.simple_setting_layout_selector_white : R.drawable.simple_setting_layout_selector_black);
            return true;
        }
        if ("Setting_Arrow_Right".equals(tag)) {
            ((ImageView) view).setImageResource(theme.isDark() ? R.drawable.video_setting_arrow_right_white : R.drawable.video_setting_arrow_right_colorful);
            return true;
        }
        if ("settingADImage".equals(tag)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(theme.isDark() ? 0xff6e6e6e : 0xffbbbbbb);
            }
            return true;
        }
        if ("selectBox".equals(tag)) {
            if (view instanceof ImageView) {
                int color = theme.isDark() ? 0xFFBDBDBD : 0xFFFFFFFF;
                // Halves only the alpha channel. For example, 0xFFBDBDBD has alpha 255, and 0.5 ×
                // 255 = 127.5 truncates to 127, giving 0x7FBDBDBD.
                int disabledColor = ColorUtils.setAlphaComponent(color, (int) (0.5f * Color.alpha(color)));
                ImageViewCompat.setImageTintList((ImageView) view, ColorUtils2.createColorStateList(color, theme.getAccentColor(), disabledColor));
            }
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first keeps items from piling up if the menu is inflated again into the same
        // Menu.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_video_settings, menu);
        // Expects the app-wall action view to hold an AppWallAnimLayout with at least two
        // children, each containing a setting_appwall_ad view.
        AppWallAnimLayout layout = ((FrameLayout) menu.findItem(R.id.menu_appwall).getActionView()).findViewById(R.id.appwall_anim_layout);
        View view1 = layout.getChildAt(0).findViewById(R.id.setting_appwall_ad);
        View view2 = layout.getChildAt(1).findViewById(R.id.setting_appwall_ad);
        // The icon is swapped only when both children hold ImageViews, so both always show the
        // same theme-matched drawable.
        if (view1 instanceof ImageView && view2 instanceof ImageView) {
            boolean dark = ThemeManager.getInstance().getTheme().isDark();
            int id = dark ? R.drawable.item_ad_white : R.drawable.item_ad;
            ((ImageView) view1).setImageResource(id);
            ((ImageView) view2).setImageResource(id);
        }
        return true;
    }

    /**
     * Only the overlay permission request is acted on, whatever the result code. The open
     * permission request is marked answered, background mode becomes 1, and the label is
     * refreshed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == NetworkChecker.REQUEST_OVERLAY) {
            // Clears the pending-request flag before switching background mode to 1 and refreshing
            // its label.
            NetworkChecker.setRequesting(false);
            PlayerSettings.getInstance().setBackgroundPlay(1);
            updateBackgroundText();
        }
    }

    /**
     * Each getter reads its array from the current resources on every call, so the labels follow
     * the locale that is active at that moment.
     */
    public String[] getBackgroundOptions() {
        return getResources().getStringArray(R.array.video_setting_background_play_simple);
    }

    public String[] getFastForwardOptions() {
        return getResources().getStringArray(R.array.video_fast_forword_time);
    }

    public String[] getResumePlayOptions() {
        return getResources().getStringArray(R.array.video_seting_resume_play);
    }

    public String[] getScreenOrientationOptions() {
        return getResources().getStringArray(R.array.video_setting_screen_orientation);
    }

    public String[] getVideoSizeLimitOptions() {
        return getResources().getStringArray(R.array.video_size_limit);
    }

    @Override
    public void onClick(View v) {
        // Holds the new value for the boolean cases: the stored value, negated.
        boolean select;
        switch (v.getId()) {
            case R.id.show_last_switch: {
                // Deriving the new value from the store rather than from the view keeps the switch
                // and the setting matched even if the image's selected state differs.
                select = !PlayerSettings.getInstance().isShowLastPlay();
                ViewUtil.setSwitchState(showLastSwitch, select);
                PlayerSettings.getInstance().setShowLastPlay(select);
                // Posted after saving, so any listener that rereads the setting sees the new
                // value.
                EventBus.getInstance().post(MusicListChangedEvent.create(1, -1));
                break;
            }
            case R.id.remember_subtitle_settings_switch: {
                select = !PlayerSettings.getInstance().isRememberSubtitle();
                ViewUtil.setSwitchState(rememberSubtitleSwitch, select);
                PlayerSettings.getInstance().setRememberSubtitle(select);
                break;
            }
            case R.id.remember_play_speed_switch: {
                select = !PlayerSettings.getInstance().isPlaySpeedSave();
                ViewUtil.setSwitchState(rememberPlaySpeedSwitch, select);
                PlayerSettings.getInstance().setPlaySpeedSave(select);
                break;
            }
            case R.id.remember_aspect_ratio_switch: {
                select = !PlayerSettings.getInstance().isRememberAspectRatio();
                ViewUtil.setSwitchState(rememberAspectRatioSwitch, select);
                PlayerSettings.getInstance().setRememberAspectRatio(select);
                break;
            }
            case R.id.show_suffix_switch: {
                select = !PlayerSettings.getInstance().isShowSuffix();
                ViewUtil.setSwitchState(showSuffixSwitch, select);
                PlayerSettings.getInstance().setShowSuffix(select);
                EventBus.getInstance().post(MusicListChangedEvent.create(1, -1));
                break;
            }
            case R.id.double_tap_switch: {
                select = !PlayerSettings.getInstance().isDoubleTap();
                ViewUtil.setSwitchState(doubleTapSwitch, select);
                PlayerSettings.getInstance().setDoubleTap(select);
                break;
            }
            case R.id.phone_call_switch: {
                // Unlike most cases, this toggle derives its value from the view's selected state.
                // Both lines read the old state: if the switch was unselected, true is stored and
                // then the switch becomes selected.
                PlayerSettings.getInstance().setPhoneCall(!phoneCallSwitch.isSelected());
                phoneCallSwitch.setSelected(!phoneCallSwitch.isSelected());
                break;
            }
            case R.id.auto_play_switch: {
                select = !PlayerSettings.getInstance().isAutoPlayNext();
                PlayerSettings.getInstance().setAutoPlayNext(select);
                ViewUtil.setSwitchState(autoPlaySwitch, select);
                break;
            }
            case R.id.resume_status_switch: {
                select = !PlayerSettings.getInstance().isResumeStatusOpen();
                PlayerSettings.getInstance().setResumeStatusOpen(select);
                ViewUtil.setSwitchState(resumeStatusSwitch, select);
                // Posted only after the new value is stored.
                EventBus.getInstance().post(new ResumeStatusChangedEvent());
                break;
            }
            case R.id.save_brightness_switch: {
                select = !PlayerSettings.getInstance().isRememberBrightness();
                PlayerSettings.getInstance().setRememberBrightness(select);
                ViewUtil.setSwitchState(saveBrightnessSwitch, select);
                break;
            }
            case R.id.layout_fast_forword_time: {
                VideoDialogs.showFastForwardDialog(this);
                break;
            }
            case R.id.layout_settings_screen: {
                VideoDialogs.showScreenOrientationDialog(this);
                break;
            }
            case R.id.layout_resume_play_videos: {
                VideoDialogs.showResumePlayDialog(this);
                break;
            }
            case R.id.layout_background_options: {
                VideoDialogs.showBackgroundPlayDialog(this);
                break;
            }
            case R.id.image_language_switch: {
                // The scroll offset is captured before the language change so initViews can scroll
                // back to it.
                scrollPosition = scrollView.getPosition();
                select = !PlayerSettings.getInstance().isUseEnglish();
                PlayerSettings.getInstance().setUseEnglish(select);
                ViewUtil.setSwitchState(languageSwitch, select);
                // Called after the new flag is saved.
                LanguageHelper.changeLanguage(this);
                break;
            }
            case R.id.follow_sleep_switch: {
                // Derives the value from the switch's selected state, then redraws the switch from
                // the store. The playback controller is updated only when its current play mode
                // reports 2.
                PlayerSettings.getInstance().setFollowSleep(!followSleepSwitch.isSelected());
                ViewUtil.setSwitchState(followSleepSwitch, PlayerSettings.getInstance().isFollowSleep());
                if (VideoPlaybackController.getInstance().getPlayMode().getMode() == 2) {
                    VideoPlaybackController.getInstance().setFollowSleep(PlayerSettings.getInstance().isFollowSleep());
                }
                break;
            }
            case R.id.mark_last_media_switch: {
                select = !PlayerSettings.getInstance().isMarkLastMedia();
                ViewUtil.setSwitchState(markLastMediaSwitch, select);
                PlayerSettings.getInstance().setMarkLastMedia(select);
                EventBus.getInstance().post(MusicListChangedEvent.create(1, -1));
                break;
            }
            case R.id.scroll_last_media_switch: {
                select = !PlayerSettings.getInstance().isScrollLastMedia();
                ViewUtil.setSwitchState(scrollLastMediaSwitch, select);
                PlayerSettings.getInstance().setScrollLastMedia(select);
                EventBus.getInstance().post(MusicListChangedEvent.create(1, -1));
                break;
            }
            case R.id.layout_settings_display_in_playback: {
                VideoDialogs.showPlaybackDisplayDialog(this);
                break;
            }
            case R.id.layout_settings_video_size: {
                VideoDialogs.showVideoSizeDialog(this);
                break;
            }
            case R.id.layout_settings_filter_duplicate: {
                ActivityFilterDuplicate.start(this);
                break;
            }
            case R.id.layout_share: {
                ShareUtils.shareApp(this);
                break;
            }
            case R.id.layout_privacy_policy: {
                // Passes the title plus both the default and the setUrlCn addresses;
                // PrivacyPolicyActivity chooses which one to load.
                PrivacyPolicyActivity.start(this, new PrivacyConfig().
                        setTitle(getResources().getString(R.string.privacy_policy_title))
                        .setUrl("https://privacy.example/video/AppPrivacy.html")
                        .setUrlCn("https://privacy.example/video/AppPrivacy_cn.html"));
                break;
            }
            case R.id.layout_settings_update_check: {
                ServiceManager.getInstance().checkUpdate(this);
                break;
            }
            case R.id.layout_settings_rate_of_us: {
                // Initialises the ad SDK, then opens the store listing URL built from this app's
                // package name.
                AdManager.initAdSdk(getApplicationContext());
                WebUtil.openUrl(this, "https://play.google.com/store/apps/details?id=" + getPackageName());
                break;
            }
            case R.id.image_update_switch: {
                // Despite its name, newSelect holds the current enabled flag; both the switch and
                // the service receive its negation.
                boolean newSelect = ServiceManager.getInstance().isAutoUpdateEnabled();
                imageUpdateSwitch.setSelected(!newSelect);
                ServiceManager.getInstance().setAutoUpdateEnabled(!newSelect);
                break;
            }
            case R.id.layout_settings_hide_from_list: {
                AndroidUtil.start(this, ManagerScanListActivity.class);
                break;
            }
            case R.id.layout_settings_gesture_control_volume_brightness: {
                VideoDialogs.showGestureControlDialog(this);
                break;
            }
            case R.id.long_press_switch: {
                // Same pattern as the phone-call case: the setting is derived from the switch's
                // old selected state, and then the switch is flipped.
                PlayerSettings.getInstance().setLongPressSpeed(!longPressSwitch.isSelected());
                longPressSwitch.setSelected(!longPressSwitch.isSelected());
                break;
            }
            case R.id.long_press_vibrate_switch: {
                PlayerSettings.getInstance().setLongPressVibrate(!longPressVibrateSwitch.isSelected());
                longPressVibrateSwitch.setSelected(!longPressVibrateSwitch.isSelected());
                break;
            }
        }
    }

    public void openSettingDialog() {
        PlayerDialogs.showSettingDialog(this, true);
    }

    /**
     * Uses the stored background mode as the index. After the overlay result sets mode 1, the
     * second entry of video_setting_background_play_simple is shown.
     */
    public void updateBackgroundText() {
        backgroundSelectText.setText(getBackgroundOptions()[PlayerSettings.getInstance().getBackgroundPlay()]);
    }

    /**
     * The caller supplies the index instead of the store; position 0 shows the first entry of
     * video_fast_forword_time.
     */
    public void updateFastForwardText(int position) {
        fastForwardText.setText(getFastForwardOptions()[position]);

    }

    public void updateResumePlayText() {
        resumePlaySelectText.setText(getResumePlayOptions()[PlayerSettings.getInstance().getResumePlayVideo()]);
    }

    /**
     * The only label guarded against null, since onResume calls it.
     */
    public void updateScreenOrientationText() {
        if (screenSelectText != null) {
            screenSelectText.setText(getScreenOrientationOptions()[PlayerSettings.getInstance().getScreenOrientation()]);
        }
    }

    /**
     * Pass true during the initial fill. false broadcasts MusicListChangedEvent, after the text is set,
     * because the limit changed.
     */
    public void updateVideoSizeText(boolean initOpenList) {
        videoSizeSelectText.setText(getVideoSizeLimitOptions()[PlayerSettings.getInstance().getVideoSize()]);
        if (!initOpenList) {
            EventBus.getInstance().post(MusicListChangedEvent.create(1, -1));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the orientation label on each resume, so a value changed while this screen was
        // in the background is shown on return.
        updateScreenOrientationText();
    }
}
