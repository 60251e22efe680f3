/*
 * Plays slide-in and slide-out animations on the four edge views of a VideoOverlayView and hides
 * its controls once hiding ends. Each animation is loaded on first use and then reused. Only the
 * bottom hide animation carries a listener, so onAnimationEnd, which calls hideControls(false),
 * fires once per hideBottom or hideAll, when the bottom edge finishes. While the view is locked,
 * the show methods do nothing and hideAll skips animating and hides the controls at once.
 */
package video.overlay;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.prisario.mediaplayer.model.video.VideoOverlayView;

import free.online.hd.video.player.R;

public class OverlayAnimator implements Animation.AnimationListener {

    private VideoOverlayView overlayView;

    private Animation leftShowAnim;
    private Animation topShowAnim;
    private Animation rightShowAnim;
    private Animation bottomShowAnim;
    private Animation leftHideAnim;
    private Animation topHideAnim;
    private Animation rightHideAnim;
    private Animation bottomHideAnim;

    public OverlayAnimator(VideoOverlayView overlayView) {
        this.overlayView = overlayView;
    }

    /**
     * Cancels only the hide animations that have been loaded; show animations are left running.
     */
    public void cancelAnimations() {
        if (leftHideAnim != null) {
            leftHideAnim.cancel();
        }
        if (topHideAnim != null) {
            topHideAnim.cancel();
        }
        if (rightHideAnim != null) {
            rightHideAnim.cancel();
        }
        if (bottomHideAnim != null) {
            bottomHideAnim.cancel();
        }
    }

    /**
     * Removes whatever animation each edge view holds, whether show or hide.
     */
    public void clearAnimations() {
        overlayView.getLeftView().clearAnimation();
        overlayView.getTopView().clearAnimation();
        overlayView.getRightView().clearAnimation();
        overlayView.getBottomView().clearAnimation();
    }

    public void showBottom() {
        if (overlayView.isLocked()) {
            return;
        }
        if (bottomShowAnim == null) {
            bottomShowAnim = AnimationUtils.loadAnimation(overlayView.getContext(), R.anim.group_bottom_show);
        }
        overlayView.getBottomView().startAnimation(bottomShowAnim);
    }

    public void hideBottom() {
        if (bottomHideAnim == null) {
            bottomHideAnim = AnimationUtils.loadAnimation(overlayView.getContext(), R.anim.group_bottom_hide);
            // The listener is attached once, when the animation is created; hideBottom and hideAll
            // share this instance, so both paths end in hideControls.
            bottomHideAnim.setAnimationListener(this);
        }
        overlayView.getBottomView().startAnimation(bottomHideAnim);
    }

    public void showAll() {
        if (overlayView.isLocked()) {
            return;
        }
        if (leftShowAnim == null) {
            leftShowAnim = AnimationUtils.loadAnimation(overlayView.getContext(), R.anim.group_left_show);
        }
        overlayView.getLeftView().startAnimation(leftShowAnim);
        if (topShowAnim == null) {
            topShowAnim = AnimationUtils.loadAnimation(overlayView.getContext(), R.anim.group_top_show);
        }
        overlayView.getTopView().startAnimation(topShowAnim);
        if (rightShowAnim == null) {
            rightShowAnim = AnimationUtils.loadAnimation(overlayView.getContext(), R.anim.group_right_show);
        }
        overlayView.getRightView().startAnimation(rightShowAnim);
        if (bottomShowAnim == null) {
            bottomShowAnim = AnimationUtils.loadAnimation(overlayView.getContext(), R.anim.group_bottom_show);
        }
        overlayView.getBottomView().startAnimation(bottomShowAnim);
    }

    public void hideAll() {
        if (overlayView.isLocked()) {
            // When locked, no animation runs, so the end callback is called directly with null to
            // hide the controls immediately.
            onAnimationEnd(null);
            return;
        }
        if (leftHideAnim == null) {
            leftHideAnim = AnimationUtils.loadAnimation(overlayView.getContext(), R.anim.group_left_hide);
        }
        overlayView.getLeftView().startAnimation(leftHideAnim);
        if (topHideAnim == null) {
            topHideAnim = AnimationUtils.loadAnimation(overlayView.getContext(), R.anim.group_top_hide);
        }
        overlayView.getTopView().startAnimation(topHideAnim);
        if (rightHideAnim == null) {
            rightHideAnim = AnimationUtils.loadAnimation(overlayView.getContext(), R.anim.group_right_hide);
        }
        overlayView.getRightView().startAnimation(rightHideAnim);
        if (bottomHideAnim == null) {
            bottomHideAnim = AnimationUtils.loadAnimation(overlayView.getContext(), R.anim.group_bottom_hide);
            bottomHideAnim.setAnimationListener(this);
        }
        overlayView.getBottomView().startAnimation(bottomHideAnim);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The ended animation is not used here, which is why the null argument passed from hideAll
        // works.
        overlayView.hideControls(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
