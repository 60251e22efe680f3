/*
 * Shows a brief volume tip with an icon, a label and a bar, and changes the volume in steps
 * through adjustVolume. Levels run from 0 to twice the player's maximum. Up to the maximum they
 * set the player volume; beyond it the volume stays at the maximum and the excess is applied as an
 * equalizer boost. adjustVolume rebuilds the current level from volume plus boost, steps and
 * clamps it, and setVolume then updates the display and applies the result. Each adjustVolume call
 * restarts a 700 ms timer that hides the tip.
 */
package video.overlay;

import androidx.core.math.MathUtils;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.mediaplayer.view.commen.SeekBarNoThumb;
import com.prisario.music.activity.video.VideoPlayActivity;

import free.online.hd.video.player.R;

import app.ads.util.ShareUtils;
import app.player2.MusicPlayer;
import app.player2.VideoPlaybackController;
import app.equalizer.EqualizerManager;
import theme.ThemeManager;
import com.lb.library.DensityUtil;
import util.ScreenUtils;

public class VolumeTipView extends VideoOverlay {
    /**
     * Read once, when the class is first used; every range and step below is based on it.
     */
    private static final int maxVolume = MusicPlayer.getInstance().getMaxVolume();
    private ImageView iconView;
    private TextView textView;
    private SeekBarNoThumb progressBar;
    /**
     * Set to maxVolume / 15, so 15 gives 1 and 30 gives 2. A maximum under 15 gives 0, which
     * adjustVolume raises to 1.
     */
    private int volumeStep;
    private Runnable hideRunnable;
    private LinearLayout seekParent;

    @Override
    protected void addToLayout() {
        // The bar's range and position are refreshed from the player each time the tip is added to
        // the layout.
        super.addToLayout();
        progressBar.setMax(maxVolume);
        progressBar.setProgress(MusicPlayer.getInstance().getVolume());
    }

    @Override
    public void show2() {
        super.show2();
    }

    @Override
    protected View createView() {
        View inflate = this.activity.getLayoutInflater().inflate(R.layout.layout_video_player_volume_tip, null);
        this.iconView = inflate.findViewById(R.id.video_play_tip_image);
        this.textView = inflate.findViewById(R.id.video_play_tip_text);
        this.progressBar = inflate.findViewById(R.id.video_play_tip_progress);
        this.progressBar.setProgressDrawable(createProgressDrawable());
        this.seekParent = inflate.findViewById(R.id.layout_seek_parent);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) seekParent.getLayoutParams();
        // A screen wider than it is tall gets a 36 dp left margin, otherwise 12 dp.
        // onConfigurationChanged repeats this choice after rotation.
        if (ScreenUtils.getScreenWidth(this.activity) > ScreenUtils.getScreenHeight(this.activity)) {
            lp.leftMargin = DensityUtil.dp2px(this.activity, 36.0f);
        } else {
            lp.leftMargin = DensityUtil.dp2px(this.activity, 12.0f);
        }

        return inflate;
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    protected Drawable createBackground() {
        return null;
    }

