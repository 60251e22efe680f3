/*
 * Edits the floating status-bar lyric settings held in SettingsManager's LyricSettings. initView
 * binds the switches, five seek bars and a horizontal color list to those values.
 * applyLyricEnabled greys out everything but the enable switch while the feature is off, and
 * syncViewsWithSettings copies the stored ratios and color back into the views. A drag on a seek
 * bar writes the new ratio into LyricSettings, saves it under an "sbar_lyric_*" key in Preferences
 * and updates SettingsManager's floatingLyric at once. Overlay permission is requested on restart,
 * and if it is missing on resume the feature is switched off.
 */
package com.prisario.music.activity;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import listener.ColorListScroller;

import permission.PermissionUtil;

import preference.PreferenceChangeHandler;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.PreferenceItemView;
import com.prisario.music.view.SeekBar;

import free.online.hd.video.player.R;

import theme.Theme;
import theme.ThemeManager;

import helper.EditTextStyler;
import prefs.Preferences;

import floating.IntentHandler;

import prefs.AppPreferences;

import decoration.GridSpacingDecoration;

import listener.ClickDispatcher;
import listener.MenuItemClickListener;

import listener.ScrollLockListener;

import adapter.ColorAdapter;

import lyric.LyricSettings;
import lyric.SettingsManager;

import util.ViewUtils;

/**
 * Implements ScrollLockListener and is the change listener of all five seek bars, so
 * onProgressChanged and onStopTrackingTouch receive events from each of them.
 */
public class ActivityStatusBarLyrics extends BaseActivity implements ScrollLockListener {

