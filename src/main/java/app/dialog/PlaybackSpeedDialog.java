/*
 * Dialog with two sliders that set playback pitch and speed through the shared AudioController.
 * When the user drags a slider, onProgressChanged turns the thumb position into a 0..1 ratio,
 * converts it with VolumeState helpers and sends it to the controller. Moves made from code only
 * refresh the labels from MusicPreferences. The dialog is a controller listener from onCreateView
 * until onDestroyView, and onCustomEvent moves the sliders when a VolumeState.Change arrives,
 * skipping any slider the user is holding.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisario.music.view.SeekBar;

import free.online.hd.video.player.R;

import app.audio.AudioController;
import app.base.ActivityListener;
import com.prisario.music.activity.base.BaseDialog;
import app.media.MusicPreferences;
import app.player2.VolumeState;
import theme.Theme;

public class PlaybackSpeedDialog extends BaseDialog implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, ActivityListener {

    private SeekBar pitchSeek;
    private SeekBar speedSeek;
    private TextView pitchText;
    private TextView speedText;

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Keeps the parent from taking over the gesture while the thumb is held;
        // onStopTrackingTouch hands it back.
        seekBar.getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        seekBar.getParent().requestDisallowInterceptTouchEvent(false);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is scaled against this bar's own max, e.g. pitch max 24 and progress 6 gives
        // 0.25; the speed bar's max comes from the layout.
        float ratio = (float) progress / seekBar.getMax();
        // Any bar other than the pitch bar is handled as the speed bar.
        if (seekBar.getId() == R.id.popup_seek_pitch) {
            // Only user drags reach the controller. setProgress calls from onCustomEvent arrive
            // here with fromUser false, so they cannot echo back into the controller.
            if (fromUser) {
                pitchText.setText(activity.getString(R.string.equalizer_pitch) + ": " + VolumeState.formatPitch(ratio));
                AudioController.getInstance().setVolume(VolumeState.ratioToPitch(ratio), true);
                // The display value is stored so a later non-user update can show it without
                // recomputing it from the ratio.
                MusicPreferences.getSharedInstance().setPlayPitchDisplayValue(VolumeState.ratioToPitchValue(ratio));
            } else {
                // A move made from code takes its label from the stored display value, not from
                // the ratio.
                pitchText.setText(activity.getString(R.string.equalizer_pitch) + ": " + MusicPreferences.getSharedInstance().getPlayPitchDisplayValue());
            }
        } else {
            if (fromUser) {
                speedText.setText(activity.getString(R.string.equalizer_speed) + ": " + VolumeState.formatSpeed(ratio) + " x");
                AudioController.getInstance().setSpeed(VolumeState.ratioToSpeed(ratio), true);
            } else {
                // Likewise, the speed label shows the stored speed preference.
                speedText.setText(activity.getString(R.string.equalizer_speed) + ": " + MusicPreferences.getSharedInstance().getPlaySpeed() + " x");
            }
        }
    }

    @Override
    public boolean applyTheme(Theme theme, Object tag, View view) {
        // A tagged slider gets the theme color on its thumb; returning true keeps super.applyTheme
        // from handling that view.
        if (tag.equals("seekbar")) {
            ((SeekBar) view).setThumbColor(theme.getThemeColor());
            return true;
        }
        if (tag.equals("linear")) {
            // Alpha 0x1a overlay, black on light themes and white on dark ones, so the strip shows
            // against either background.
            view.setBackgroundColor(theme.isLightTheme() ? 0x1a000000 : 0x1affffff);
            return true;
        }
        return super.applyTheme(theme, tag, view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.popup_refresh_pitch:
                // Reset stores a display value of 0 and a pitch of 1.0. The sliders move only if
                // onCustomEvent is called afterwards.
                MusicPreferences.getSharedInstance().setPlayPitchDisplayValue(0);
                // Pitch goes through setVolume here, as it does in onProgressChanged.
                AudioController.getInstance().setVolume(1.f, true);
                break;
            case R.id.popup_refresh_speed:
                // Unlike the pitch reset, no preference is written here.
                AudioController.getInstance().setSpeed(1f, true);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_tempo, null);
        pitchText = view.findViewById(R.id.popup_text_pitch);
        speedText = view.findViewById(R.id.popup_text_speed);

        pitchSeek = view.findViewById(R.id.popup_seek_pitch);
        // Pitch has 24 steps; the speed bar keeps the max from the layout.
        pitchSeek.setMax(24);
        pitchSeek.setOnSeekBarChangeListener(this);
        speedSeek = view.findViewById(R.id.popup_seek_speed);
        speedSeek.setOnSeekBarChangeListener(this);
        view.findViewById(R.id.popup_refresh_pitch).setOnClickListener(this);
        view.findViewById(R.id.popup_refresh_speed).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        // The sliders are synced once before the listener is added. Later changes come through
        // onCustomEvent.
        onCustomEvent(VolumeState.getState());
        // Paired with removeListener in onDestroyView, so events are received only while the view
        // exists.
        AudioController.getInstance().addListener(this);
        return view;
    }

    /** The views are themed when they are created. */
    @Override
    public void onThemeChanged(Theme theme) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        AudioController.getInstance().removeListener(this);
    }

    @Override
    public void onCustomEvent(Object state) {
        // State objects of any other type are ignored.
        if (state instanceof VolumeState.Change) {
            VolumeState.Change vol = (VolumeState.Change) state;
            // The isPressed check keeps an incoming change from pulling the thumb away from the
            // user's finger. Progress is ratio times max, truncated, e.g. 0.5 on the pitch bar
            // gives 12.
            if (vol.isSpeedChanged() && !speedSeek.isPressed()) {
                speedSeek.setProgress((int) (vol.getSpeedRatio() * speedSeek.getMax()));
            }
            if (vol.isPitchChanged() && !pitchSeek.isPressed()) {
                pitchSeek.setProgress((int) (vol.getPitchRatio() * pitchSeek.getMax()));
            }
        }
    }
}
