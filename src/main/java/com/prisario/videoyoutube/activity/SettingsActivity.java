/*
 * Builds the settings screen with rows for theme, screen orientation, video size, night mode and
 * auto-play, and keeps every icon, label and switch styled for night mode or the current skin
 * color. onCreate finds the views, reads the stored settings into the two switch images, fills the
 * selection texts and registers with SkinManager and SkinViewManager; onDestroy unregisters from
 * both. Night-mode changes arrive through onNightModeChanged, which reruns updateTheme, while
 * onSkinColorChanged turns night mode off through SkinViewManager. Orientation and size choices
 * are made in SettingsDialogs and the theme in SkinActivity, and onResume refreshes the theme
 * preview.
 */
package com.prisario.videoyoutube.activity;

import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.content.res.AppCompatResources;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.videoyoutube.activity.base.BaseActivity;
import com.prisario.videoyoutube.activity.base.MyApplication;
import com.prisario.videoyoutube.view.skin.ThemeChangeListener;
import com.lb.library.AndroidUtil;
import core.app.util.StatusBarUtil;
import core.app.video.dialog.SettingsDialogs;
import core.app.video.manager.SkinChangeListener;
import core.app.video.manager.SkinManager;
import core.app.video.manager.SkinViewManager;
import core.common.ui.util.ClickUtil;

import free.online.hd.video.player.R;

public class SettingsActivity extends BaseActivity implements View.OnClickListener, ThemeChangeListener, SkinChangeListener {
    /**
     * Its selected state is the on/off value shown; the image is chosen from that state.
     */
    public ImageView autoPlaySwitch;
    private LinearLayout bodyLayout;

    /**
     * Both switch images share these two drawables, so the tint set on switchOnDrawable applies to
     * whichever switch is on.
     */
    private Drawable switchOffDrawable;
    private Drawable switchOnDrawable;
    private ImageView imageAutoPlay;
    private ImageView imageNightMode;
    private ImageView imageScreen;
    private ImageView imageTheme;
    private ImageView imageVideoSize;
    public ImageView nightModeSwitch;

    public ImageView themePreview;
    private LinearLayout titleLayout;
    private LinearLayout titleParentLayout;

