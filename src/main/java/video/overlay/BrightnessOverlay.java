/*
 * Shows a brightness tip with an icon, percentage text and a thumbless bar, and changes the
 * activity window's brightness as deltas arrive. adjustBrightness turns the bar position plus a
 * delta into a ratio from 0 to 1, writes it to the window and player settings, then updates the
 * text and icon. Each time the overlay is attached, the bar is seeded from the window's current
 * brightness, or from the system setting when the window follows the system. The bar's right
 * margin is 36dp in landscape and 12dp in portrait.
 */
package video.overlay;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.mediaplayer.view.commen.SeekBarNoThumb;
import com.prisario.music.activity.video.VideoPlayActivity;

import free.online.hd.video.player.R;

import app.ads.util.ShareUtils;
import app.media.PlayerSettings;
import androidx.core.math.MathUtils;
import theme.ThemeManager;
import com.lb.library.DensityUtil;
import app.util.Logger;
import util.ScreenUtils;

public class BrightnessOverlay extends VideoOverlay {
    private LinearLayout seekParent;
    private SeekBarNoThumb progressBar;
    private ImageView tipImage;
    private View tipView;
    private TextView tipText;

    /**
     * Reads the window's override in the range 0 to 1. A value of -1 means the window follows the
     * system, so the system setting (0 to 255, default 1) is read and scaled; for example, 128
     * becomes about 0.502.
     */
    public static float getScreenBrightness(Activity act) {
        float screenBrightness = -1f;
        Window window = act.getWindow();
        WindowManager.LayoutParams attr;
        if (window != null && (attr = window.getAttributes()) != null) {
            screenBrightness = attr.screenBrightness;
        }
        if (screenBrightness == -1f) {
            try {
                screenBrightness = Settings.System.getInt(act.getContentResolver(), "screen_brightness", 1) / 255.0f;
            } catch (Exception e) {
                if (Logger.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
        // Still -1 only when the settings read threw, and that case falls back to 0.
        if (screenBrightness == -1f) {
            screenBrightness = 0f;
        }
        return screenBrightness;
    }

    /**
     * Sets the window override and persists the value in player settings; a missing window or
     * missing attributes skips both.
     */
    public static void setScreenBrightness(Activity act, float brightness) {
        Window window = act.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attr = window.getAttributes();
            if (attr != null) {
                attr.screenBrightness = brightness;
                window.setAttributes(attr);
                PlayerSettings.getInstance().setPlayBrightness(brightness);
            }
        }
    }

    public BrightnessOverlay(VideoPlayActivity act) {
        super(act);
    }

    /**
     * The threshold is exclusive: 0.3 gets the low icon, and 0.5 already gets the high one.
     */
    protected int getBrightnessIcon(float brightness) {
        if (brightness < 0.5f) {
            return R.drawable.video_ic_player_brightness_low;
        }
        return R.drawable.video_ic_player_brightness_high;
    }

    /**
     * Works on the 0 to 255 scale. A window value of -1 becomes -255, which triggers the system
     * read; the result is scaled back on return, so a window value of 0.4 goes to 102 and back to
     * 0.4.
     */
    protected float getCurrentBrightness() {
        float brightness = -1f;
        Window window = this.activity.getWindow();
        WindowManager.LayoutParams attr;
        if (window != null && (attr = window.getAttributes()) != null) {
            brightness = attr.screenBrightness * 255.0f;
        }
        // A window brightness of -1 means "follow the system setting".
        if (brightness == -255.0f) {
            try {
                brightness = Settings.System.getInt(this.activity.getContentResolver(), "screen_brightness", 1);
            } catch (Exception e) {
                if (Logger.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
        // Catches a missing window or missing attributes: brightness then keeps its initial -1,
        // skips the system read and ends as 0.
        if (brightness == -1f) {
            brightness = 0f;
        }
        return brightness / 255.0f;
    }

    /**
     * The filled part of the bar takes the theme's accent color, and 5dp is passed to the helper
     * as its dimension.
     */
    protected Drawable createProgressDrawable() {
        int a = DensityUtil.dp2px(this.activity, 5.0f);
        return ShareUtils.createProgressDrawable(-2130706433, ThemeManager.getInstance().getTheme().getAccentColor(), a);
    }

    /**
     * Applies the absolute brightness to the window override and stores it in player settings, in
     * the same way as setScreenBrightness.
     */
    protected void applyBrightness(float diff, float brightness) {
        Window window = this.activity.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (lp != null) {
                lp.screenBrightness = brightness;
                window.setAttributes(lp);
                PlayerSettings.getInstance().setPlayBrightness(brightness);
            }
        }
    }

    /**
     * A request of -1 is replaced by the resolved current level, so the window gets an explicit
     * value; with the system at 255, 1.0 is written.
     */
    public void setBrightness(Activity act, float brightness) {
        float f = brightness;
        if (f == -1.0f) {
            f = getScreenBrightness(act);
        }
        setScreenBrightness(act, f);
    }

    public void adjustBrightness(float diff) {
        show();
        // Adds the delta to the bar's current fraction and clamps it to 0 to 1: progress 60 of 100
        // plus 0.15 gives 0.75, and 0.75 plus 0.5 clamps to 1.
        float ratio = MathUtils.clamp((float) this.progressBar.getProgress() / this.progressBar.getMax() + diff, 0f, 1f);
        progressBar.setProgress((int) (this.progressBar.getMax() * ratio));
        // Truncation makes any ratio below 0.01, such as 0.005, read as off, even though the
        // window still receives 0.005.
        int percent = (int) (ratio * 100.0f);
        String text2 = percent == 0 ? this.activity.getString(R.string.cl_brightness) + ": " + this.activity.getString(R.string.off) :
                this.activity.getString(R.string.cl_brightness) + ": " + percent + "%";
        // The window gets the unrounded ratio, not the truncated bar position or percentage.
        applyBrightness(diff, ratio);
        this.tipText.setText(text2);
        // The base method always returns a drawable; only an override returning 0 would hide the
        // image.
        int icon = getBrightnessIcon(ratio);
        if (icon != 0) {
            this.tipImage.setImageResource(icon);
        } else {
            this.tipImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void addToLayout() {
        super.addToLayout();
        // show calls this only when the view is detached, so the bar is reseeded from the real
        // brightness each time the tip reappears, before adjustBrightness reads it.
        progressBar.setProgress((int) (getCurrentBrightness() * progressBar.getMax()));
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected View createView() {
        this.tipView = this.activity.getLayoutInflater().inflate(R.layout.layout_video_player_brightness_tip, null);
        this.tipImage = tipView.findViewById(R.id.video_play_tip_image);
        this.tipText = tipView.findViewById(R.id.video_play_tip_text);
        this.progressBar = tipView.findViewById(R.id.video_play_tip_progress);
        this.progressBar.setProgressDrawable(createProgressDrawable());
        this.seekParent = tipView.findViewById(R.id.layout_seek_parent);
        // The existing params object is changed in place without setLayoutParams, so the margin
        // takes effect at the next layout pass.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) seekParent.getLayoutParams();
        // At creation, orientation is judged by comparing screen width and height;
        // onConfigurationChanged uses the configuration's orientation instead.
        if (ScreenUtils.getScreenWidth(this.activity) > ScreenUtils.getScreenHeight(this.activity)) {
            lp.rightMargin = DensityUtil.dp2px(this.activity, 36.0f);
        } else {
            lp.rightMargin = DensityUtil.dp2px(this.activity, 12.0f);
        }
        return tipView;
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    protected Drawable createBackground() {
        // Returning null makes the base show skip its tinted background, so the inflated layout's
        // own look remains.
        return null;
    }

    @Override
    protected int getHeight() {
        // -2 is wrap-content, in place of the base's match-parent (-1).
        return -2;
    }

    @Override
    protected int getWidth() {
        return -2;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // seekParent is null until the view is first created, and then no margin is changed.
        if (seekParent != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) seekParent.getLayoutParams();
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lp.rightMargin = DensityUtil.dp2px(this.activity, 36.0f);
            } else {
                lp.rightMargin = DensityUtil.dp2px(this.activity, 12.0f);
            }
        }
    }
}
