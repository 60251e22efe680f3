/*
 * Lets the user pick a shake sensitivity on a seek bar and applies it only when OK is pressed. The
 * stored level is a fraction from 0 to 1, mapped to and from the bar by multiplying or dividing by
 * the bar's maximum. Minus, plus and reset only move the bar, and the number label follows each
 * progress callback. On OK the fraction is written to preferences, pushed to the shake detector
 * and announced to the hosting activity as an event.
 */
package app.dialog;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import app.base.BaseDialog2;
import app.media.MusicPreferences;
import app.player2.ShakeDetector;
import theme.Theme;
import app.ads.util.ColorUtils;
import util.ViewUtil;
import com.prisario.music.view.SeekBar;
import free.online.hd.video.player.R;

public class ShakeLevelDialog extends BaseDialog2 implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private SeekBar seekBar;
    private TextView valueText;

    public static ShakeLevelDialog newInstance() {
        return new ShakeLevelDialog();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_shake_level, null);
        valueText = view.findViewById(R.id.shake_level_number);
        seekBar = view.findViewById(R.id.shake_level_seek);
        seekBar.setOnSeekBarChangeListener(this);
        // Turning the stored fraction into a step rounds down: with a maximum of 10, a stored 0.55
        // gives progress 5.
        float oldLevel = MusicPreferences.getSharedInstance().getShakeLevel();
        seekBar.setProgress((int) (oldLevel * seekBar.getMax()), false);
        view.findViewById(R.id.shake_level_minus).setOnClickListener(this);
        view.findViewById(R.id.shake_level_plus).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        view.findViewById(R.id.dialog_button_reset).setOnClickListener(this);
        return view;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Three steps keep each side in agreement: the saved preference, the live detector and
     * listeners reached through the activity's event dispatch. The cast requires the dialog to be
     * hosted by that activity type.
     */
    private void applyShakeLevel(float level) {
        MusicPreferences.getSharedInstance().setShakeLevel(level);
        ShakeDetector.getInstance().setSensitivity(level);
        ((com.prisario.base.activity.BActivity) activity).dispatchEvent(new ShakeChangedEvent());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Minus and plus step by one and clamp to the bar's range, so pressing minus at 0
            // leaves the bar at 0.
            case R.id.shake_level_minus:
                seekBar.setProgress(Math.max(0, seekBar.getProgress() - 1), false);
                break;
            case R.id.shake_level_plus:
                seekBar.setProgress(Math.min(seekBar.getMax(), seekBar.getProgress() + 1), false);
                break;
            case R.id.dialog_button_reset:
                // Reset goes to the midpoint, rounded down: a maximum of 9 gives (int) 4.5 = 4.
                seekBar.setProgress((int) (seekBar.getMax() * 0.5F), false);
                break;
            case R.id.dialog_button_ok:
                // The float cast keeps the fraction from being cut to 0 by integer division;
                // progress 3 of 10 gives 0.3.
                applyShakeLevel((float) seekBar.getProgress() / seekBar.getMax());
                dismiss();
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int level, boolean isUser) {
        // Shows progress plus one, so the label runs from 1 up to the maximum plus one rather than
        // from 0.
        valueText.setText(String.valueOf(level + 1));
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        // Each tag branch returns true even when the view is not of the expected type, so the base
        // class never handles these two tags.
        if ("dialogImageThemeButton".equals(tag)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.getThemeColor()));
                ViewUtil.setBackground(view, ColorUtils.createSelector(Color.TRANSPARENT, theme.getDividerColor()));
            }
            return true;
        }
        if ("dialogSeekBar".equals(tag)) {
            if (view instanceof SeekBar) {
                SeekBar seekBar = (SeekBar) view;
                seekBar.setThumbColor(theme.getThemeColor());
                seekBar.setProgressDrawable(ColorUtils.createProgressDrawable(theme.getDividerColor(), theme.getThemeColor(), 4));
            }
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    public static class ShakeChangedEvent {

    }
}
