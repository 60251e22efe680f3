/*
 * Shows and edits the equalizer held by EqualizerManager. The controls are band sliders in a
 * horizontal list, bass and virtualizer knobs, volume and volume-boost sliders, left/right balance
 * knobs, a reverb choice and a preset selector. initView copies the current values from
 * EqualizerManager and MusicPlayer into the widgets, registers this activity as a player listener,
 * and runs onEqualizerChanged once to set up the preset and enabled state. User edits go from the
 * listener callbacks into EqualizerManager setters. Outside changes come back through the
 * subscribed Equalizer.ChangedEvent and through refreshAll. Touch-interception calls keep the
 * scroll view from taking drags away from the sliders and knobs.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.list.EqualizerAdapter;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.EqualizerToggleButton;
import com.prisario.music.view.RotateStepBar;
import com.prisario.music.view.SeekBar;
import com.prisario.view.select.SelectBox;
import com.prisario.music.view.recycle.SmoothLinearLayoutManager;

import app.equalizer.ui.EffectPopup;
import app.equalizer.ui.EqualizerDialogs;

import equalizer.Equalizer;
import app.equalizer.EqualizerManager;
import equalizer.EqualizerUtils;

import bus.Subscribe;

import free.online.hd.video.player.R;

import app.player2.MusicPlayer;

import app.popup.PopupMenu;

import app.task.DelayedTaskRunner;

import theme.Theme;
import theme.ThemeManager;

import app.ads.util.ColorUtils;
import util.ColorUtils2;
import util.MainThreadExecutor;
import util.StatusBarUtil;
import util.ViewUtil;

/**
 * One instance is the listener for every select box, seek bar, knob and click target on the
 * screen, so each callback tells its widgets apart by comparing the source with the stored fields.
 */
public class ActivityEqualizer extends BaseActivity implements RotateStepBar.OnRotateChangedListener, SelectBox.OnSelectChangedListener, SeekBar.OnSeekBarChangeListener, View.OnClickListener, MusicPlayer.PlayerListener {
    private SelectBox presetBox;
    private TextView presetText;
    private ImageView presetImage;
    private ImageView presetArrow;
    private View presetLayout;

    private RecyclerView recyclerView;
    private EqualizerAdapter adapter;
    private TextView reverbText;
    private RotateStepBar bassBar;
    private RotateStepBar virtualBar;
    private SelectBox volumeBoostBox;
    private SeekBar volumeBoostSeekBar;
    private SeekBar volumeSeekBar;
    private SelectBox balanceBox;
    private RotateStepBar leftBar;
    private RotateStepBar rightBar;

    private NestedScrollView scrollView;

