/*
 * Builds the profile screen: it hides the title bar's search, more and gift icons, sets this
 * fragment as click listener on the settings rows, and restores the English-language switch from
 * the shared preferences. onClick is the single dispatcher for those rows. Most rows open another
 * activity. The two switches flip a boolean preference and redraw themselves. The privacy and
 * video-to-MP3 rows first check storage or audio permission. interpretTag styles tagged views with
 * light- or dark-theme colours, and onThemeChanged re-syncs the night-mode switch after any skin
 * change.
 */
package com.prisario.music.activity.fragment.video;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.ImageViewCompat;

import com.prisario.file.dialog.ActivityScopeAccredit;
import com.prisario.file.entity.OperationParam;
import com.prisario.mediaplayer.view.commen.CustomToolbarLayout;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.convertMp3.ActivitySelectVideoToMp3;
import com.prisario.music.activity.video.ActivityFilterDuplicate;
import com.prisario.music.activity.video.ActivityOnline;
import com.prisario.music.activity.video.SkinActivity;
import com.prisario.music.activity.video.VideoSettingsActivity;
import com.prisario.music.dialog.bottom.music.BottomAudioPermissionDialog;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.lb.library.AndroidUtil;

import callback.TargetRunnable;

import common.AppConfig;
import common.PermissionHelper;

import free.online.hd.video.player.R;

import graphics.ColorUtil;

import prefs.AppPreferences;

import skin.ColorTheme;
import skin.PrimaryTheme;
import skin.SecondaryTheme;
import skin.SkinController;

import startup.ActivityInit;

import theme.Theme;
import theme.ThemeManager;

import util.ViewUtils;

public class FragmentMainMore extends BaseFragment implements View.OnClickListener {
    /**
     * Both are null until initViews runs. They are kept as fields so onClick and onThemeChanged
     * can redraw their checked state later.
     */
    public AppCompatImageView useEnglishSwitch, nightModeSwitch;

    @Override
    public final int getLayoutResId() {
        return R.layout.layout_fragment_main_more;
    }

    @Override
    public final void initViews(View view, LayoutInflater layoutInflater, Bundle bundle) {
        ViewUtils.fitStatusBar(view.findViewById(R.id.status_bar_space));
        ((TextView) view.findViewById(R.id.main_title_text)).setText(R.string.profile);
        // These icons play no part on this screen and are set to GONE, so they take up no space in
        // the title bar.
        view.findViewById(R.id.main_title_image_search).setVisibility(View.GONE);
        view.findViewById(R.id.main_title_image_more).setVisibility(View.GONE);
        view.findViewById(R.id.main_title_gift).setVisibility(View.GONE);
        view.findViewById(R.id.layout_find_duplicate_video).setOnClickListener(this);
        view.findViewById(R.id.layout_setting).setOnClickListener(this);
        view.findViewById(R.id.layout_settings_rate_of_us).setOnClickListener(this);
        view.findViewById(R.id.layout_privacy_policy).setOnClickListener(this);
        view.findViewById(R.id.privacyLayout).setOnClickListener(this);
        view.findViewById(R.id.videoToMp3Layout).setOnClickListener(this);
        view.findViewById(R.id.themeLayout).setOnClickListener(this);
        view.findViewById(R.id.onlineLayout).setOnClickListener(this);
        useEnglishSwitch = view.findViewById(R.id.use_english_switch);
        useEnglishSwitch.setOnClickListener(this);
        // The English switch starts from the stored use_english_language flag, which defaults to
        // false when the key was never written. The night switch gets no initial state here, only
        // from onThemeChanged and from its own click.
        ViewUtils.setChecked(useEnglishSwitch,
                ((SharedPreferences) AppConfig.getInstance().preferences).getBoolean("use_english_language", false));
        nightModeSwitch = view.findViewById(R.id.night_mode_switch);
        nightModeSwitch.setOnClickListener(this);
    }