    private TextView textAutoPlay;
    private TextView textAutoPlaySub;
    private TextView textNightMode;
    private TextView textNightModeSub;
    private TextView textScreen;
    private TextView textScreenSelect;
    private TextView textScreenSub;
    private TextView textTheme;
    private TextView textVideoSize;
    private TextView textVideoSizeSelect;
    private TextView textVideoSizeSub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView( R.layout.activity_settings);
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上版本使用这个
            Window window = getWindow();
            //状态栏颜色为透明
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Clearing the translucent-status flag lets the transparent status bar color set next
            // take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            //布局延伸到状态栏下方
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        applySkinStyle();
        titleParentLayout =  findViewById( R.id.layout_setting_title_parent);
        titleLayout =  findViewById( R.id.layout_setting_title);
        bodyLayout =  findViewById( R.id.layout_settings_body);
        LinearLayout layoutTheme =  findViewById( R.id.layout_settings_theme);
        LinearLayout layoutScreen =  findViewById( R.id.layout_settings_screen);
        LinearLayout layoutVideoSize =  findViewById( R.id.layout_settings_video_size);
        LinearLayout layoutNightMode =  findViewById( R.id.layout_settings_night_mode);
        LinearLayout layoutAutoPlay =  findViewById( R.id.layout_settings_auto_play);
        imageTheme =  findViewById( R.id.image_settings_theme);
        imageScreen = findViewById( R.id.image_settings_screen);
        imageVideoSize =  findViewById( R.id.image_settings_video_size);
        imageNightMode =  findViewById( R.id.image_settings_night_mode);
        imageAutoPlay =  findViewById( R.id.image_settings_auto_play);
        textTheme =  findViewById( R.id.tv_settings_theme);
        textScreen = findViewById( R.id.tv_settings_screen);
        textScreenSub =  findViewById( R.id.tv_settings_screen_sub);
        textScreenSelect =  findViewById( R.id.tv_settings_screen_select);
        textVideoSize =  findViewById( R.id.tv_settings_video_size);
        textVideoSizeSub =  findViewById( R.id.tv_settings_video_size_sub);
        textVideoSizeSelect =  findViewById( R.id.tv_settings_video_size_select);
        textNightMode =  findViewById( R.id.tv_settings_night_mode);
        textNightModeSub =  findViewById( R.id.tv_settings_night_mode_sub);
        textAutoPlay =  findViewById( R.id.tv_settings_auto_play);
        textAutoPlaySub =  findViewById( R.id.tv_settings_auto_play_sub);
        switchOffDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_switch_compat_off);
        switchOnDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_switch_compat_on);
        // Registers this activity as the click listener for the back button and the theme, screen
        // and video size rows.
        ClickUtil.setOnClickListeners(this, R.id.settings_ic_back, this, R.id.layout_settings_theme, this);
        ClickUtil.setOnClickListeners(this,  R.id.layout_settings_screen, this, R.id.layout_settings_video_size, this);
        autoPlaySwitch =  findViewById( R.id.auto_play_switch);
        nightModeSwitch =  findViewById( R.id.night_mode_switch);
        autoPlaySwitch.setOnClickListener(this);
        nightModeSwitch.setOnClickListener(this);
        // Selection must be set before updateSwitches, which picks each switch image from
        // isSelected.
        autoPlaySwitch.setSelected(MyApplication.settings.isAutoPlay());
        nightModeSwitch.setSelected(MyApplication.settings.isNightMode());
        themePreview =  findViewById( R.id.setting_theme_img);
        updateSwitches();
        updateThemeImage();
        updateVideoSizeText(true);
        updateScreenSelect();
        // The cast picks the ThemeChangeListener registration, since this class implements both
        // listener interfaces.
        SkinManager.getInstance().addListener((ThemeChangeListener) this);
        //注册夜间模式监听（避免重复添加）
        SkinViewManager skinViewManager = SkinViewManager.getInstance();
        if (!skinViewManager.listeners.contains(this)) {
            skinViewManager.listeners.add(this);
        }
        updateTheme();
    }

    @Override
    protected void onDestroy() {
        // Both registrations are undone so the managers stop calling back into a destroyed
        // activity.
        SkinManager.getInstance().removeListener(this);
        SkinViewManager skinViewManager = SkinViewManager.getInstance();
        if (skinViewManager.listeners.contains(this)) {
            skinViewManager.listeners.remove(this);
        }
        super.onDestroy();
    }

    /**
     * First styles the title and body for night or day mode, then resyncs the switches and applies
     * the skin to every icon and label.
     */
    public void updateTheme() {
        if (SkinViewManager.getInstance().isNightMode()) {
            StatusBarUtil.setLightStatusBar(this, false);
            SkinViewManager.getInstance().applySkin(titleParentLayout);
            SkinViewManager.getInstance().applyGroupSkin((ViewGroup) titleLayout);
            bodyLayout.setBackgroundColor(0xFF17181A);
        } else {
            StatusBarUtil.setLightStatusBar(this, SkinManager.getInstance().isLightSkin());
            SkinManager.getInstance().applyTint(titleParentLayout);
            SkinManager.getInstance().applyGroupTint(titleLayout);
            bodyLayout.setBackgroundColor(0xFFF0F0F0);
        }
        updateSwitches();
        SkinViewManager.getInstance().applySkin(imageTheme);
        SkinViewManager.getInstance().applySkin(imageScreen);
        SkinViewManager.getInstance().applySkin(imageVideoSize);
        SkinViewManager.getInstance().applySkin(imageNightMode);
        SkinViewManager.getInstance().applySkin(imageAutoPlay);
        // Main row labels are passed 0 and their sub and selection texts 1.
        SkinViewManager.getInstance().applyText(textTheme, 0);
        SkinViewManager.getInstance().applyText(textScreen, 0);
        SkinViewManager.getInstance().applyText(textScreenSub, 1);
        SkinViewManager.getInstance().applyText(textScreenSelect, 1);
        SkinViewManager.getInstance().applyText(textVideoSize, 0);
        SkinViewManager.getInstance().applyText(textVideoSizeSub, 1);
        SkinViewManager.getInstance().applyText(textVideoSizeSelect, 1);
        SkinViewManager.getInstance().applyText(textNightMode, 0);
        SkinViewManager.getInstance().applyText(textNightModeSub, 1);
        SkinViewManager.getInstance().applyText(textAutoPlay, 0);
        SkinViewManager.getInstance().applyText(textAutoPlaySub, 1);
    }

    public void updateScreenSelect() {
        // The stored orientation setting is used directly as an index into the resource array, so
        // it must be from 0 to the array length minus one.
        textScreenSelect.setText(getScreenOrientationOptions()[MyApplication.settings.getScreenOrientation()]);
    }

    public void updateSwitches() {
        // Only the night-mode switch is resynced from settings; the auto-play switch keeps the
        // selection set in onCreate or by its click.
        nightModeSwitch.setSelected(MyApplication.settings.isNightMode());
        // Night mode or a light skin tints the on image with a fixed color; otherwise the skin
        // color is used, e.g. night off and a dark skin gives the current skin color.
        switchOnDrawable.setColorFilter(new LightingColorFilter(MyApplication.settings.isNightMode() ? -13722371 : SkinManager.getInstance().isLightSkin() ? -13722371 : SkinManager.getInstance().getSkinColor(), 1));
        nightModeSwitch.setImageDrawable(nightModeSwitch.isSelected() ? switchOnDrawable : switchOffDrawable);
        autoPlaySwitch.setImageDrawable(autoPlaySwitch.isSelected() ? switchOnDrawable : switchOffDrawable);
        // postInvalidate queues a redraw so the recolored shared drawable shows even when the
        // image reference did not change.
        nightModeSwitch.postInvalidate();
        autoPlaySwitch.postInvalidate();
    }

    public void updateThemeImage() {
        // A light skin selects the white preview image, which is then multiplied by the skin
        // color.
        Drawable drawable = AppCompatResources.getDrawable(this, SkinManager.getInstance().isLightSkin() ? R.drawable.setting_theme_img_white : R.drawable.setting_theme_img);
        drawable.setColorFilter(new LightingColorFilter(SkinManager.getInstance().getSkinColor(), 1));
        themePreview.setImageDrawable(drawable);
    }

    @Override
    public void onNightModeChanged(boolean enable) {
        updateTheme();
    }

    @Override
    public void onSkinColorChanged(int newColor) {
        // A skin color change is handled by switching night mode off through the manager rather
        // than by restyling here.
        SkinViewManager.getInstance().setNightMode(false);
    }

    /**
     * The selection text is always refreshed; when isInPlayStage is false a SelectionRunnable is
     * also posted to run after the text view's pending work.
     */
    public void updateVideoSizeText(boolean isInPlayStage) {
        textVideoSizeSelect.setText(getVideoSizeOptions()[MyApplication.settings.getVideoSizeLimit()]);
        if (!isInPlayStage) {
            textVideoSizeSelect.post(new SelectionRunnable(this));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Selection, image and stored setting are updated together so the switch and settings
            // stay in step.
            case R.id.auto_play_switch:
                if (autoPlaySwitch.isSelected()) {
                    autoPlaySwitch.setSelected(false);
                    autoPlaySwitch.setImageDrawable(switchOffDrawable);
                    MyApplication.settings.setAutoPlay(false);
                    return;
                }
                autoPlaySwitch.setSelected(true);
                autoPlaySwitch.setImageDrawable(switchOnDrawable);
                MyApplication.settings.setAutoPlay(true);
                return;
            case R.id.layout_settings_screen:
                SettingsDialogs.showScreenDialog(this);
                return;
            case R.id.layout_settings_theme:
                AndroidUtil.start(this, SkinActivity.class);
                return;
            case R.id.layout_settings_video_size:
                SettingsDialogs.showVideoSizeDialog(this);
                return;
            // Only the manager's night mode is changed here; the switch image follows when
            // updateTheme calls updateSwitches.
            case R.id.night_mode_switch:
                if (nightModeSwitch.isSelected()) {
                    SkinViewManager.getInstance().setNightMode(false);
                    return;
                } else {
                    SkinViewManager.getInstance().setNightMode(true);
                    return;
                }
            case R.id.settings_ic_back:
                onBackPressed();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the preview each time the screen returns, so a skin picked in SkinActivity is
        // shown.
        updateThemeImage();
    }

    /**
     * Loads the array from resources on every call; its order must match the stored orientation
     * index.
     */
    public String[] getScreenOrientationOptions() {
        return getResources().getStringArray(R.array.setting_screen_orientation);
    }

    /**
     * The stored video size limit indexes this array, so their orders must match.
     */
    public String[] getVideoSizeOptions() {
        return getResources().getStringArray(R.array.video_size_limit);
    }
}
