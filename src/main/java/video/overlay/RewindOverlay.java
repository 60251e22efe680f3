/*
 * Shows a rewind hint on the left of the video. Each call to rewind() adds one more step to the
 * shown offset, plays the icon animation and reschedules a fade-out for 600ms later. The fade's
 * end hides the overlay, and hide() resets the step count and the base position so the next series
 * starts over. rewind() returns whether the accumulated step is still above the start of the
 * video.
 */
package video.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.media.FormatUtils;
import app.media.PlayerSettings;
import app.player2.VideoPlaybackController;

import com.prisario.mediaplayer.view.OvalOverlayLeftView;
import com.prisario.music.activity.video.VideoPlayActivity;

import free.online.hd.video.player.R;

import com.lb.library.ToastUtil;

import app.task.DelayedTaskRunner;

public class RewindOverlay extends VideoOverlay {

    /**
     * Seconds per tap, replaced in createView with the entry of the fast_time array chosen by the
     * fast-forward setting.
     */
    private int stepSeconds = 10;
    private int rewindCount = 0;
    private View rootView;
    private TextView timeText;
    private ImageView rewindIcon;
    private AnimationDrawable iconAnimation;
    private boolean animating;
    private FrameLayout overlayFrame;
    private ObjectAnimator fadeAnimator;
    /**
     * Playback position in milliseconds captured on the first tap of a series; later taps measure
     * from it.
     */
    private long basePosition = 0;
    private boolean firstRewind = true;

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            startFadeOut();
        }
    };

    public RewindOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    private void startFadeOut() {
        fadeAnimator = ObjectAnimator.ofFloat(overlayFrame, "alpha", 1.0f, 0.0f);
        fadeAnimator.setDuration(250);
        fadeAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (iconAnimation != null) {
                    iconAnimation.stop();
                }
                hide();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = false;
            }
        });
        fadeAnimator.start();
    }

    public boolean rewind() {
        // Listeners are removed before cancel because cancel also reports the end of the
        // animation, and that listener would hide the overlay and reset the series.
        if (fadeAnimator != null && fadeAnimator.isRunning()) {
            fadeAnimator.removeAllListeners();
            fadeAnimator.cancel();
        }
        show();
        animating = true;
        overlayFrame.setAlpha(1.0f);

        // Only the first tap of a series reads the position. Later taps remove the pending
        // hideRunnable from rootView so the fade is rescheduled after this tap.
        if (firstRewind) {
            firstRewind = false;
            basePosition = VideoPlaybackController.getInstance().getCurrentPosition();
        } else {
            if (hideRunnable != null) {
                rootView.removeCallbacks(hideRunnable);
            }
        }

        rewindCount++;

        String text;
        boolean canRewind;
        // 快退已到开头
        if (basePosition - stepSeconds * rewindCount * 1000 <= 0) {
            text = "[-" + FormatUtils.formatShortTime(basePosition) + "]";
            canRewind = false;
            ToastUtil.show(activity, R.string.video_play_rewind_start);
        } else {
            text = "[-" + FormatUtils.formatShortTime(stepSeconds * rewindCount * 1000) + "]";
            canRewind = true;
        }

        timeText.setText(text);
        if (iconAnimation != null) {
            iconAnimation.start();
        }
        // The overlay starts fading 600ms after the latest tap.
        DelayedTaskRunner.postDelayed("RewindOverlay", hideRunnable, 600);
        return canRewind;
    }

    public boolean isAnimating() {
        return animating;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected View createView() {
        rootView = activity.getLayoutInflater().inflate(R.layout.layout_video_overlay_rewind, null);
        timeText = rootView.findViewById(R.id.rewind_time_text);
        rewindIcon = rootView.findViewById(R.id.rewind_image);
        OvalOverlayLeftView ovalView = rootView.findViewById(R.id.oval_over_view);
        iconAnimation = (AnimationDrawable) rewindIcon.getBackground();
        overlayFrame = rootView.findViewById(R.id.frame_left_overview);
        // The setting value is used directly as an index into fast_time.
        stepSeconds = activity.getResources().getIntArray(R.array.fast_time)[PlayerSettings.getInstance().getFastForwardTime()];
        return rootView;
    }

    @Override
    public void hide() {
        // Resetting here makes the next rewind() start a new series from the current position.
        rewindCount = 0;
        basePosition = 0;
        firstRewind = true;
        super.hide();
    }

    @Override
    protected Drawable createBackground() {
        // Fully transparent background, so the video stays visible around the hint.
        return new ColorDrawable(0x00000000);
    }

    @Override
    protected boolean isTouchBlocking() {
        return false;
    }
}
