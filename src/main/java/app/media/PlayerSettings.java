/*
 * Stores the video player's settings in one private SharedPreferences file, with a typed getter
 * and setter for each key and a default returned whenever a key is unset. getInstance hands out
 * one lazily built shared instance. Building it reads the application context from AppContext,
 * copies two legacy lock values to their current keys and then deletes the legacy keys, so the
 * copy must run first. Each setter opens its own editor and calls apply, so the next get sees the
 * new value at once while the disk write happens in the background. The two online URL lists are
 * kept as JSON array text.
 */
package app.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import app.lock.LeaveType;

import org.json.JSONArray;

import app.util.AppContext;
import app.util.Logger;

public class PlayerSettings {
    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed object, not one whose prefs field is still unset.
     */
    private static volatile PlayerSettings instance;
    /**
     * Keys deleted by removeLegacyKeys on every construction. migratePasswordSettings copies the
     * first two to their current keys beforehand; the third is removed without any copy.
     */
    private static final String[] legacyKeys = {"key_safe_password_num", "key_lock_style_value", "key_video_sort"};
    /**
     * Assigned once in the constructor and never replaced; every accessor reads and writes through
     * it.
     */
    private SharedPreferences prefs;

    /**
     * Public, so a direct call builds a separate object over the same preference file. It repeats
     * the migration and cleanup, which find nothing once the legacy keys are gone.
     */
    public PlayerSettings() {
        // AppContext must already hold a context when the first instance is built.
        this.prefs = AppContext.getInstance().getContext().getSharedPreferences("videoplayer_preference", Context.MODE_PRIVATE);
        // Migration has to come before removeLegacyKeys. Reversing the two calls would delete
        // key_safe_password_num and key_lock_style_value before their values are copied.
        migratePasswordSettings();
        removeLegacyKeys();
    }

