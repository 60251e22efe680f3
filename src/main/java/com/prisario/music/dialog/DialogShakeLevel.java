/*
 * Lets the user pick shake sensitivity on a SeekBar2 with a one-based level label. The value is
 * stored as the fraction progress/max under "preference_shake_level", defaulting to 0.5. Minus and
 * plus step the bar by one, clamped to [0, max]. The cancel button is relabelled Reset and moves
 * the bar back to half of max without saving. Only OK persists the fraction, sets ShakeDetector's
 * threshold from it, notifies the activity with a ShakeLevelEvent and closes the dialog.
 */
package com.prisario.music.dialog;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import com.google.android.gms.internal.ads.l_2;
import com.prisario.mediaplayer.view.commen.SeekBar2;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseDialog;

import common.Preferences;

import free.online.hd.video.player.R;

import listener.SeekBarListener2;

import player.ShakeDetector;

import theme.Theme;
import theme.ThemeColorSource;

import ui.ShakeLevelEvent;

import utils.ViewUtils;

public class DialogShakeLevel extends BaseDialog implements View.OnClickListener, SeekBarListener2 {

    public SeekBar2 seekBar;
    public TextView levelText;

    @Override
    public boolean interpretTag(Theme theme, Object tag, View view) {
        if ("dialogImageThemeButton".equals(tag)) {
            // Tinting and the accent background are applied only to ImageViews, but true is
            // returned either way, so the base class never handles this tag.
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getPrimaryColor()));
                // The theme must also implement ThemeColorSource, or this cast throws.
                view.setBackground(ViewUtils.createBackground(0, ((ThemeColorSource) theme).getAccentColor()));
            }
            return true;
        } else if ("dialogSeekBar".equals(tag)) {
            if (view instanceof SeekBar2) {
                SeekBar2 seekBar2 = (SeekBar2) view;
                seekBar2.setThumbOverlayColor(ColorStateList.valueOf(theme.getPrimaryColor()));
                seekBar2.setProgressDrawable(ViewUtils.createSeekBarProgress(((ThemeColorSource) theme).getAccentColor(), theme.getPrimaryColor(), 4));
            }
            return true;
        }
        return super.interpretTag(theme, tag, view);
    }

    @Override
    public void onStartTrackingTouch(SeekBar2 seekBar) {

    }

    @Override
    public void onProgressChanged(SeekBar2 seekBar, int progress, boolean fromUser) {
        // Progress is zero-based and the label is one-based. For example, progress 0 shows "1" and
        // progress 9 shows "10".
        levelText.setText(String.valueOf(progress + 1));
    }

    @Override
    public void onStopTrackingTouch(SeekBar2 seekBar) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_button_ok: {
                // The float cast avoids integer division. Progress 5 of max 10 gives 0.5f, where 5
                // / 10 as ints would give 0.
                float result = (float) seekBar.getProgress() / seekBar.getMax();
                Preferences.getInstance().putFloat("preference_shake_level", result);
                // The detector is updated directly here as well, so the new level takes effect
                // without rereading the preference.
                ShakeDetector.getInstance().threshold = l_2.a(1.0f, result, 1400.0f, 800.0f);
                ((BaseActivity) activity).onCustomEvent(new ShakeLevelEvent());
                dismissAllowingStateLoss();
                break;
            }
            case R.id.shake_level_minus: {
                // Clamping keeps the bar at 0 or above however often minus is pressed.
                int p = Math.max(0, seekBar.getProgress() - 1);
                seekBar.setProgress(p);
                break;
            }
            case R.id.shake_level_plus: {
                int p = Math.min(seekBar.getMax(), seekBar.getProgress() + 1);
                seekBar.setProgress(p);
                break;
            }
            case R.id.dialog_button_cancel: {
                // Reset only moves the bar; nothing is saved until OK. With max 9 the int cast
                // truncates 4.5 to 4.
                seekBar.setProgress((int) (seekBar.getMax() * 0.5f));
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_shake_level, null);
        levelText = view.findViewById(R.id.shake_level_number);
        seekBar = view.findViewById(R.id.shake_level_seek);
        seekBar.setOnSeekBarChangeListener(this);
        // The stored fraction is scaled back by the current max. For example, 0.5 with max 10
        // restores progress 5.
        float result = Preferences.getInstance().getFloat("preference_shake_level", 0.5f);
        seekBar.setProgress((int) (seekBar.getMax() * result));

        view.findViewById(R.id.shake_level_minus).setOnClickListener(this);
        view.findViewById(R.id.shake_level_plus).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        // The layout's cancel button is reused as Reset, so this dialog has no plain cancel
        // action.
        TextView reset = view.findViewById(R.id.dialog_button_cancel);
        reset.setText(R.string.reset);
        reset.setOnClickListener(this);
        return view;
    }

}