    @Override
    protected int getHeight() {
        return FrameLayout.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getWidth() {
        return FrameLayout.LayoutParams.WRAP_CONTENT;
    }

    private void updateIcon(int volume) {
        // Any level above maxVolume counts as boosted.
        int iconResource = getIconResource(volume, volume > maxVolume ? true : false);

        if (iconResource != 0) {
            this.iconView.setImageResource(iconResource);
        } else {
            this.iconView.setVisibility(View.GONE);
        }
    }

    /**
     * A boosted level picks video_ic_player_volume_dialog_3, any other level above 0 picks _2, and
     * 0 picks _1.
     */
    protected int getIconResource(float volumeLevel, boolean isBoosted) {
        if (isBoosted) {
            return R.drawable.video_ic_player_volume_dialog_3;
        }
        if (volumeLevel > 0.0f)
            return R.drawable.video_ic_player_volume_dialog_2;
        return R.drawable.video_ic_player_volume_dialog_1;
    }

    private void updateProgressStyle(boolean isBoosted) {
        int radius = DensityUtil.dp2px(this.activity, 5.0f);
        // The two styles differ only in colours: the boosted one uses the theme colour where the
        // normal one has its fixed first colour, and a fixed highlight colour where the normal one
        // uses the theme colour.
        Drawable normalStyle = ShareUtils.createProgressDrawable(-2130706433, ThemeManager.getInstance().getCurrentTheme().getThemeColor(), radius);
        Drawable boostedStyle = ShareUtils.createProgressDrawable(ThemeManager.getInstance().getCurrentTheme().getThemeColor(), -42183, radius);

        this.progressBar.setProgressDrawable(isBoosted ? boostedStyle : normalStyle);
    }

    /**
     * Uses the same colours as the normal style in updateProgressStyle; it serves as the bar's
     * initial drawable.
     */
    protected Drawable createProgressDrawable() {
        int radius = DensityUtil.dp2px(this.activity, 5.0f);
        return ShareUtils.createProgressDrawable(-2130706433, ThemeManager.getInstance().getCurrentTheme().getThemeColor(), radius);
    }

    // Values above the system maximum are applied as a volume boost.
    private void applyVolume(int target) {
        // Example with maxVolume 15: a target of 21 keeps the volume at 15 and sets a boost of (21
        // - 15) / 15 = 0.4. Any target up to 15 sets that volume and turns the boost off with a
        // gain of 0.
        if (target > maxVolume) {
            MusicPlayer.getInstance().setVolume(maxVolume);

            float gain = (float) (target - maxVolume) / maxVolume;
            EqualizerManager.getInstance().setVolumeBoost(gain, true);
            EqualizerManager.getInstance().setBoostEnabled(true, true);
        } else {
            MusicPlayer.getInstance().setVolume(target);

            EqualizerManager.getInstance().setVolumeBoost(0.0f, true);
            EqualizerManager.getInstance().setBoostEnabled(false, true);
        }
    }

    public void setVolume(int target) {
        if (target > maxVolume) {
            // With maxVolume 15 and step 1, a target of 21 gives a label ending in "  +6". The
            // span colours the last four characters.
            String label = activity.getString(R.string.cl_volume_boost) + ":" + " " + (maxVolume / volumeStep) + " " + " +" + (target - maxVolume) / volumeStep;
            SpannableStringBuilder builder = new SpannableStringBuilder(label);
            ForegroundColorSpan span = new ForegroundColorSpan(-42183);
            builder.setSpan(span, label.length() - 4, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);

            // In boost mode the bar shows only the excess, from 0 to maxVolume; a target of 21
            // with maxVolume 15 shows 6.
            progressBar.setProgress(target - maxVolume);
            updateProgressStyle(true);
        } else {
            String label = this.activity.getString(R.string.cl_volume) + ":" + " " + (target / volumeStep);
            textView.setText(label);
            progressBar.setProgress(target);

            updateProgressStyle(false);
            MusicPlayer.getInstance().setVolume(target);
        }

        updateIcon(target);
        applyVolume(target);
        // The hide timer runs on the bar's handler. adjustVolume removes any pending one first, so
        // the tip stays up until 700 ms after the last change.
        progressBar.postDelayed(hideRunnable, 700);
    }

    public void adjustVolume(boolean increase) {
        show2();
        VideoPlaybackController.getInstance().resetSpeedIfNeeded(increase);
        // Prevents a zero step when maxVolume is below 15.
        if (volumeStep < 1) {
            volumeStep = 1;
        }

        if (hideRunnable != null) {
            progressBar.removeCallbacks(hideRunnable);
        }
        int currentVolume = MusicPlayer.getInstance().getVolume();
        float gain = EqualizerManager.getInstance().getVolumeBoost();
        // At full system volume the current boost extends the level.
        if (currentVolume == maxVolume) {
            // Example: maxVolume 15 with a boost of 0.4 gives 15 + 0.4 * 15 = 21, so the next step
            // continues from the boosted level. Below full volume the boost is not counted.
            currentVolume = (int) (currentVolume + gain * maxVolume);
        }

        currentVolume = increase ? (currentVolume + this.volumeStep) : (currentVolume - this.volumeStep);
        // Clamped to 0..2 * maxVolume (0..30 for a maximum of 15), so the boost gain computed in
        // applyVolume never exceeds 1.
        int clampedVolume = MathUtils.clamp(currentVolume, 0, maxVolume * 2);

        setVolume(clampedVolume);
    }

    public VolumeTipView(VideoPlayActivity videoPlayActivity) {
        super(videoPlayActivity);
        this.volumeStep = maxVolume / 15;
        this.hideRunnable = new Runnable() {
            @Override
            public void run() {
                VolumeTipView.this.hide();
            }
        };
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (seekParent != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) seekParent.getLayoutParams();
            // Uses the same margins as createView, chosen here from the new orientation;
            // seekParent is null until createView has run.
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lp.leftMargin = DensityUtil.dp2px(this.activity, 36.0f);
            } else {
                lp.leftMargin = DensityUtil.dp2px(this.activity, 12.0f);
            }
        }
    }
}
