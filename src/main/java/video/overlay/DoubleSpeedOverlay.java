/*
 * Shows a rounded badge while playback runs at double speed. activateDoubleSpeed records the
 * engine's current speed, switches the controller to double speed, shows the badge, and gives a
 * short vibration when the settings allow it and playback is running; restoreSpeed puts the
 * recorded speed back and hides the badge. The badge's top margin is 100dp in portrait and 48dp in
 * landscape, both at creation and on configuration change.
 */
package video.overlay;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Vibrator;
import android.view.View;
import android.widget.LinearLayout;

import com.prisario.music.activity.video.VideoPlayActivity;

import free.online.hd.video.player.R;

import app.ads.util.VibrateUtils;
import app.media.PlayerSettings;
import app.player2.VideoPlaybackController;
import com.lb.library.DensityUtil;
import util.ScreenUtils;
import util.ViewUtil;

public class DoubleSpeedOverlay extends VideoOverlay {
    /**
     * restoreSpeed acts only while attached. If the overlay was shown without activateDoubleSpeed,
     * this still holds its default of 0.
     */
    private float savedSpeed;
    private LinearLayout rootLayout;
    private Vibrator vibrator;

    public DoubleSpeedOverlay(VideoPlayActivity videoPlayActivity) {
        super(videoPlayActivity);
    }

    /**
     * Vibration needs both the long-press vibrate setting and active playback; either one alone is
     * not enough.
     */
    private boolean canApplyDoubleSpeed() {
        return PlayerSettings.getInstance().isLongPressVibrate() && VideoPlaybackController.getInstance().isPlaying();
    }

    public void restoreSpeed() {
        if (isAttached()) {
            VideoPlaybackController.getInstance().setSpeed(this.savedSpeed, false);
            hide();
        }
    }

    /**
     * A 20dp-rounded fill in a fixed color, placed on rootLayout as the visible badge.
     */
    protected Drawable createOverlayBackground() {
        int a = DensityUtil.dp2px(this.activity, 20.0f);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(-434365412);
        gradientDrawable.setCornerRadius(a);
        return gradientDrawable;
    }

    public void activateDoubleSpeed() {
        // The speed is saved before switching so that restore returns to the prior speed.
        // Activating a second time while already doubled would save the doubled speed instead.
        this.savedSpeed = VideoPlaybackController.getInstance().getEngineSpeed();
        VideoPlaybackController.getInstance().setDoubleSpeed();
        show();
        // The vibrator is fetched once on first activation and reused after that.
        if (this.vibrator == null) {
            this.vibrator = VibrateUtils.getVibrator(this.activity);
        }
        applyDoubleSpeed();
    }

    /**
     * Vibrates for 50 ms, but only when canApplyDoubleSpeed holds at that moment.
     */
    public void applyDoubleSpeed() {
        if (canApplyDoubleSpeed()) {
            VibrateUtils.vibrate(50L, this.vibrator);
        }
    }

    @Override
    protected View createView() {
        View view = this.activity.getLayoutInflater().inflate(R.layout.double_speed_overlay_layout, null);
        this.rootLayout = view.findViewById(R.id.root);
        // The cast requires the root view's parent in the inflated layout to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.rootLayout.getLayoutParams();
        if (ScreenUtils.isPortrait(this.activity)) {
            layoutParams.topMargin = DensityUtil.dp2px(this.activity, 100.0f);
        } else {
            layoutParams.topMargin = DensityUtil.dp2px(this.activity, 48.0f);
        }
        this.rootLayout.setLayoutParams(layoutParams);
        ViewUtil.setBackground(this.rootLayout, createOverlayBackground());
        return view;
    }

    @Override
    protected Drawable createBackground() {
        int a = DensityUtil.dp2px(this.activity, 4.0f);
        GradientDrawable gradientDrawable = new GradientDrawable();
        // A transparent fill replaces the base's tinted background. The visible shape comes from
        // createOverlayBackground on rootLayout.
        gradientDrawable.setColor(Color.TRANSPARENT);
        gradientDrawable.setCornerRadius(a);
        return gradientDrawable;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // rootLayout is null before the first show; the margin is updated before the base handler
        // runs.
        if (this.rootLayout != null) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.rootLayout.getLayoutParams();
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                layoutParams.topMargin = DensityUtil.dp2px(this.activity, 100.0f);
            } else {
                layoutParams.topMargin = DensityUtil.dp2px(this.activity, 48.0f);
            }
            this.rootLayout.setLayoutParams(layoutParams);
        }
        super.onConfigurationChanged(newConfig);
    }
}
