/*
 * Shows a brief fast-forward indicator for a burst of repeated taps. Each fastForward call shows
 * the overlay, counts the taps since the first call of the burst, and displays the total skip
 * measured from the playback position at that first call. Each call also schedules a 250 ms
 * fade-out to start 600 ms later. hide, reached at the end of the fade, resets the burst, and the
 * step length comes from the player settings when the view is built.
 */
package video.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.mediaplayer.view.OvalOverlayRightView;
import com.prisario.music.activity.video.VideoPlayActivity;

import free.online.hd.video.player.R;

import app.media.FormatUtils;
import app.media.PlayerSettings;

import app.player2.VideoPlaybackController;

import com.lb.library.ToastUtil;

import app.task.DelayedTaskRunner;

public class FastForwardOverlay extends VideoOverlay {

    private View rootView;
    private TextView timeText;
    private ImageView fastImage;
    private ObjectAnimator alphaAnimator;
    private FrameLayout rightOverlay;
    /**
     * Set true by fastForward and cleared when a fade-out starts, which lets callers tell whether
     * the indicator is still fully showing.
     */
    private boolean overlayShown;
    private AnimationDrawable frameAnimation;
    private int seekCount = 0;
    /**
     * While true, the next fastForward call records the current playback position as the start of
     * a new burst.
     */
    private boolean firstCall = true;
    private long startPosition = 0;
    /**
     * Holds 10 seconds until createView replaces it with the configured step.
     */
    private int stepSeconds = 10;
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            startFadeOut();
        }
    };

    public FastForwardOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    private void startFadeOut() {
        // A new animator is built on each fade. At its start the overlay is marked as no longer
        // shown, and at its end the frame animation stops and hide resets the burst.
        alphaAnimator = ObjectAnimator.ofFloat(rightOverlay, "alpha", 1F, 0F);
        alphaAnimator.setDuration(250);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                if (frameAnimation != null) {
                    frameAnimation.stop();
                }
                hide();
            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                overlayShown = false;
            }
        });
        alphaAnimator.start();
    }

    public boolean fastForward() {
        // A fade still running from the previous tap is cancelled with its listeners removed
        // first, so its end callback cannot hide the overlay in the middle of a burst.
        if (alphaAnimator != null) {
            alphaAnimator.removeAllListeners();
            alphaAnimator.cancel();
            alphaAnimator = null;
        }
        show();
        overlayShown = true;
        rightOverlay.setAlpha(1F);
        if (firstCall) {
            firstCall = false;
            startPosition = VideoPlaybackController.getInstance().getCurrentPosition();
        }
        seekCount++;
        String timeStr;
        boolean timeEnough;
        // With a start of 60000 ms, a 10 s step and a third tap, 60000 + 30000 = 90000, and the
        // text reads +30 s when that is below the duration. Otherwise the text shows the time left
        // from the start to the end, a toast is shown, and the count resets while the start
        // position is kept.
        if (startPosition + (stepSeconds * seekCount * 1000) < VideoPlaybackController.getInstance().getCurrentItem().getDuration()) {
            timeStr = "[+" + FormatUtils.formatTime(stepSeconds * seekCount * 1000) + "]";
            timeEnough = true;
        } else {
            long totalTime = VideoPlaybackController.getInstance().getCurrentItem().getDuration() - startPosition;
            timeStr = "[+" + FormatUtils.formatTime(totalTime) + "]";
            ToastUtil.show(activity, R.string.video_play_fast_end);
            seekCount = 0;
            timeEnough = false;
        }
        timeText.setText(timeStr);
        if (frameAnimation != null) {
            frameAnimation.start();
        }
        // Each tap pushes the fade-out 600 ms past the latest call.
        DelayedTaskRunner.schedule("FastForwardOverlay", hideRunnable, 600L);
        // A false result tells the caller that the skip reached the end of the item.
        return timeEnough;
    }

    public boolean isOverlayShown() {
        return overlayShown;
    }

    @Override // video.overlay.VideoOverlay
    public void show() {
        super.show();
    }

    @Override // video.overlay.VideoOverlay
    protected View createView() {
        rootView = activity.getLayoutInflater().inflate(R.layout.layout_video_overlay_fast_forward, null);
        timeText = rootView.findViewById(R.id.fast_forward_time_text);
        fastImage = rootView.findViewById(R.id.fast_forward_image);
        final OvalOverlayRightView shapView = rootView.findViewById(R.id.oval_over_view);
        rightOverlay = rootView.findViewById(R.id.frame_right_overview);
        frameAnimation = (AnimationDrawable) fastImage.getBackground();
        int[] times = activity.getResources().getIntArray(R.array.fast_time);
        // The setting is an index into the fast_time array, not a number of seconds.
        stepSeconds = times[PlayerSettings.getInstance().getFastForwardTime()];
        return rootView;
    }

    @Override // video.overlay.VideoOverlay
    public void hide() {
        // Clears the burst state so the next fastForward call measures from the current position
        // again.
        seekCount = 0;
        startPosition = 0;
        firstCall = true;
        super.hide();
    }

    @Override // video.overlay.VideoOverlay
    protected Drawable createBackground() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override // video.overlay.VideoOverlay
    protected boolean isTouchBlocking() {
        // The overlay does not block touches, so taps keep reaching the player while it is shown.
        return false;
    }

    @Override // video.overlay.VideoOverlay
    public boolean isAttached() {
        return super.isAttached();
    }
}