    /**
     * Builds a two-layer progress drawable. Layer 0, tagged with the platform background id, is a
     * round shape in color. Layer 1, tagged as progress, switches between disableColor and
     * colorChecked by enabled state. alpha is passed unchanged to every round shape.
     */
    private Drawable createThumbDrawable(int color, int colorChecked, int disableColor, int alpha) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(ColorUtils2.STATE_DISABLED, ColorUtils.createRoundDrawable(alpha, disableColor));
        stateListDrawable.addState(ColorUtils2.STATE_ENABLED, ColorUtils.createRoundDrawable(alpha, colorChecked));
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{ColorUtils.createRoundDrawable(alpha, color), stateListDrawable});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
        return layerDrawable;
    }

    /**
     * Asks the outer NestedScrollView to stop, or resume, intercepting touches, so a vertical
     * drift during a slider drag or knob turn is not taken over as a scroll.
     */
    private void requestDisallowIntercept(boolean request) {
        scrollView.requestDisallowInterceptTouchEvent(request);
    }

    private ColorStateList createDefaultTint() {
        // 0x80ffffff is white at half alpha.
        return ColorUtils2.createStateColors(Color.WHITE, 0x80ffffff);
    }

    /**
     * Three-colour tint for the preset icon: white, the theme colour current at call time, and
     * half-alpha white. The theme is read only when this runs.
     */
    private ColorStateList createEffectTint() {
        return ColorUtils2.createColorStateList(Color.WHITE, ThemeManager.getInstance().getCurrentTheme().getThemeColor(), 0x80ffffff);
    }

    /**
     * The flag travels under "show_volume". As initView reads it, true shows the volume section,
     * and false or a missing extra hides it.
     */
    public static void start(Activity activity, boolean onlyVolume) {
        Intent intent = new Intent(activity, ActivityEqualizer.class);
        intent.putExtra("show_volume", onlyVolume);
        activity.startActivity(intent);

    }

    @Override
    public void onSelectChanged(SelectBox selectBox, boolean byUser, boolean selected) {
        // Only changes flagged byUser are written to EqualizerManager, so selection updates made
        // by code (initView, refreshAll, onEqualizerChanged) only adjust the widgets without
        // writing the value back.
        if (presetBox == selectBox) {
            if (byUser) {
                EqualizerManager.getInstance().setEqualizerEnabled(selected, true);
            }
        } else if (volumeBoostBox == selectBox) {
            // Runs for user and code changes alike, so the boost slider's enabled state always
            // follows the box.
            volumeBoostSeekBar.setEnabled(selected);
            if (byUser) {
                EqualizerManager.getInstance().setBoostEnabled(selected, true);
            }
        } else if (balanceBox == selectBox) {
            // Both knobs and their two labels are enabled or disabled together with the balance
            // box.
            leftBar.setEnabled(selected);
            rightBar.setEnabled(selected);
            findViewById(R.id.equalizer_left_text).setEnabled(selected);
            findViewById(R.id.equalizer_right_text).setEnabled(selected);
            if (byUser) {
                EqualizerManager.getInstance().setBalanceEnabled(selected, true);
            }
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releases the hold taken in onStartTrackingTouch. Without it, the band list and the page
        // would stay unable to scroll after a drag.
        recyclerView.requestDisallowInterceptTouchEvent(false);
        requestDisallowIntercept(false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Both scrolling parents are blocked during a drag: the horizontal band list and the
        // vertical page.
        recyclerView.requestDisallowInterceptTouchEvent(true);
        requestDisallowIntercept(true);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Turns progress into a fraction of the slider's max. For example, progress 50 on a
            // max of 100 gives 0.5.
            float percent = progress / (float) seekBar.getMax();
            if (seekBar == volumeSeekBar) {
                // The fraction is scaled to the player's volume range and rounded. With 0.5 and a
                // maximum volume of 15, 7.5 rounds to 8.
                MusicPlayer.getInstance().setVolume(Math.round(percent * MusicPlayer.getInstance().getMaxVolume()));
            } else if (seekBar == volumeBoostSeekBar) {
                EqualizerManager.getInstance().setVolumeBoost(percent, true);
            } else {
                // Any other seek bar is treated as a band slider. It must carry its band index as
                // an Integer tag under R.id.seek_bar_index, and the fraction is converted to a
                // band value by EqualizerUtils.
                int index = (Integer) seekBar.getTag(R.id.seek_bar_index);
                EqualizerManager.getInstance().getEqualizer().setBandValue(index, EqualizerUtils.toBandValue(percent));
            }
        }
    }

    @Override
    public void updateVolumeProgress() {
        // Skipped while the slider is pressed, so player volume updates do not move it under the
        // user's finger.
        if (!volumeSeekBar.isPressed()) {
            // Integer math multiplies before dividing, so the result does not truncate to zero.
            // Volume 7 with slider max 100 and volume max 15 gives 700 / 15 = 46.
            volumeSeekBar.setProgress(MusicPlayer.getInstance().getVolume() * volumeSeekBar.getMax() / MusicPlayer.getInstance().getMaxVolume());
        }
    }

    /**
     * Each of the three equalizer tags returns true even when the view is not the expected type,
     * so BaseActivity never handles those tags. Any other tag goes to the superclass.
     */
    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        if ("equalizerSelectBox".equals(tag)) {
            if (view instanceof EqualizerToggleButton) {
                ((EqualizerToggleButton) view).setSelectColor(theme.getThemeColor());
            }
            return true;
        }
        if ("equalizerSeekBar".equals(tag)) {
            if (view instanceof SeekBar) {
                // The thumb uses the theme colour when enabled and grey 0xff6f6f6f otherwise. The
                // progress drawable pairs a dark track with theme-coloured progress that turns the
                // same grey when disabled, at alpha 50.
                ColorStateList tint = ColorUtils2.createStateColors(theme.getThemeColor(), 0xff6f6f6f);
                SeekBar seekBar = (SeekBar) view;
                seekBar.setThumbOverlayColor(tint);
                seekBar.setProgressDrawable(createThumbDrawable(0xff0b1016, theme.getThemeColor(), 0xff6f6f6f, 50));
            }
            return true;
        }
        if ("equalizerRotateStepBar".equals(tag)) {
            if (view instanceof RotateStepBar) {
                // When enabled, the knob indicator shows the plug-on image with a theme-tinted
                // overlay drawn above it. Otherwise it shows the plain plug. The drawable starts
                // in the default state.
                Drawable drawableOn = getResources().getDrawable(R.drawable.equalizer_rotate_plug_on);
                Drawable drawableOnOverlay = getResources().getDrawable(R.drawable.equalizer_rotate_plug_on_overlay);
                DrawableCompat.setTintList(drawableOnOverlay, ColorStateList.valueOf(theme.getThemeColor()));
                Drawable layer = new LayerDrawable(new Drawable[]{drawableOn, drawableOnOverlay});
                Drawable drawableOff = getResources().getDrawable(R.drawable.equalizer_rotate_plug);
                StateListDrawable indicator = new StateListDrawable();
                indicator.addState(ColorUtils2.STATE_ENABLED, layer);
                indicator.addState(ColorUtils2.STATE_DEFAULT, drawableOff);
                indicator.setState(ColorUtils2.STATE_DEFAULT);
                RotateStepBar rotateStepBar = (RotateStepBar) view;
                rotateStepBar.setIndicatorDrawable(indicator);
                rotateStepBar.setCircleProgressColor(theme.getThemeColor());
            }
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    /**
     * The reverb index is used directly as an index into the string array, so it must be between 0
     * and the array length minus one.
     */
    public void showReverb(int reverb) {
        String[] array = getResources().getStringArray(R.array.equalizer_free_verb);
        reverbText.setText(array[reverb]);
    }

    /**
     * Re-reads every effect value from EqualizerManager. Fractions are scaled by each control's
     * max and truncated by the int cast, so 0.756 on a max of 100 gives 75. The volume slider and
     * preset views are not touched here; updateVolumeProgress and onEqualizerChanged keep those
     * current.
     */
    public void refreshAll() {
        adapter.notifyDataSetChanged();
        bassBar.setProgress((int) (EqualizerManager.getInstance().getBassBoost() * bassBar.getMax()));
        virtualBar.setProgress((int) (EqualizerManager.getInstance().getVirtualizer() * virtualBar.getMax()));
        volumeBoostBox.setSelected(EqualizerManager.getInstance().isBoostEnabled());
        volumeBoostSeekBar.setProgress((int) (EqualizerManager.getInstance().getVolumeBoost() * volumeBoostSeekBar.getMax()));
        balanceBox.setSelected(EqualizerManager.getInstance().isBalanceEnabled());
        leftBar.setProgress((int) (EqualizerManager.getInstance().getLeftBalance() * leftBar.getMax()));
        rightBar.setProgress((int) (EqualizerManager.getInstance().getRightBalance() * rightBar.getMax()));
        showReverb(EqualizerManager.getInstance().getReverbIndex());
    }

    @Override
    public void onClick(View v) {
        PopupMenu<?> popup = null;
        switch (v.getId()) {
            case R.id.equalizer_text_image: {
                // Index 0 is the unsaved custom setting, so tapping the icon opens the save
                // dialog. On a saved preset it opens the same popup as the row.
                if (EqualizerManager.getInstance().getEqualizer().getCurrentIndex() == 0) {
                    EqualizerDialogs.showSaveDialog(ActivityEqualizer.this);
                } else {
                    popup = new EffectPopup(this);
                }
                break;
            }
            case R.id.equalizer_text_layout: {
                popup = new EffectPopup(this);
                break;
            }
            case R.id.equalizer_reverb_layout: {
                // The dialog callback here only refreshes the reverb label.
                EqualizerDialogs.showReverbDialog(this, index -> showReverb(index));
                break;
            }
        }
        // Every popup is anchored to the preset row, whichever view was tapped.
        if (popup != null) {
            popup.show(presetLayout);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the player listener that initView added.
        MusicPlayer.getInstance().removeListener(this);
    }

    @Subscribe
    public void onEqualizerChanged(Equalizer.ChangedEvent event) {
        Equalizer equalizer = EqualizerManager.getInstance().getEqualizer();
        // The three event flags are handled independently, so one event can update the preset, the
        // enabled state and the bands together.
        if (event.isSelectionChanged()) {
            presetText.setText(equalizer.getCurrentEffect().getName());
            int selectIndex = equalizer.getCurrentIndex();
            // index 0 is the unsaved custom setting, which shows the save icon
            selectIndex -= 1;
            // After the decrement, indexes 1 to N map to effectIcons[0..N-1]; stored index 3, for
            // example, shows effectIcons[2]. Index 0 becomes -1 and shows the save icon. Anything
            // past the table shows the generic defined-effect icon.
            if (selectIndex >= 0 && selectIndex < EffectPopup.effectIcons.length) {
                presetImage.setImageResource(EffectPopup.effectIcons[selectIndex]);
            } else {
                presetImage.setImageResource((selectIndex == -1) ? R.drawable.vector_equalizer_save : R.drawable.vector_effect_defined);
            }
            // The icon is marked selected only for the unsaved custom setting.
            presetImage.setSelected((selectIndex == -1));
        }
        if (event.isEnabledChanged()) {
            boolean enable = EqualizerManager.getInstance().isEnabled();
            adapter.setEqualizerEnabled(enable);
            presetBox.setSelected(enable);
            presetImage.setEnabled(enable);
            presetArrow.setEnabled(enable);
            // The band area background is white when the equalizer is enabled and grey when it is
            // disabled.
            findViewById(R.id.equalizer_view).setBackgroundColor(enable ? 0xffffffff : 0xff808080);
            ViewUtil.setViewEnabled(presetLayout, enable);
            ViewUtil.setViewEnabled(findViewById(R.id.equalizer_seek_parent), enable);
            ViewUtil.setViewEnabled(findViewById(R.id.equalizer_bass_parent), enable);
            ViewUtil.setViewEnabled(findViewById(R.id.equalizer_reverb_layout), enable);
        }
        if (event.isBandChanged() && adapter != null) {
            // Band slider positions are refreshed on the main thread after 200 ms rather than at
            // once.
            MainThreadExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.updateBandProgress();
                }
            }, 200);
        }
    }

    @Override
    public void onRotateTouch(RotateStepBar rotateStepBar, boolean onTouch) {
        // A knob holds the page scroll for the whole time it is touched.
        requestDisallowIntercept(onTouch);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // A missing intent or extra counts as false, which hides the volume section.
        boolean onlyVolume = getIntent() != null && getIntent().getBooleanExtra("show_volume", false);
        StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setTitle(R.string.equalizer);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.inflateMenu(R.menu.menu_activity_equalizer);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                EqualizerDialogs.showResetDialog(ActivityEqualizer.this);
                return true;
            }
        });
        scrollView = findViewById(R.id.equalizer_scroll_view);
        presetBox = findViewById(R.id.equalizer_box);
        presetBox.setOnSelectChangedListener(this);
        presetText = findViewById(R.id.equalizer_text);
        presetImage = findViewById(R.id.equalizer_text_image);
        presetImage.setOnClickListener(this);
        ImageViewCompat.setImageTintList(presetImage, createEffectTint());
        presetArrow = findViewById(R.id.equalizer_text_arrow);
        ImageViewCompat.setImageTintList(presetArrow, createDefaultTint());
        presetLayout = view.findViewById(R.id.equalizer_text_layout);
        presetLayout.setOnClickListener(this);
        recyclerView = findViewById(R.id.equalizer_recycler);
        adapter = new EqualizerAdapter(getLayoutInflater());
        adapter.setBands(EqualizerUtils.getBands());
        adapter.setOnSeekBarChangeListener(this);
        // The adapter gets the bands and the current enabled state before it is attached, so the
        // first layout already draws them.
        adapter.setEqualizerEnabled(EqualizerManager.getInstance().isEnabled());
        SmoothLinearLayoutManager layoutManager = new SmoothLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // The snapping layout manager is attached after the adapter is set.
        layoutManager.attachToRecyclerView(recyclerView);
        reverbText = findViewById(R.id.equalizer_reverb);
        View reverbButton = findViewById(R.id.equalizer_reverb_layout);
        // Pressed-state background: dark base with a faint white highlight while pressed.
        ViewUtil.setBackground(reverbButton, ColorUtils.createPressedDrawable(0xff181e26, 0x1affffff));
        reverbButton.setOnClickListener(this);
        showReverb(EqualizerManager.getInstance().getReverbIndex());

        bassBar = findViewById(R.id.equalizer_bass_rotate);
        bassBar.setOnRotateChangedListener(this);
        virtualBar = findViewById(R.id.equalizer_virtual_rotate);
        virtualBar.setOnRotateChangedListener(this);
        bassBar.setProgress((int) (EqualizerManager.getInstance().getBassBoost() * bassBar.getMax()));
        virtualBar.setProgress((int) (EqualizerManager.getInstance().getVirtualizer() * virtualBar.getMax()));

        volumeBoostBox = findViewById(R.id.equalizer_volume_boost_box);
        volumeBoostBox.setOnSelectChangedListener(this);
        volumeSeekBar = findViewById(R.id.equalizer_volume_progress);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        volumeBoostSeekBar = findViewById(R.id.equalizer_volume_boost_progress);
        volumeBoostSeekBar.setOnSeekBarChangeListener(this);
        volumeBoostBox.setSelected(EqualizerManager.getInstance().isBoostEnabled());
        // Same integer scaling as updateVolumeProgress, so the first position matches later
        // updates.
        volumeSeekBar.setProgress(MusicPlayer.getInstance().getVolume() * volumeSeekBar.getMax() / MusicPlayer.getInstance().getMaxVolume());
        volumeBoostSeekBar.setProgress((int) (EqualizerManager.getInstance().getVolumeBoost() * volumeBoostSeekBar.getMax()));

        balanceBox = findViewById(R.id.equalizer_balance_box);
        balanceBox.setOnSelectChangedListener(this);
        leftBar = findViewById(R.id.equalizer_left_rotate);
        leftBar.setOnRotateChangedListener(this);
        rightBar = findViewById(R.id.equalizer_right_rotate);
        rightBar.setOnRotateChangedListener(this);
        balanceBox.setSelected(EqualizerManager.getInstance().isBalanceEnabled());
        leftBar.setProgress((int) (EqualizerManager.getInstance().getLeftBalance() * leftBar.getMax()));
        rightBar.setProgress((int) (EqualizerManager.getInstance().getRightBalance() * rightBar.getMax()));


        findViewById(R.id.equalizer_volume_parent).setVisibility(onlyVolume ? View.VISIBLE : View.GONE);

        // Runs the event handler directly with a locally built event, so the preset label, icon
        // and enabled styling match the manager before any real event arrives.
        onEqualizerChanged(new Equalizer.ChangedEvent(true, true, false, true));

        // Registered only after every field is assigned, so player callbacks such as
        // updateVolumeProgress find their views.
        MusicPlayer.getInstance().addListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_equalizer;
    }

    @Override
    public void onThemeChanged(Theme theme) {
        super.onThemeChanged(theme);
        // After every theme change the status bar is set back to non-light, whatever the theme.
        StatusBarUtil.setLightStatusBar(this, false);
    }

    @Override
    public void onRotateChanged(RotateStepBar rotateStepBar, int progress) {
        // Writes are deferred 100 ms through DelayedTaskRunner under one key shared by all four
        // knobs. The closure captures this call's progress and knob, so the fraction comes from
        // those values.
        DelayedTaskRunner.runDelayed("onRotateChange", new Runnable() {
            @Override
            public void run() {
                // A knob at 30 of a max of 60, for example, sends 0.5 to the matching setter.
                float percent = progress / (float) rotateStepBar.getMax();
                if (rotateStepBar == bassBar) {
                    EqualizerManager.getInstance().setBassBoost(percent, true);
                } else if (rotateStepBar == virtualBar) {
                    EqualizerManager.getInstance().setVirtualizer(percent, true);
                } else if (rotateStepBar == leftBar) {
                    EqualizerManager.getInstance().setLeftBalance(percent, true);
                } else if (rotateStepBar == rightBar) {
                    EqualizerManager.getInstance().setRightBalance(percent, true);
                }
            }
        }, 100);
    }
}