    /**
     * Palette for the color list. initView overwrites slot 0 with AppPreferences.getAccentColor()
     * before the adapter is built; the array is static and public, so that write is seen by every
     * reader of COLORS. syncViewsWithSettings scans these 10 entries to find the selected color.
     */
    public static final int[] COLORS = new int[]{
            0xFF0000FF,
            0xFF00C535,
            0xFF026FC4,
            0xFF3E6BFF,
            0xFF9153FF,
            0xFFE9A900,
            0xFFF33A00,
            0xFFFF1181,
            0xFFE30000,
            0xFF000000,
    };
    /**
     * Read from SettingsManager once in initView; onProgressChanged writes through
     * SettingsManager's own lyricSettings field instead.
     */
    public LyricSettings lyricSettings;
    public SeekBar xSeek;
    public SeekBar ySeek;
    public SeekBar widthSeek;
    public SeekBar fontSizeSeek;
    public SeekBar alphaSeek;
    public PreferenceItemView showPausedItem;
    public PreferenceItemView clickableItem;
    public PreferenceItemView gravityItem;
    public PreferenceItemView lyricContentItem;
    public PreferenceItemView enableItem;
    public ViewGroup sbarLyricContainer1;
    public ViewGroup sbarLyricContainer2;
    public ViewGroup sbarLyricContainer3;
    public ScrollView settingScrollView;
    public Toolbar toolbar;
    public RecyclerView colorList;
    public LinearLayoutManager layoutManager;
    public ColorAdapter colorAdapter;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_status_bar_lyrics;
    }

    @Override
    public final void initView(View view, Bundle savedInstanceState) {
        ViewUtils.adaptSystemBar(findViewById(R.id.status_bar_space));
        toolbar = findViewById(R.id.toolbar);
        // Each click goes through ClickDispatcher with its own id: 0 for the toolbar navigation
        // here, 1 to 5 for the preference items below.
        toolbar.setNavigationOnClickListener(new ClickDispatcher(this, 0));
        toolbar.setOnMenuItemClickListener(new MenuItemClickListener(this));
        settingScrollView = findViewById(R.id.setting_scroll_view);

        // Must be read before the items below, which take their initial selected state and tips
        // from it.
        lyricSettings = SettingsManager.getInstance().lyricSettings;
        sbarLyricContainer1 = findViewById(R.id.preference_sbar_lyric_container_1);
        sbarLyricContainer2 = findViewById(R.id.preference_sbar_lyric_container_2);
        sbarLyricContainer3 = findViewById(R.id.preference_sbar_lyric_container_3);
        enableItem = findViewById(R.id.preference_sbar_lyric_enable);
        clickableItem = findViewById(R.id.preference_sbar_lyric_clickable);
        gravityItem = findViewById(R.id.preference_sbar_lyric_gravity);
        lyricContentItem = findViewById(R.id.preference_sbar_lyric_content);
        showPausedItem = findViewById(R.id.preference_sbar_lyric_show_paused);
        showPausedItem.setSelected(lyricSettings.showPaused);
        showPausedItem.setOnClickListener(new ClickDispatcher(this, 1));

        clickableItem.setSelected(lyricSettings.clickable);
        clickableItem.setOnClickListener(new ClickDispatcher(this, 2));
        enableItem.setOnClickListener(new ClickDispatcher(this, 3));
        clickableItem.setOnPreferenceChangedListener(new PreferenceChangeHandler(7));

        // Any gravity other than Gravity.CENTER shows the left-aligned tip.
        gravityItem.setTips(lyricSettings.gravity == Gravity.CENTER ? R.string.sbar_lyric_gravity_center
                : R.string.sbar_lyric_gravity_left);
        gravityItem.setOnClickListener(new ClickDispatcher(this, 4));

        // contentType 0 shows the lyric tip; any other value shows the title tip.
        lyricContentItem.setTips(lyricSettings.contentType == 0
                ? R.string.sbar_lyric_content_lyric
                : R.string.sbar_lyric_content_title);
        lyricContentItem.setOnClickListener(new ClickDispatcher(this, 5));

        xSeek = findViewById(R.id.sbar_lyric_x_seek);
        // All five bars share this activity as listener; onProgressChanged tells them apart by
        // comparing references.
        xSeek.setOnSeekBarChangeListener(this);
        ySeek = findViewById(R.id.sbar_lyric_y_seek);
        ySeek.setOnSeekBarChangeListener(this);
        widthSeek = findViewById(R.id.sbar_lyric_width_seek);
        widthSeek.setOnSeekBarChangeListener(this);
        fontSizeSeek = findViewById(R.id.sbar_lyric_font_size_seek);
        fontSizeSeek.setOnSeekBarChangeListener(this);
        alphaSeek = findViewById(R.id.sbar_lyric_alpha_seek);
        alphaSeek.setOnSeekBarChangeListener(this);

        colorList = findViewById(R.id.sbar_lyric_color_list);
        // Horizontal, non-reversed list; setHasFixedSize below lets RecyclerView skip re-measuring
        // itself when its items change.
        layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        colorList.setLayoutManager(layoutManager);
        // Must run before the adapter is built so that slot 0 shows the accent color.
        COLORS[0] = AppPreferences.getAccentColor();
        colorAdapter = new ColorAdapter(this, COLORS);
        colorList.setAdapter(colorAdapter);
        colorList.setHasFixedSize(true);
        colorList.addItemDecoration(new GridSpacingDecoration(ViewUtils.dp2px(this, 8.0F)));
        colorAdapter.colorListener = new MenuItemClickListener(this);

        // The enabled state is applied first, then syncViewsWithSettings sets each bar's progress.
        // Those setProgress calls arrive with fromUser false, so onProgressChanged stores nothing
        // for them.
        applyLyricEnabled(lyricSettings.enabled);
        syncViewsWithSettings();
    }

    @Override
    public final boolean applyTheme(Theme theme, Object tag, View view) {
        // Three view tags are styled here and return true; any other tag goes to the base class,
        // which returns false.
        if ("seekBar".equals(tag)) {
            // The 3dp height and the thumb color from getThumbColor() are both passed to
            // createProgressDrawable along with the track color below.
            int progressHeight = ViewUtils.dp2px(view.getContext(), 3.0F);
            int seekPrimary = theme.getThumbColor();
            // The track is black at alpha 0x1A when isDay() is true, and white at alpha 0x26
            // otherwise.
            int seekSecondary = theme.isDay() ? 0x1A000000 : 0x26FFFFFF;
            SeekBar sb = (SeekBar) view;
            sb.setThumbColor(seekPrimary);
            sb.setProgressDrawable(ViewUtils.createProgressDrawable(seekSecondary, seekPrimary, progressHeight));
            return true;
        }

        if ("settingContent".equals(tag)) {
            // A light grey page by day; transparent otherwise, so whatever lies behind the view
            // shows through.
            if (theme.isDay()) {
                view.setBackgroundColor(0xFFF5F5F5);
            } else {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
            return true;
        }

        if ("settingGroup".equals(tag)) {
            // Each group gets a 6dp rounded background: opaque white by day, white at alpha 0x0F
            // otherwise.
            int groupBg = theme.isDay() ? 0xFFFFFFFF : 0x0FFFFFFF;
            int radius = ViewUtils.dp2px(view.getContext(), 6.0F);
            view.setBackground(ViewUtils.createRoundDrawable(radius, groupBg));
            return true;
        }

        return super.applyTheme(theme, tag, view);
    }

    @Override
    public final void lockScrollParent() {
        // While this is set the ScrollView will not intercept the touch stream, so vertical
        // movement during a seek bar drag does not scroll the page away from the thumb.
        settingScrollView.requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Hands touch interception back to the ScrollView once the drag ends.
        settingScrollView.requestDisallowInterceptTouchEvent(false);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // ySeek is null until initView has run. Only the y bar is reset here, from getYProgress()
        // rather than the stored yRatio.
        if (ySeek != null) {
            ySeek.setProgress((int) (lyricSettings.getYProgress() * ySeek.getMax()));
        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // Asks with request code 12305, passing a MenuItemClickListener that wraps this activity
        // as the callback.
        PermissionUtil.requestOverlayPermission(this, 12305, new MenuItemClickListener(this));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // If the feature is stored as on but overlay permission is not held, the switch UI and the
        // stored setting are both turned off, so the two agree whenever the screen comes back.
        if (lyricSettings.enabled && !PermissionUtil.hasOverlayPermission(this)) {
            applyLyricEnabled(false);
            SettingsManager.getInstance().setLyricEnabled(false);
        }
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user are saved; programmatic setProgress calls from
        // syncViewsWithSettings and onConfigurationChanged arrive with fromUser false.
        if (fromUser) {
            // Progress becomes a ratio of the bar's max, e.g. 30 of 100 gives 0.3.
            float progressF = (float) progress / seekBar.getMax();
            SettingsManager sm;
            LyricSettings s;
            if (seekBar == xSeek) {
                sm = SettingsManager.getInstance();
                s = sm.lyricSettings;
                s.xRatio = progressF;
                Preferences.getInstance().putFloat("sbar_lyric_x", s.xRatio);
                // For x, y and width, the ratio is stored and the floating lyric is refreshed with
                // no further check.
                sm.floatingLyric.refresh();
            } else if (seekBar == ySeek) {
                sm = SettingsManager.getInstance();
                s = sm.lyricSettings;
                s.yRatio = progressF;
                Preferences.getInstance().putFloat("sbar_lyric_y", s.yRatio);
                sm.floatingLyric.refresh();
            } else if (seekBar == widthSeek) {
                sm = SettingsManager.getInstance();
                s = sm.lyricSettings;
                s.widthRatio = progressF;
                Preferences.getInstance().putFloat("sbar_lyric_width", s.widthRatio);
                sm.floatingLyric.refresh();
            } else if (seekBar == fontSizeSeek) {
                sm = SettingsManager.getInstance();
                s = sm.lyricSettings;
                s.fontSizeRatio = progressF;
                Preferences.getInstance().putFloat("sbar_lyric_font_size", s.fontSizeRatio);
                IntentHandler floatingLyric = sm.floatingLyric;
                TextView lyricView = floatingLyric.lyricView;
                // For font size and alpha the ratio is saved in every case, but it is pushed into
                // the lyric view only when that view exists.
                if (lyricView != null) {
                    lyricView.setTextSize(PermissionUtil.lerp(10.0F, 16.0F, floatingLyric.settings.fontSizeRatio));
                    floatingLyric.refresh();
                }
            } else if (seekBar == alphaSeek) {
                sm = SettingsManager.getInstance();
                s = sm.lyricSettings;
                s.alphaRatio = progressF;
                Preferences.getInstance().putFloat("sbar_lyric_alpha", s.alphaRatio);
                IntentHandler floatingLyric = sm.floatingLyric;
                View lyricView = floatingLyric.lyricView;
                if (lyricView != null) {
                    Drawable background = lyricView.getBackground();
                    if (background != null) {
                        // The ratio is scaled to at most 51 of Drawable's 0 to 255 alpha range: a
                        // ratio of 0.5 gives 25.5, which the cast truncates to 25.
                        background.setAlpha((int) (floatingLyric.settings.alphaRatio * 51.0F));
                    }
                }
            }
        }
    }

    /**
     * Leaves the enable switch itself active, so the user can always turn the feature back on.
     */
    public final void applyLyricEnabled(boolean enabled) {
        enableItem.setSelected(enabled);
        // In the first container each child except enableItem is disabled on its own; containers 2
        // and 3 are disabled as a whole.
        for (int i = 0; i < sbarLyricContainer1.getChildCount(); i++) {
            View child = sbarLyricContainer1.getChildAt(i);
            if (child != enableItem) {
                ViewUtils.setDisabled(child, !enabled);
            }
        }
        ViewUtils.setDisabled(sbarLyricContainer2, !enabled);
        ViewUtils.setDisabled(sbarLyricContainer3, !enabled);
        // Toolbar menu items are visible only while the feature is on; when it is on, the current
        // theme is then applied to the toolbar again.
        for (int i = 0; i < toolbar.getMenu().size(); i++) {
            toolbar.getMenu().getItem(i).setVisible(enabled);
        }

        if (enabled) {
            EditTextStyler.applyToolbarTheme(toolbar, ThemeManager.getInstance().getCurrentTheme());
        }
    }

    /**
     * Each bar gets ratio × max truncated to int: with a max of 100 and an xRatio of 0.456,
     * progress is 45.
     */
    public final void syncViewsWithSettings() {
        xSeek.setProgress((int) (lyricSettings.xRatio * xSeek.getMax()));
        ySeek.setProgress((int) (lyricSettings.getYProgress() * ySeek.getMax()));
        widthSeek.setProgress((int) (lyricSettings.widthRatio * widthSeek.getMax()));
        fontSizeSeek.setProgress((int) (lyricSettings.fontSizeRatio * fontSizeSeek.getMax()));
        alphaSeek.setProgress((int) (lyricSettings.alphaRatio * alphaSeek.getMax()));
        colorAdapter.selectedColor = lyricSettings.colorValue;
        // Every color cell is rebound with the "updateState" payload so that each one can update
        // against the new selectedColor.
        colorAdapter.notifyItemRangeChanged(0, colorAdapter.colors.length, "updateState");
        int index = -1;
        // Linear scan of the 10 COLORS entries in which the first match wins. A color not in the
        // palette leaves index at -1, and no scroll happens.
        for (int i = 0; i < 10; i++) {
            if (lyricSettings.colorValue == COLORS[i]) {
                index = i;
                break;
            }
        }
        if (index >= 0) {
            // Posted to the list's message queue so that the scroll runs after the current pass on
            // the UI thread, not in the middle of initView.
            colorList.post(new ColorListScroller(this, index));
        }
    }
}