    /**
     * Returns false for any tag not listed here, and for the page title under itemTextColor. Every
     * handled tag falls through to the final return true, even when an instanceof guard skipped
     * the view.
     */
    @Override
    public final boolean interpretTag(Theme themeItem, Object tag, View view) {
        if ("activityBackgroundColor".equals(tag)) {
            if (themeItem.isLightTheme()) {
                GradientDrawable drawable = new GradientDrawable();
                // Light themes get a top-to-bottom fade from the first, opaque colour to a white
                // with alpha 0x00, so the lower part is fully transparent. Dark themes get a
                // transparent background instead.
                drawable.setColors(new int[]{0xffdeedfe, 0x00ffffff});
                drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
                drawable.setLevel(100);
                view.setBackground(drawable);
            } else {
                view.setBackground(new ColorDrawable(Color.TRANSPARENT));
            }
        } else if ("block_view".equals(tag)) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(ViewUtils.dp2px(activity, 8f));
            // Cards get rounded 8dp corners. They are solid white on light themes and white at
            // alpha 0x1a (26 of 255, about 10% opacity) on dark themes.
            gradientDrawable.setColor(themeItem.isLightTheme() ? Color.WHITE : 0x1affffff);
            view.setBackground(gradientDrawable);
        } else if ("CustomToolbarLayout".equals(tag)) {
            // A view with this tag that is not a CustomToolbarLayout is left unchanged, but the
            // method still reports the tag as handled.
            if (view instanceof CustomToolbarLayout) {
                CustomToolbarLayout toolbarLayout = (CustomToolbarLayout) view;
                Toolbar toolbar = toolbarLayout.getToolbar();
                if (themeItem.isLightTheme()) {
                    toolbar.setTitleTextAppearance(toolbar.getContext(), R.style.White_Toolbar_Title);
                } else {
                    toolbar.setTitleTextAppearance(toolbar.getContext(), R.style.Non_White_Toolbar_Title);
                }
                toolbarLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        } else if ("itemTextColor".equals(tag)) {
            // The screen title is excluded by id and reported as unhandled. Other text uses a
            // fixed muted colour on light themes and the theme text colour on dark ones. Icons use
            // the same muted colour on light themes and the white_60 colour resource on dark ones.
            if (view.getId() != R.id.main_title_text) {
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(themeItem.isLightTheme() ? 0xff525975 : themeItem.getTextColor());
                } else if (view instanceof ImageView) {
                    ViewUtils.setImageTint(((ImageView) view), themeItem.isLightTheme() ? 0xff525975 : getResources().getColor(R.color.white_60));
                }
            } else {
                return false;
            }
        } else if ("settingLayout".equals(tag)) {
            view.setBackgroundResource(themeItem.isLightTheme()
                    ? R.drawable.simple_setting_layout_selector_white : R.drawable.simple_setting_layout_selector_black);
        } else if ("Setting_Arrow_Right".equals(tag)) {
            ((ImageView) view)
                    .setImageResource(themeItem.isLightTheme() ? R.drawable.video_setting_arrow_right_white : R.drawable.video_setting_arrow_right_colorful);
        } else if ("settingADImage".equals(tag)) {
            if (view instanceof ImageView) {
                ViewUtils.setImageTint(((ImageView) view), themeItem.isLightTheme() ? 0xff6e6e6e : getResources().getColor(R.color.white_60));
            }
        } else if ("selectBox".equals(tag)) {
            if (view instanceof ImageView) {
                int color = themeItem.isLightTheme() ? 0xffbdbdbd : Color.WHITE;
                // The third colour in the state list is the base colour at half its alpha. For an
                // opaque base, 0.5 × 255 = 127.5, which the int cast truncates to 127.
                int halfAlphaColor = ColorUtil.withAlpha(color, (int) (0.5f * Color.alpha(color)));
                ImageViewCompat.setImageTintList(((ImageView) view), ViewUtils.createColorStateList(color, themeItem.getThemeColor(), halfAlphaColor));
            }
        } else if ("me_background".equals(tag)) {
            view.setBackgroundColor(themeItem.isLightTheme() ? 0xfff1f2f5 : Color.TRANSPARENT);
        } else if ("title_color".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(themeItem.getTextColor());
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public final void onClick(View v) {
        // Dispatches on the clicked view's id. Ids not listed reach default and do nothing.
        switch (v.getId()) {
            case R.id.layout_setting:
                AndroidUtil.start(activity, VideoSettingsActivity.class);
                break;
            case R.id.layout_find_duplicate_video:
                activity.startActivity(new Intent(activity, ActivityFilterDuplicate.class));
                break;
            case R.id.layout_privacy_policy:
                AndroidUtil.start(activity, PrivacyPolicyActivity.class);
                break;
            case R.id.layout_settings_rate_of_us:
                com.bumptech.glide.d_2.i(activity);
                break;
            case R.id.use_english_switch:
                // The new state is the inverse of the stored flag, not of the switch image. It is
                // persisted first, then the switch is redrawn, and finally applyLanguage is run on
                // the hosting activity.
                boolean checked = !((SharedPreferences) AppConfig.getInstance().preferences).getBoolean("use_english_language", false);
                AppPreferences.putBoolean((SharedPreferences) AppConfig.getInstance().preferences, "use_english_language", checked);
                ViewUtils.setChecked(useEnglishSwitch, checked);
                ActivityInit.applyLanguage(activity);
                break;
            case R.id.night_mode_switch:
                AppConfig config = AppConfig.getInstance();
                // apply() writes to disk asynchronously but changes the in-memory
                // SharedPreferences at once. The theme is then derived from a fresh isNightMode()
                // read rather than from the local nightMode.
                boolean nightMode = !AppConfig.getInstance().isNightMode();
                ((SharedPreferences) config.preferences).edit().putBoolean("playing_night_mode", nightMode).apply();
                SkinController skinController = (SkinController) ThemeManager.getInstance().controller;
                boolean night = AppConfig.getInstance().isNightMode();
                // Any current theme that is neither a PrimaryTheme nor a SecondaryTheme is cast to
                // ColorTheme, so another theme type would throw ClassCastException here.
                Theme currentTheme = skinController.getCurrentTheme();
                // Switch the current skin to its night (99) or day variant
                skinController.setTheme(currentTheme instanceof PrimaryTheme ? ((PrimaryTheme) currentTheme).derive(night ? 99 : 0)
                        : currentTheme instanceof SecondaryTheme ? ((SecondaryTheme) currentTheme).derive(night ? 99 : 1)
                        : ((ColorTheme) currentTheme).derive(!night ? 2 : 99, true));
                // The switch is redrawn from AppConfig after setTheme, not from the local value,
                // so it shows whatever night state is stored.
                ViewUtils.setChecked(nightModeSwitch, AppConfig.getInstance().isNightMode());
                break;
            case R.id.themeLayout:
                AndroidUtil.start(activity, SkinActivity.class);
                break;
            case R.id.privacyLayout:
                // When storage permission is already granted, ActivityScopeAccredit is opened for
                // a result only on API 30+ outside legacy storage mode. It is passed permission
                // type 0 and a param with enabled false.
                if (PermissionHelper.hasStoragePermission()) {
                    // Scoped storage needs an extra grant before the privacy space can be used
                    if (Build.VERSION.SDK_INT >= 30 && !Environment.isExternalStorageLegacy()) {
                        OperationParam param = new OperationParam();
                        param.enabled = false;
                        Intent intent = new Intent(activity, ActivityScopeAccredit.class);
                        intent.putExtra("key_permission_type", 0);
                        intent.putExtra("key_param", param);
                        activity.startActivityForResult(intent, 111);
                    }
                } else {
                    com.bumptech.glide.d_2.y(activity, new TargetRunnable(this, 24));
                }
                break;
            case R.id.videoToMp3Layout:
                // Without audio permission, a bottom permission dialog is shown in the child
                // fragment manager with a null tag instead of opening the converter.
                if (PermissionHelper.hasAudioPermission((BaseActivity) activity)) {
                    activity.startActivity(new Intent(activity, ActivitySelectVideoToMp3.class));
                } else {
                    BottomAudioPermissionDialog permissionDialog = new BottomAudioPermissionDialog();
                    permissionDialog.show(getChildFragmentManager(), null);
                }
                break;
            case R.id.onlineLayout:
                AndroidUtil.start(activity, ActivityOnline.class);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onThemeChanged(Theme themeItem) {
        super.onThemeChanged(themeItem);
        // Runs after the base class has handled the theme, so the switch follows theme changes
        // that did not come from its own click.
        ViewUtils.setChecked(nightModeSwitch, AppConfig.getInstance().isNightMode());
    }
}
