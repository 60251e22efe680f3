/*
 * Bottom sheet for pitch and playback speed. Each seek bar's position, taken as a fraction of its
 * max, is shown in a label and sent to AudioController when the user drags it; the four speed
 * preset views are kept selected to match the speed bar. A PlaybackSpeedEvent passed to
 * onCustomEvent moves the bars to externally set values, skipping any bar the user is dragging.
 * onRefreshRequested sets the dialog's disallow-intercept-touch flag and onStopTrackingTouch
 * clears it.
 */
package com.prisario.music.dialog;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import ui.PresetListener;

import audio.Rates;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseBottomDialog;
import com.prisario.music.view.SeekBar;

import free.online.hd.video.player.R;

import theme.Theme;
import theme.ThemeColorSource;

import java.util.Arrays;

import select.SelectGroupState;

import playback.PlaybackSettings;

import seek.ScrollLockListener;

import player.AudioController;
import player.PlaybackSpeedEvent;

import common.ViewUtils;

public class DialogTempo extends BaseBottomDialog implements ScrollLockListener, View.OnClickListener {
    /**
     * Selection over the four preset views; index i is the index that speedToPresetIndex returns
     * for that preset.
     */
    public SelectGroupState presetSelector;
    public TextView pitchText, tempoText;
    public SeekBar pitchSeekBar, tempoSeekBar;

    @Override
    public void onRefreshRequested() {
        setDisallowInterceptTouch(true);
    }