    public static PlayerSettings getInstance() {
        // The unlocked check skips synchronization once the instance exists. The second check
        // inside the lock stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (PlayerSettings.class) {
                if (instance == null) {
                    instance = new PlayerSettings();
                }
            }
        }
        return instance;
    }

    /**
     * Copies legacy values only when their keys exist, so a fresh install writes nothing. Example:
     * key_lock_style_value holding 2 leads to key_lock_sytle = 2. removeLegacyKeys then drops the
     * old key, and later constructions skip this step.
     */
    private void migratePasswordSettings() {
        if (prefs.contains("key_safe_password_num")) {
            String oldPassword = getSafePasswordNum();
            // Only a non-null legacy value overwrites key_hide_password.
            if (oldPassword != null) {
                setHidePassword(oldPassword);
            }
        }
        if (prefs.contains("key_lock_style_value")) {
            setLockStyle(getLockStyleValue());
        }
    }

    /**
     * Private key helpers give each setting that uses them one spelling shared by its getter and
     * setter. Changing a returned string moves the setting to a new key, and values saved under
     * the old key are no longer read.
     */
    private String videoSortStyleKey() {
        return "pref_video_sort_style";
    }

    private String videoSortReverseKey() {
        return "pref_video_sort_reverse";
    }

    private String videoFolderSortStyleKey() {
        return "pref_video_folder_sort_style";
    }

    private String videoFolderSortReverseKey() {
        return "pref_video_folder_sort_reverse";
    }

    private String playBrightnessKey() {
        return "preference_play_brightness";
    }

    private String doubleTapKey() {
        return "video_setting_double_tap";
    }

    private String showBatteryKey() {
        return "video_setting_display_show_battery";
    }

    private String showSuffixKey() {
        return "video_setting_show_suffix";
    }

    private String markLastMediaKey() {
        return "video_setting_mark_last_media";
    }

    private String showLastPlayKey() {
        return "setting_show_last_play";
    }

    private String scrollLastMediaKey() {
        return "video_setting_scroll_last_media";
    }

    private String aspectRatioKey() {
        return "video_aspect_ratio";
    }

    private String rememberAspectRatioKey() {
        return "video_setting_remember_aspect_ratio";
    }

    private String rememberBrightnessKey() {
        return "video_setting_remember_brightness";
    }

    private String rememberSubtitleKey() {
        return "video_setting_remember_subtitle_setting";
    }

    private String subtitleLanguageKey() {
        return "subtitle_language";
    }

    private String showCurrentTimeKey() {
        return "video_setting_display_show_current_time";
    }

    private String showRemainingKey() {
        return "video_setting_display_show_remaining";
    }

    private String showTopKey() {
        return "video_setting_display_show_top";
    }

    private String playModeKey() {
        return "video_list_preference_play_mode";
    }

    private String useEnglishKey() {
        return "use_english_language";
    }

    private String skinDialogKey() {
        return "preference_show_skin_dialog";
    }

    public int getScreenOrientation() {
        return this.prefs.getInt("setting_screen_orientation", 0);
    }

    /**
     * Each setter builds a separate editor, so several calls in a row are written as separate
     * apply operations rather than one batch.
     */
    public void setScreenOrientation(int value) {
        this.prefs.edit().putInt("setting_screen_orientation", value).apply();
    }

    public int getBackgroundPlay() {
        return this.prefs.getInt("setting_background_play", 0);
    }

    public void setBackgroundPlay(int value) {
        this.prefs.edit().putInt("setting_background_play", value).apply();
    }

    /**
     * Defaults to 2 when unset, unlike the neighbouring int settings, which default to 0.
     */
    public int getResumePlayVideo() {
        return this.prefs.getInt("setting_resume_play_video", 2);
    }

    public void setResumePlayVideo(int value) {
        this.prefs.edit().putInt("setting_resume_play_video", value).apply();
    }

    public boolean isPhoneCall() {
        return this.prefs.getBoolean("phone_call", true);
    }

    public void setPhoneCall(boolean value) {
        this.prefs.edit().putBoolean("phone_call", value).apply();
    }

    /**
     * True until markFirstTimeVideoDone runs; no call in this class sets it back to true.
     */
    public boolean isFirstTimeVideo() {
        return this.prefs.getBoolean("first_time_video", true);
    }

    public void markFirstTimeVideoDone() {
        this.prefs.edit().putBoolean("first_time_video", false).apply();
    }

    /**
     * This class only reads key_lock_immediately and defines no setter for it, so the value is
     * false until the key exists.
     */
    public boolean isLockImmediately() {
        return this.prefs.getBoolean("key_lock_immediately", false);
    }

    /**
     * Reads the key spelled key_lock_sytle. setLockStyle writes the same spelling, and
     * migratePasswordSettings fills it from key_lock_style_value, so all three must keep that
     * exact string.
     */
    public int getLockStyle() {
        return this.prefs.getInt("key_lock_sytle", 0);
    }

    /**
     * When the key is unset, the default is taken from LeaveType.TYPE_AFTER at each call.
     */
    public int getNewLockImmediately() {
        return this.prefs.getInt("key_new_lock_immediately", LeaveType.TYPE_AFTER.getValue());
    }

    public void setNewLockImmediately(int value) {
        this.prefs.edit().putInt("key_new_lock_immediately", value).apply();
    }

    /**
     * The count is stored as given, with no range check and no increment here. A caller must read
     * it, change it and write it back.
     */
    public void setLockVerifyPasswordErrorCount(int count) {
        this.prefs.edit().putInt("key_lock_verify_password_error_count", count).apply();
    }

    public int getLockVerifyPasswordErrorCount() {
        return this.prefs.getInt("key_lock_verify_password_error_count", 0);
    }

    /**
     * Same read-and-write-back pattern as the error count; nothing here increments it.
     */
    public void setPlayCount(int count) {
        this.prefs.edit().putInt("key_play_count", count).apply();
    }

    public int getPlayCount() {
        return this.prefs.getInt("key_play_count", 0);
    }

    /**
     * Long values default to 0. This class fixes no unit for the countdown or for the exit time
     * below.
     */
    public void setLockCountDown(long countDown) {
        this.prefs.edit().putLong("key_lock_time_count_down", countDown).apply();
    }

    public long getLockCountDown() {
        return this.prefs.getLong("key_lock_time_count_down", 0);
    }

    public boolean isLockUpdate() {
        return this.prefs.getBoolean("lock_update", false);
    }

    public void setLockUpdate(boolean value) {
        this.prefs.edit().putBoolean("lock_update", value).apply();
    }

    public long getLockLastExitTime() {
        return this.prefs.getLong("key_lock_last_exit_app_time", 0);
    }

    public void setLockLastExitTime(long time) {
        this.prefs.edit().putLong("key_lock_last_exit_app_time", time).apply();
    }

    /**
     * Null when unset. The first construction that finds key_safe_password_num copies its value
     * here.
     */
    public String getHidePassword() {
        return this.prefs.getString("key_hide_password", null);
    }

    public void setHidePassword(String password) {
        this.prefs.edit().putString("key_hide_password", password).apply();
    }

    public void setSecurityQuestion(String question) {
        this.prefs.edit().putString("key_security_question", question).apply();
    }

    /**
     * Question and answer both return null until set.
     */
    public String getSecurityQuestion() {
        return this.prefs.getString("key_security_question", null);
    }

    public void setSecurityAnswer(String question) {
        this.prefs.edit().putString("key_security_answer", question).apply();
    }

    public String getSecurityAnswer() {
        return this.prefs.getString("key_security_answer", null);
    }

    public int getQuestionTipCount() {
        return this.prefs.getInt("key_count_question_tip", 0);
    }

    public void setQuestionTipCount(int count) {
        this.prefs.edit().putInt("key_count_question_tip", count).apply();
    }

    /**
     * key_safe_password is a different key from the legacy key_safe_password_num; only the latter
     * is removed at startup.
     */
    public void setSafePassword(String Password) {
        this.prefs.edit().putString("key_safe_password", Password).apply();
    }

    /**
     * Reads a legacy key that the constructor removes, and no setter in this class writes it back,
     * so after construction this returns 0.
     */
    public int getLockStyleValue() {
        return this.prefs.getInt("key_lock_style_value", 0);
    }

    /**
     * Likewise returns null after construction. migratePasswordSettings calls it while the old
     * value is still present.
     */
    public String getSafePasswordNum() {
        return this.prefs.getString("key_safe_password_num", null);
    }

    public String getSafePassword() {
        return this.prefs.getString("key_safe_password", null);
    }

    public void setLockStyle(int value) {
        this.prefs.edit().putInt("key_lock_sytle", value).apply();
    }

    public boolean isQuestionSkip() {
        return this.prefs.getBoolean("QUESTION_SKIP", false);
    }

    public void setQuestionSkip(boolean value) {
        this.prefs.edit().putBoolean("QUESTION_SKIP", value).apply();
    }

    public void setPlaySpeed(float value) {
        this.prefs.edit().putFloat("KEY_PLAY_SPEED", value).apply();
    }

    /**
     * Defaults to normal speed 1.0f. The value is stored whatever isPlaySpeedSave says; this class
     * does not link the two.
     */
    public float getPlaySpeed() {
        return this.prefs.getFloat("KEY_PLAY_SPEED", 1.0f);
    }

    public void setPlaySpeedSave(boolean value) {
        this.prefs.edit().putBoolean("PLAY_SPEED_SAVE", value).apply();
    }

    public boolean isPlaySpeedSave() {
        return this.prefs.getBoolean("PLAY_SPEED_SAVE", false);
    }

    /**
     * Long-press speed and long-press vibrate both default to on.
     */
    public boolean isLongPressSpeed() {
        return this.prefs.getBoolean("key_long_press_speed", true);
    }

    public void setLongPressSpeed(boolean value) {
        this.prefs.edit().putBoolean("key_long_press_speed", value).apply();
    }

    public boolean isLongPressVibrate() {
        return this.prefs.getBoolean("key_long_press_vibrate", true);
    }

    public void setLongPressVibrate(boolean value) {
        this.prefs.edit().putBoolean("key_long_press_vibrate", value).apply();
    }

    public int getPlayTimeShowIndex() {
        return this.prefs.getInt("key_play_time_show_index", 0);
    }

    public void setPlayTimeShowIndex(int value) {
        this.prefs.edit().putInt("key_play_time_show_index", value).apply();
    }

    public boolean isUseEnglish() {
        return this.prefs.getBoolean(useEnglishKey(), false);
    }

    public void setUseEnglish(boolean value) {
        this.prefs.edit().putBoolean(useEnglishKey(), value).apply();
    }

    public void setGestureBrightness(boolean value) {
        this.prefs.edit().putBoolean("key_enable_gesture_control_brightness", value).apply();
    }

    /**
     * Both gesture controls default to enabled when unset.
     */
    public boolean isGestureBrightness() {
        return this.prefs.getBoolean("key_enable_gesture_control_brightness", true);
    }

    public void setGestureVolume(boolean value) {
        this.prefs.edit().putBoolean("key_enable_gesture_control_volume", value).apply();
    }

    public boolean isGestureVolume() {
        return this.prefs.getBoolean("key_enable_gesture_control_volume", true);
    }

    /**
     * Alignment defaults to 1.
     */
    public int getSubtitleAlignment() {
        return this.prefs.getInt("subtitle_alignment", 1);
    }

    public void setSubtitleAlignment(int alignment) {
        this.prefs.edit().putInt("subtitle_alignment", alignment).apply();
    }

    /**
     * Both alpha values default to 1.0f. No range is checked, so whatever float is saved comes
     * back unchanged.
     */
    public float getSubtitleAlpha() {
        return this.prefs.getFloat("subtitle_alpha", 1.0f);
    }

    public void setSubtitleAlpha(float alpha) {
        this.prefs.edit().putFloat("subtitle_alpha", alpha).apply();
    }

    public float getSubtitleBackgroundAlpha() {
        return this.prefs.getFloat("subtitle_background_alpha", 1.0f);
    }

    public void setSubtitleBackgroundAlpha(float backgroundAlpha) {
        this.prefs.edit().putFloat("subtitle_background_alpha", backgroundAlpha).apply();
    }

    /**
     * Color ints are packed ARGB. Color.TRANSPARENT is 0, so an unset background or border color
     * is fully transparent.
     */
    public int getSubtitleBackgroundColor() {
        return this.prefs.getInt("subtitle_background_color", Color.TRANSPARENT);
    }

    public void setSubtitleBackgroundColor(int backgroundColor) {
        this.prefs.edit().putInt("subtitle_background_color", backgroundColor).apply();
    }

    public int getSubtitleBorderColor() {
        return this.prefs.getInt("subtitle_border_color", Color.TRANSPARENT);
    }

    public void setSubtitleBorderColor(int borderColor) {
        this.prefs.edit().putInt("subtitle_border_color", borderColor).apply();
    }

    /**
     * Numeric sizes default to 10 for the border, 16 for the text and 5 for the shadow; this class
     * stores no unit with them.
     */
    public int getSubtitleBorderSize() {
        return this.prefs.getInt("subtitle_border_size", 10);
    }

    public void setSubtitleBorderSize(int borderSize) {
        this.prefs.edit().putInt("subtitle_border_size", borderSize).apply();
    }

    /**
     * Color.WHITE is opaque white, so an unset subtitle color reads as opaque white.
     */
    public int getSubtitleColor() {
        return this.prefs.getInt("subtitle_color", Color.WHITE);
    }

    public void setSubtitleColor(int color) {
        this.prefs.edit().putInt("subtitle_color", color).apply();
    }

    /**
     * Subtitles default to enabled, while their shadow defaults to off.
     */
    public boolean isSubtitleEnable() {
        return this.prefs.getBoolean("subtitle_enable", true);
    }

    public void setSubtitleEnable(boolean enable) {
        this.prefs.edit().putBoolean("subtitle_enable", enable).apply();
    }

    public int getSubtitleSize() {
        return this.prefs.getInt("subtitle_size", 16);
    }

    public void setSubtitleSize(int subtitleSize) {
        this.prefs.edit().putInt("subtitle_size", subtitleSize).apply();
    }

    public int getSubtitleShadowSize() {
        return this.prefs.getInt("subtitle_shadow_size", 5);
    }

    public void setSubtitleShadowSize(int shadowSize) {
        this.prefs.edit().putInt("subtitle_shadow_size", shadowSize).apply();
    }

    public boolean isSubtitleShadowEnable() {
        return this.prefs.getBoolean("subtitle_shadow_enable", false);
    }

    public void setSubtitleShadowEnable(boolean enable) {
        this.prefs.edit().putBoolean("subtitle_shadow_enable", enable).apply();
    }

    public void setAskAutoPlay(boolean askAutoPlay) {
        this.prefs.edit().putBoolean("key_ask_auto_play", askAutoPlay).apply();
    }

    public boolean isAskAutoPlay() {
        return this.prefs.getBoolean("key_ask_auto_play", true);
    }

    public boolean isAutoPlayNext() {
        return this.prefs.getBoolean("setting_auto_play_next", true);
    }

    public void setAutoPlayNext(boolean value) {
        this.prefs.edit().putBoolean("setting_auto_play_next", value).apply();
    }

    public boolean isFollowSleep() {
        return this.prefs.getBoolean("follow_sleep", false);
    }

    public void setFollowSleep(boolean value) {
        this.prefs.edit().putBoolean("follow_sleep", value).apply();
    }

    public boolean isPlayingNightMode() {
        return this.prefs.getBoolean("playing_night_mode", false);
    }

    public void setPlayingNightMode(boolean value) {
        this.prefs.edit().putBoolean("playing_night_mode", value).apply();
    }

    /**
     * VideoUtils.getDisplayName reads this to decide whether titles keep their file extension. The
     * default, false, hides it.
     */
    public boolean isShowSuffix() {
        return this.prefs.getBoolean(showSuffixKey(), false);
    }

    public void setShowSuffix(boolean value) {
        this.prefs.edit().putBoolean(showSuffixKey(), value).apply();
    }

    public boolean isVideoFolderSortReverse() {
        return this.prefs.getBoolean(videoFolderSortReverseKey(), false);
    }

    public void setVideoFolderSortReverse(boolean videoFolderSortReverse) {
        this.prefs.edit().putBoolean(videoFolderSortReverseKey(), videoFolderSortReverse).apply();
    }

    /**
     * Sort styles are free strings: video_folder_name for folders and video_date for videos by
     * default. Any string is saved without validation.
     */
    public String getVideoFolderSortStyle() {
        return this.prefs.getString(videoFolderSortStyleKey(), "video_folder_name");
    }

    public void setVideoFolderSortStyle(String videoFolderSortStyle) {
        this.prefs.edit().putString(videoFolderSortStyleKey(), videoFolderSortStyle).apply();
    }

    public String getVideoSortStyle() {
        return this.prefs.getString(videoSortStyleKey(), "video_date");
    }

    public void setVideoSortStyle(String videoSortStyle) {
        this.prefs.edit().putString(videoSortStyleKey(), videoSortStyle).apply();
    }

    public void setVideoSortReverse(boolean videoSortReverse) {
        this.prefs.edit().putBoolean(videoSortReverseKey(), videoSortReverse).apply();
    }

    public boolean isVideoSortReverse() {
        return this.prefs.getBoolean(videoSortReverseKey(), false);
    }

    /**
     * Returns 0.5f until a brightness is saved; no clamping is done here.
     */
    public float getPlayBrightness() {
        return this.prefs.getFloat(playBrightnessKey(), 0.5f);
    }

    public void setPlayBrightness(float brightness) {
        this.prefs.edit().putFloat(playBrightnessKey(), brightness).apply();
    }

    /**
     * Key spelled fast_forword_time; defaults to 1 when unset.
     */
    public int getFastForwardTime() {
        return this.prefs.getInt("fast_forword_time", 1);
    }

    public void setFastForwardTime(int value) {
        this.prefs.edit().putInt("fast_forword_time", value).apply();
    }

    public boolean isDoubleTap() {
        return this.prefs.getBoolean(doubleTapKey(), true);
    }

    public void setDoubleTap(boolean value) {
        this.prefs.edit().putBoolean(doubleTapKey(), value).apply();
    }

    public boolean isShowBattery() {
        return this.prefs.getBoolean(showBatteryKey(), false);
    }

    public void setShowBattery(boolean value) {
        this.prefs.edit().putBoolean(showBatteryKey(), value).apply();
    }

    public boolean isMarkLastMedia() {
        return this.prefs.getBoolean(markLastMediaKey(), false);
    }

    public void setMarkLastMedia(boolean markLastMedia) {
        this.prefs.edit().putBoolean(markLastMediaKey(), markLastMedia).apply();
    }

    public boolean isShowLastPlay() {
        return this.prefs.getBoolean(showLastPlayKey(), true);
    }

    public void setShowLastPlay(boolean showLastPlay) {
        this.prefs.edit().putBoolean(showLastPlayKey(), showLastPlay).apply();
    }

    public boolean isScrollLastMedia() {
        return this.prefs.getBoolean(scrollLastMediaKey(), false);
    }

    public void setScrollLastMedia(boolean scrollLastMedia) {
        this.prefs.edit().putBoolean(scrollLastMediaKey(), scrollLastMedia).apply();
    }

    public boolean isRememberAspectRatio() {
        return this.prefs.getBoolean(rememberAspectRatioKey(), false);
    }

    public void setRememberAspectRatio(boolean rememberAspectRatio) {
        this.prefs.edit().putBoolean(rememberAspectRatioKey(), rememberAspectRatio).apply();
    }

    public int getAspectRatio() {
        return this.prefs.getInt(aspectRatioKey(), 0);
    }

    public void setAspectRatio(int aspectRatio) {
        this.prefs.edit().putInt(aspectRatioKey(), aspectRatio).apply();
    }

    /**
     * Remember brightness and remember subtitle default to true, while remember aspect ratio
     * defaults to false.
     */
    public boolean isRememberBrightness() {
        return this.prefs.getBoolean(rememberBrightnessKey(), true);
    }

    public void setRememberBrightness(boolean rememberBrightness) {
        this.prefs.edit().putBoolean(rememberBrightnessKey(), rememberBrightness).apply();
    }

    public boolean isRememberSubtitle() {
        return this.prefs.getBoolean(rememberSubtitleKey(), true);
    }

    public void setRememberSubtitle(boolean rememberSubtitle) {
        this.prefs.edit().putBoolean(rememberSubtitleKey(), rememberSubtitle).apply();
    }

    /**
     * Null when no language has been saved.
     */
    public String getSubtitleLanguage() {
        return this.prefs.getString(subtitleLanguageKey(), null);
    }

    public void setSubtitleLanguage(String subtitleLanguage) {
        this.prefs.edit().putString(subtitleLanguageKey(), subtitleLanguage).apply();
    }

    public boolean isShowCurrentTime() {
        return this.prefs.getBoolean(showCurrentTimeKey(), false);
    }

    public void setShowCurrentTime(boolean showCurrentTime) {
        this.prefs.edit().putBoolean(showCurrentTimeKey(), showCurrentTime).apply();
    }

    public boolean isShowRemaining() {
        return this.prefs.getBoolean(showRemainingKey(), false);
    }

    public void setShowRemaining(boolean showRemaining) {
        this.prefs.edit().putBoolean(showRemainingKey(), showRemaining).apply();
    }

    public boolean isShowTop() {
        return this.prefs.getBoolean(showTopKey(), true);
    }

    public void setShowTop(boolean showTop) {
        this.prefs.edit().putBoolean(showTopKey(), showTop).apply();
    }

    public int getVideoDisplayStyle() {
        return this.prefs.getInt("key_video_display_style", 1);
    }

    public void setVideoDisplayStyle(int videoDisplayStyle) {
        this.prefs.edit().putInt("key_video_display_style", videoDisplayStyle).apply();
    }

    /**
     * VideoUtils.getSizeLimitBytes maps this value to a byte limit; the default 0 maps to -1
     * there.
     */
    public int getVideoSize() {
        return this.prefs.getInt("setting_video_size", 0);
    }

    public void setVideoSize(int videoSize) {
        this.prefs.edit().putInt("setting_video_size", videoSize).apply();
    }

    /**
     * Defaults to 2 when unset.
     */
    public int getPlayMode() {
        return this.prefs.getInt(playModeKey(), 2);
    }

    public void setPlayMode(int value) {
        this.prefs.edit().putInt(playModeKey(), value).apply();
    }

    public boolean isResumeStatusOpen() {
        return this.prefs.getBoolean("setting_resume_status_open", true);
    }

    public void setResumeStatusOpen(boolean value) {
        this.prefs.edit().putBoolean("setting_resume_status_open", value).apply();
    }

    public void setUsbUri(String value) {
        this.prefs.edit().putString("usb_uri", value).apply();
    }

    /**
     * Returns an empty string rather than null when unset.
     */
    public String getUsbUri() {
        return this.prefs.getString("usb_uri", "");
    }

    public boolean isSkinDialog() {
        return this.prefs.getBoolean(skinDialogKey(), true);
    }

    public void setSkinDialog(boolean value) {
        this.prefs.edit().putBoolean(skinDialogKey(), value).apply();
    }

    /**
     * Replaces the whole stored list, writing the array as one JSON array string under
     * online_vr_url.
     */
    public void setOnlineVrUrls(String[] vrUrlArray) {
        JSONArray urlArr = new JSONArray();
        for (String url : vrUrlArray) {
            urlArr.put(url);
        }
        this.prefs.edit().putString("online_vr_url", urlArr.toString()).apply();
    }

    /**
     * Returns exactly num slots. Example: stored ["a","b"] with num 3 gives {a, b, null}. With num
     * 1 the second write overflows, the exception is caught and {a} is returned. A negative num
     * throws before the try.
     */
    public String[] getOnlineVrUrls(int num) {
        String[] urlArray = new String[num];
        try {
            // An unset key parses as an empty array, leaving every slot null.
            JSONArray urlJArray = new JSONArray(this.prefs.getString("online_vr_url", "[]"));

            for (int i = 0; i < urlJArray.length(); i++) {
                urlArray[i] = urlJArray.getString(i);
            }
        } catch (Exception e) {
            // Reached on malformed JSON or when the stored list is longer than num. Slots filled
            // before the failure are kept, and the stack trace prints only when Logger.DEBUG is
            // set.
            if (Logger.DEBUG) {
                e.printStackTrace();
            }
        }
        return urlArray;
    }

    /**
     * Returns the raw JSON array text, or null when nothing was saved, while getOnlineVrUrls falls
     * back to an empty array.
     */
    public String getOnlineVrUrl() {
        return this.prefs.getString("online_vr_url", null);
    }

    /**
     * Same layout as the VR list under its own key, online_sports_url, so the two lists never
     * share storage.
     */
    public void setOnlineSportsUrls(String[] vrUrlArray) {
        JSONArray urlArr = new JSONArray();

        for (String url : vrUrlArray) {
            urlArr.put(url);
        }

        this.prefs.edit().putString("online_sports_url", urlArr.toString()).apply();
    }

    /**
     * Reads the same fixed-size way as getOnlineVrUrls, including null padding and truncation when
     * the stored list is longer than num.
     */
    public String[] getOnlineSportsUrls(int num) {
        String[] urlArray = new String[num];
        try {
            JSONArray urlJArray = new JSONArray(this.prefs.getString("online_sports_url", "[]"));
            for (int i = 0; i < urlJArray.length(); i++) {
                urlArray[i] = urlJArray.getString(i);
            }
        } catch (Exception e) {
            if (Logger.DEBUG) {
                e.printStackTrace();
            }
        }
        return urlArray;
    }

    public String getOnlineSportsUrl() {
        return this.prefs.getString("online_sports_url", null);
    }

    /**
     * Deletes whichever legacy keys are present.
     */
    private void removeLegacyKeys() {
        boolean needCommit = false;
        // One editor collects all removals, so at most one apply is issued.
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : legacyKeys) {
            // contains already reflects the migration's earlier apply calls, because apply updates
            // the in-memory values at once.
            if (prefs.contains(key)) {
                editor.remove(key);
                needCommit = true;
            }
        }
        // Skips apply entirely when no legacy key was found, the normal case after the first
        // cleanup.
        if (needCommit) {
            editor.apply();
        }
    }
}