    @Override
    public boolean interpretTag(Theme theme, Object tag, View v) {
        if ("seekBar".equals(tag)) {
            ((SeekBar) v).setThumbColor(theme.getColor());
            return true;
        }
        if ("speedItemText".equals(tag)) {
            ((TextView) v).setTextColor(ViewUtils.pickColor(theme.isDark() ? 0xff999999 : Color.WHITE, Color.WHITE));
            int normal = theme.isDark() ? 0x0d000000 : 0x0dffffff;
            int stroke = theme.isDark() ? 0x26000000 : 0x33ffffff;
            float radius = ViewUtils.dpToPx(v.getContext(), 6);
            v.setBackground(ViewUtils.createStateDrawable(ViewUtils.createRoundRect(radius, normal, stroke), ViewUtils.createRoundRect(radius, theme.getColor(), stroke)));
            return true;
        }
        if ("speedItemDes".equals(tag)) {
            ((TextView) v).setTextColor(theme.isDark() ? 0x4d000000 : 0x66ffffff);
            return true;
        }
        if ("dialogClose".equals(tag)) {
            ImageView close = (ImageView) v;
            // The close icon's tint depends on theme darkness. Its background reads the theme's
            // background color, so the theme must be a ThemeColorSource or the cast fails.
            ImageViewCompat.setImageTintList(close, ColorStateList.valueOf(theme.isDark() ? 0x33000000 : 0x4dffffff));
            close.setBackground(ViewUtils.createSolidBackground(Color.TRANSPARENT, ((ThemeColorSource) theme).getBackgroundColor()));
            return true;
        }
        return super.interpretTag(theme, tag, v);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        setDisallowInterceptTouch(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The reset buttons set ratio 1.0 directly on AudioController; this method does not move
        // the bars.
        if (id == R.id.popup_refresh_pitch) {
            AudioController.getInstance().setPitch(1.0F);
        } else if (id == R.id.popup_refresh_tempo) {
            AudioController.getInstance().setTempo(1.0F);
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View inflate = inflater.inflate(R.layout.dialog_tempo, container, false);
        presetSelector = new SelectGroupState();
        // The order of these ids gives the preset indices 0 to 3.
        int[] res = {R.id.popup_text_speed_1, R.id.popup_text_speed_2, R.id.popup_text_speed_3, R.id.popup_text_speed_4};
        View[] views = new View[res.length];
        for (int i = 0; i < views.length; i++)
            views[i] = inflate.findViewById(res[i]);
        presetSelector.setViews(Arrays.asList(views));
        presetSelector.listener = new PresetListener(this);

        pitchText = inflate.findViewById(R.id.popup_text_pitch);
        tempoText = inflate.findViewById(R.id.popup_text_tempo);
        pitchSeekBar = inflate.findViewById(R.id.popup_seek_pitch);
        // 25 positions: progress 0 to 24 maps to −12 to +12 semitones.
        pitchSeekBar.setMax(24); // 降低12到升高12
        pitchSeekBar.setOnSeekBarChangeListener(this);
        tempoSeekBar = inflate.findViewById(R.id.popup_seek_tempo);
        // 21 positions; the speed bar's position is used as a fraction from 0 to 1 of this max.
        tempoSeekBar.setMax(20);
        tempoSeekBar.setOnSeekBarChangeListener(this);
        inflate.findViewById(R.id.popup_refresh_pitch).setOnClickListener(this);
        inflate.findViewById(R.id.popup_refresh_tempo).setOnClickListener(this);
        PlaybackSettings settings = (PlaybackSettings) AudioController.getInstance().engine.settings;
        // The current values are converted to bar fractions and passed through onCustomEvent with
        // flags 3, meaning both pitch (1) and tempo (2). This must come after both bars and the
        // preset selector exist.
        float pitch = Rates.pitchToRatio(settings.pitch);
        float tempo = Rates.tempoToRatio(AudioController.getInstance().getTempo());
        // flag 1: pitch, flag 2: tempo
        onCustomEvent(new PlaybackSpeedEvent(3, pitch, tempo));
        return inflate;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Position as a fraction of the bar; for example, 18 of 24 gives 0.75.
        float ratio = progress / (float) seekBar.getMax();
        int id = seekBar.getId();
        if (id == R.id.popup_seek_pitch) {
            // Semitones from the fraction, truncated to int: 0.75 gives 18 − 12 = 6, so the pitch
            // sent is 2^(6/12) ≈ 1.414. Progress 0 gives −12, which is a ratio of 0.5.
            int pitch = (int) (24 * ratio - 12);
            pitchText.setText(((BaseActivity) activity).getString(R.string.equalizer_pitch) + ": " + pitch);
            if (fromUser) {
                AudioController.getInstance().setPitch((float) Math.pow(2, pitch / 12f));
            }
        } else {
            // Any other bar is the speed bar. The label shows Rates.roundSpeed of the fraction,
            // and only user drags update the preset selection and the tempo.
            tempoText.setText(((BaseActivity) activity).getString(R.string.equalizer_speed) + ": " + Rates.roundSpeed(ratio) + " x");
            if (fromUser) {
                presetSelector.selectIndex(speedToPresetIndex(ratio));
                AudioController.getInstance().setTempo(Rates.roundSpeed(ratio));
            }
        }
    }

    @Override
    public void onCustomEvent(Object event) {
        if (event instanceof PlaybackSpeedEvent) {
            PlaybackSpeedEvent playbackSpeedEvent = (PlaybackSpeedEvent) event;
            int flags = playbackSpeedEvent.flags;
            // Flag 2 carries tempo. A bar the user is dragging is skipped so the event does not
            // override the drag.
            if (ViewUtils.hasFlag(flags, 2) && !tempoSeekBar.tracking) {
                float ratio = playbackSpeedEvent.tempo;
                // The fraction is scaled back to a position; for example, 0.5 of 20 gives 10. For
                // position 0, onProgressChanged is called directly with fromUser false to refresh
                // the label, so nothing is sent back to AudioController.
                int progress = Math.round(tempoSeekBar.getMax() * ratio);
                if (progress == 0) {
                    tempoSeekBar.setProgress(0);
                    onProgressChanged(tempoSeekBar, 0, false);
                } else {
                    tempoSeekBar.setProgress(progress);
                }
                presetSelector.selectIndex(speedToPresetIndex(ratio));
            }
            // Flag 1 carries pitch and is handled the same way; 0.5 of 24 gives 12, which reads as
            // 0 semitones.
            if (ViewUtils.hasFlag(flags, 1) && !pitchSeekBar.tracking) {
                float ratio = playbackSpeedEvent.pitch;
                int progress = Math.round(pitchSeekBar.getMax() * ratio);
                if (progress == 0) {
                    pitchSeekBar.setProgress(0);
                    onProgressChanged(pitchSeekBar, 0, false);
                } else {
                    pitchSeekBar.setProgress(progress);
                }
            }
        }
    }

    /**
     * Maps a speed-bar fraction to a preset index: near 0 gives 0, 0.5 gives 1, 0.75 gives 2 and
     * 1.0 gives 3, while any other value gives −1. On the 20-step bar these presets are positions
     * 0, 10, 15 and 20.
     */
    public static int speedToPresetIndex(float speedRatio) {
        if (ViewUtils.isNearly(speedRatio, 0.0f)) {
            return 0;
        } else if (ViewUtils.isNearly(speedRatio, 0.5f)) {
            return 1;
        } else if (ViewUtils.isNearly(speedRatio, 0.75f)) {
            return 2;
        } else if (ViewUtils.isNearly(speedRatio, 1.0f)) {
            return 3;
        } else {
            return -1;
        }
    }
}
