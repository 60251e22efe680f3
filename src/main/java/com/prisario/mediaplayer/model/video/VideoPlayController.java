/*
 * Routes touch gestures and playback events from the video screen to a set of overlay panels and
 * to the shared VideoPlaybackController. The constructor links itself to the overlay view, the
 * surface touch listener and a GestureManager, then builds every overlay against the activity and
 * starts unlocked. The seekTargetMs and scrollDistance fields hold per-gesture state:
 * onSurfaceGestureStart resets them, the scroll callbacks build them up and onSurfaceTouchEnd
 * commits the pending seek and hides the transient overlays. Lock state and open panels block most
 * gestures, and lifecycle and configuration changes are forwarded to the overlays.
 */
package com.prisario.mediaplayer.model.video;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.SurfaceOverlayView;
import com.prisario.music.activity.video.VideoPlayActivity;

import com.prisario.music.activity.base.BaseFragment;

import free.online.hd.video.player.R;

import gesture.GestureManager;

import app.media.PlayerSettings;
import app.media.VideoScreen;

import androidx.core.math.MathUtils;

import app.player.ui.VideoPlayerMenuFragment;

import video.overlay.BookmarkOverlay;
import video.overlay.BrightnessOverlay;
import video.overlay.CaptureOverlay;
import video.overlay.DoubleSpeedOverlay;
import video.overlay.EqualizerOverlay;
import video.overlay.FastForwardOverlay;
import video.overlay.FastSeekOverlay;
import video.overlay.FramePreviewOverlay;
import video.overlay.QueueOverlay;
import video.overlay.RewindOverlay;
import video.overlay.SleepOverlay;
import video.overlay.SpeedOverlay;
import video.overlay.SubtitleSettingPanel;
import video.overlay.VolumeTipView;
import video.overlay.ZoomTipView;

import app.player2.VideoPlaybackController;

import util.ScreenUtils;
import com.lb.library.ToastUtil;

public class VideoPlayController implements GestureManager.Listener, SurfaceOverlayView.Listener {
    /**
     * setLocked copies this flag into the overlay view, the surface view and the activity;
     * isLocked reads it back.
     */
    private boolean locked;
    private VideoPlayActivity activity;
    private VideoOverlayView overlayView;
    private GestureManager gestureManager;
    private BrightnessOverlay brightnessOverlay;
    private VolumeTipView volumeTip;
    private FramePreviewOverlay seekController;
    private SurfaceOverlayView surfaceView;
    private CaptureOverlay captureOverlay;
    private SpeedOverlay speedOverlay;
    private SleepOverlay sleepOverlay;
    private QueueOverlay queueOverlay;
    private ZoomTipView zoomTip;
    private BookmarkOverlay bookmarkOverlay;
    private VideoABView abRepeatView;
    private SubtitleSettingPanel subtitlePanel;
    private EqualizerOverlay equalizerOverlay;
    private DoubleSpeedOverlay doubleSpeedOverlay;
    private RewindOverlay rewindOverlay;
    private FastForwardOverlay fastForwardOverlay;
    private FastSeekOverlay volumeController;
    /**
     * Pending drag-seek target in ms; -1 means the current gesture has no seek pending.
     */
    private int seekTargetMs;
    /**
     * Running sum of scroll angles for touch type 1; it resets after each volume step and at the
     * start of each gesture.
     */
    private float scrollDistance = 0;

    public VideoPlayController(VideoPlayActivity activity,
                               VideoOverlayView overlayView,
                               VideoDisplayView displayView,
                               VideoABView abView,
                               SurfaceOverlayView surfaceView) {
        this.activity = activity;
        this.overlayView = overlayView;
        // Gives the overlay view a back-reference to this controller and to the status strip
        // before any overlay is built.
        this.overlayView.setController(this);
        this.overlayView.setDisplayView(displayView);
        this.abRepeatView = abView;
        gestureManager = new GestureManager();
        gestureManager.setListener(this);
        brightnessOverlay = new BrightnessOverlay(activity);
        volumeTip = new VolumeTipView(activity);
        seekController = new FramePreviewOverlay(activity, this.overlayView);
        this.surfaceView = surfaceView;
        // From here on, surface gestures arrive through the Listener callbacks below.
        this.surfaceView.setOnSurfaceTouchListener(this);
        captureOverlay = new CaptureOverlay(this.activity);
        speedOverlay = new SpeedOverlay(this.activity);
        sleepOverlay = new SleepOverlay(this.activity);
        volumeController = new FastSeekOverlay(this.activity);
        bookmarkOverlay = new BookmarkOverlay(this.activity);
        queueOverlay = new QueueOverlay(this.activity);
        subtitlePanel = new SubtitleSettingPanel(this.activity);
        equalizerOverlay = new EqualizerOverlay(this.activity);
        zoomTip = new ZoomTipView(this.activity);
        rewindOverlay = new RewindOverlay(this.activity);
        fastForwardOverlay = new FastForwardOverlay(this.activity);
        doubleSpeedOverlay = new DoubleSpeedOverlay(this.activity);
        // Starting unlocked without a toast still pushes the state to both views and the activity,
        // so they start in agreement.
        setLocked(false, false);
    }

    // KEY_BACKWARD seeks backward, KEY_FORWARD seeks forward
    private boolean handleSeekKey(int keyCode) {
        // The setting is an index into the fast_time resource array; the entry found there is the
        // seek step in seconds.
        int seekSeconds = activity.getResources().getIntArray(R.array.fast_time)[PlayerSettings.getInstance().getFastForwardTime()];
        // Side-tap seeking requires the double-tap setting. With it off, or for any other key
        // code, the method returns false and the caller falls back to play/pause.
        if (PlayerSettings.getInstance().isDoubleTap() && keyCode == SurfaceOverlayView.KEY_BACKWARD) {
            // The backward target is floored at 0. When rewindOverlay.rewind() returns false,
            // playback jumps to 1 ms instead.
            int target = Math.max(0, VideoPlaybackController.getInstance().getCurrentPosition() - (seekSeconds * 1000));
            // With a 10 s step at position 4000 ms, the target is max(0, -6000) = 0.
            if (rewindOverlay.rewind()) {
                VideoPlaybackController.getInstance().seekTo(target);
            } else {
                VideoPlaybackController.getInstance().seekTo(1);
            }
            return true;
        }
        if (PlayerSettings.getInstance().isDoubleTap() && keyCode == SurfaceOverlayView.KEY_FORWARD) {
            // The forward target is capped at the item duration. When
            // fastForwardOverlay.fastForward() returns false, playback jumps to duration − 1 ms
            // instead.
            int target = Math.min(VideoPlaybackController.getInstance().getCurrentItem().getDuration(), VideoPlaybackController.getInstance().getCurrentPosition() + (seekSeconds * 1000));
            // At 55000 ms into a 60000 ms item with a 10 s step, the target is min(60000, 65000) =
            // 60000.
            if (fastForwardOverlay.fastForward()) {
                VideoPlaybackController.getInstance().seekTo(target);
            } else {
                VideoPlaybackController.getInstance().seekTo(VideoPlaybackController.getInstance().getCurrentItem().getDuration() - 1);
            }
            return true;
        }
        return false;
    }

    /**
     * Shows a toast only when asked, then stores the flag and passes it to the overlay view, the
     * surface view and the activity, in that order.
     */
    public void setLocked(boolean locked, boolean showToast) {
        if (showToast) {
            ToastUtil.show(activity, locked ? R.string.play_lock : R.string.play_unlock);
        }
        this.locked = locked;
        overlayView.setLocked(locked);
        surfaceView.setLocked(locked);
        activity.onLockChanged(locked);
    }

    public void showSubtitle(String text) {
        zoomTip.showText(text);
    }

    public void setBatteryLevel(int level, boolean charging) {
        overlayView.setRatioMode(level, charging);
    }

    public void playItem(MediaItem mediaItem, int targetMs) {
        seekController.show();
        if (!overlayView.isControlsVisible()) {
            // A locked player stays immersive even while the controls are shown.
            if (!isLocked()) {
                VideoScreen.setImmersiveMode(activity, false);
            }
            overlayView.showControls(true);
        } else {
            overlayView.showControls(false);
        }
        if (mediaItem != null) {
            // Clamps the target to the item's length before the preview uses it: -500 becomes 0,
            // and 45000 on a 30000 ms item becomes 30000. A null item skips both the preview
            // update and the frame request.
            targetMs = MathUtils.clamp(targetMs, 0, mediaItem.getDuration());
            seekController.updateProgress(mediaItem, targetMs);
            // request 11 is answered in onBitmapReady
            gestureManager.requestFrame(11, mediaItem, targetMs);
        }
    }

    /**
     * Pausing hides the volume tip, the preview and the brightness overlay; playing only shows the
     * preview again.
     */
    public void onPlayPauseChanged(boolean playing) {
        if (playing) {
            seekController.show();
        } else {
            volumeTip.hide();
            seekController.hide();
            brightnessOverlay.hide();
        }
    }

    /**
     * Hides visible controls, then steps the volume through volumeTip.adjustVolume with the given
     * direction. onSurfaceScroll calls this once per accumulated step.
     */
    public void onSeekSwipeEnd(boolean forward) {
        if (overlayView.isControlsVisible()) {
            overlayView.cancelHideTask();
            overlayView.hideControls(true);
        }
        volumeTip.adjustVolume(forward);
    }

    /**
     * Hides visible controls, enters immersive mode and opens the bookmark overlay.
     */
    public void onSeekSwipeStart() {
        if (overlayView.isControlsVisible()) {
            overlayView.hideControls(true);
            overlayView.cancelHideTask();
        }
        VideoScreen.setImmersiveMode(activity, true);
        bookmarkOverlay.show();
    }

    /**
     * Hides visible controls, leaves immersive mode and opens the equalizer overlay.
     */
    public void onPauseTimer() {
        if (overlayView.isControlsVisible()) {
            overlayView.hideControls(true);
            overlayView.cancelHideTask();
        }
        VideoScreen.setImmersiveMode(activity, false);
        equalizerOverlay.show();
    }

    /**
     * Forwards the direction and amount to volumeController.seekBy.
     */
    public void setBrightness(boolean lightUp, int progress) {
        if (volumeController != null) {
            volumeController.seekBy(lightUp, progress);
        }
    }

    /**
     * Hides visible controls, leaves immersive mode and opens the queue overlay.
     */
    public void onSpeedOverlay() {
        if (overlayView.isControlsVisible()) {
            overlayView.hideControls(true);
            overlayView.cancelHideTask();
        }
        VideoScreen.setImmersiveMode(activity, false);
        queueOverlay.show();
    }

    /**
     * Unlike the methods around it, this neither calls cancelHideTask nor changes immersive mode
     * before showing the sleep overlay.
     */
    public void onSleepOverlay() {
        if (overlayView.isControlsVisible()) {
            overlayView.hideControls(true);
        }
        sleepOverlay.show();
    }

    /**
     * Hides visible controls, leaves immersive mode and opens the speed overlay.
     */
    public void onEqualizerOverlay() {
        if (overlayView.isControlsVisible()) {
            overlayView.hideControls(true);
            overlayView.cancelHideTask();
        }
        VideoScreen.setImmersiveMode(activity, false);
        speedOverlay.show();
    }

    /**
     * Hides visible controls, leaves immersive mode and opens the subtitle settings panel.
     */
    public void onRewindOverlay() {
        if (overlayView.isControlsVisible()) {
            overlayView.hideControls(true);
            overlayView.cancelHideTask();
        }
        VideoScreen.setImmersiveMode(activity, false);
        subtitlePanel.show();
    }

    public void showOverlayAtTime() {
        overlayView.updateTiming(activity.getPlayState(), activity.getPlayPosition());
    }

    public void hideOverlay() {
        overlayView.showTiming();
    }

    public void setAbViewVisible(boolean visible) {
        abRepeatView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showControls() {
        overlayView.toggleControls();
    }

    public void setSpeedProgress(float speed) {
        if (speedOverlay != null) {
            // The overlay takes speed as a whole percentage, and the cast truncates: 1.25 becomes
            // 125, and 1.257 also becomes 125.
            speedOverlay.refreshSpeed((int) (speed * 100f));
        }
    }

    @Override
    public void onSpeedSelected(float speed) {
        // The incoming value is a factor on the current speed, clamped by clampSpeed to the range
        // 0.25 to 8. The result then snaps to a preset when within 0.1 of it. At speed 1.0, a
        // factor of 1.46 gives 1.46, which snaps to 1.5; a result of 3.2 stays 3.2 because no
        // preset lies above 2.5.
        speed = clampSpeed(speed);
        if (Math.abs(speed - 0.25f) < 0.1f) {
            speed = 0.25f;
        } else if (Math.abs(speed - 0.5f) < 0.1f) {
            speed = 0.5f;
        } else if (Math.abs(speed - 1f) < 0.1f) {
            speed = 1f;
        } else if (Math.abs(speed - 1.5f) < 0.1f) {
            speed = 1.5f;
        } else if (Math.abs(speed - 2f) < 0.1f) {
            speed = 2f;
        } else if (Math.abs(speed - 2.5f) < 0.1f) {
            speed = 2.5f;
        }
        zoomTip.showPercent(speed);
        activity.setPlaySpeed(speed);
    }

    @Override
    public void onSurfaceTap() {
        // A tap does nothing while the subtitle panel or equalizer is open or the player is
        // locked. Otherwise, during playback, it hides the controls and calls
        // activateDoubleSpeed(); onSurfaceTouchEnd calls restoreSpeed() when the touch ends.
        if (subtitlePanel != null && subtitlePanel.isShowing()) {
            return;
        }
        if (equalizerOverlay != null && equalizerOverlay.isShowing()) {
            return;
        }
        if (isLocked()) {
            return;
        }
        if (doubleSpeedOverlay != null && VideoPlaybackController.getInstance().isPlaying()) {
            if (overlayView.isControlsVisible()) {
                overlayView.hideControls(true);
            }
            doubleSpeedOverlay.activateDoubleSpeed();
        }
    }

    @Override
    public void onSurfaceGestureStart() {
        // Reset at the start of each gesture, so a new drag takes its target from the live
        // position and earlier volume scrolls do not carry over.
        seekTargetMs = -1;
        scrollDistance = 0;
    }

    @Override
    public void onSurfaceScroll(MotionEvent e1, SurfaceOverlayView view, int touchType, float angle, float length) {
        if (subtitlePanel != null && subtitlePanel.isShowing()) {
            return;
        }
        if (equalizerOverlay != null && equalizerOverlay.isShowing()) {
            return;
        }
        // Touch type 2 drags the seek position and type 0 goes to onVolumeScroll. Type 1 steps the
        // volume only when the volume gesture setting is on; other types are ignored.
        if (touchType == 2) {
            MediaItem mediaItem = overlayView.getMediaItem();
            if (mediaItem != null) {
                // The first scroll event of a drag starts from the current playback position.
                if (seekTargetMs == -1) {
                    seekTargetMs = VideoPlaybackController.getInstance().getCurrentPosition();
                }
                // Each event adds angle times 120 s in landscape, or 60 s otherwise, clamped to
                // the item's length. In landscape, an angle of 0.05 moves the target by 6000 ms.
                // The actual seek waits for onSurfaceTouchEnd.
                seekTargetMs = MathUtils.clamp((int) (seekTargetMs + angle * (ScreenUtils.isLandscape(activity) ? 120f : 60f) * 1000), 0, mediaItem.getDuration());
                overlayView.startSeekDrag(e1, length);
            }
        } else if (touchType == 0) {
            onVolumeScroll(angle);
        } else if (touchType == 1 && PlayerSettings.getInstance().isGestureVolume()) {
            // Small angles accumulate until their total reaches 0.1 in either direction; then one
            // volume step fires and the sum restarts. Angles of 0.04, 0.04 and 0.03 add up to 0.11
            // and give one step with forward true.
            scrollDistance += angle;
            if (Math.abs(scrollDistance) >= 0.1f) {
                boolean forward = scrollDistance > 0 ? true : false;
                onSeekSwipeEnd(forward);
                scrollDistance = 0;
            }
        }
    }

    @Override
    public void onSurfaceDoubleTap(float x, float y) {
        // Only records the touch point with VideoScreen; no seek or toggle happens here.
        VideoScreen.setTouchPoint(x, y);
    }

    @Override
    public void onSurfaceLongPress(SurfaceOverlayView v) {
        if (subtitlePanel != null && subtitlePanel.isShowing()) {
            return;
        }
        if (equalizerOverlay != null && equalizerOverlay.isShowing()) {
            return;
        }
        // Controls are toggled only when the fast-forward overlay is not shown and the rewind
        // overlay is not animating.
        boolean isLongFastForward = fastForwardOverlay.isOverlayShown();
        boolean isLongRewind = rewindOverlay.isAnimating();
        if (!isLongFastForward && !isLongRewind) {
            showControls();
        }
    }

    @Override
    public void onSurfaceSideTap(SurfaceOverlayView v, int keyCode) {
        if (subtitlePanel != null && subtitlePanel.isShowing()) {
            return;
        }
        if (equalizerOverlay != null && equalizerOverlay.isShowing()) {
            return;
        }
        // A side tap seeks when handleSeekKey accepts it. Otherwise it toggles play/pause, unless
        // a fast-forward or rewind overlay is still showing.
        if (handleSeekKey(keyCode)) {
            if (overlayView.isControlsVisible()) {
                overlayView.hideControls(true);
            }
        } else if (!fastForwardOverlay.isShowing() && !rewindOverlay.isShowing()) {
            if (VideoPlaybackController.getInstance().isPlaying()) {
                VideoPlaybackController.getInstance().pause();
            } else {
                VideoPlaybackController.getInstance().play();
            }
        }
    }

    @Override
    public void onProgressScrub(int delta, int target) {
        activity.scrubProgress(delta, target);
    }

    @Override
    public void onSurfaceTouchEnd(MotionEvent e) {
        // Commits the drag seek built up in onSurfaceScroll and moves the seek bar to match; a
        // value of -1 means this gesture did not drag.
        if (seekTargetMs != -1) {
            VideoPlaybackController.getInstance().seekTo(seekTargetMs);
            overlayView.getSeekBar().setProgress(seekTargetMs);
        }
        if (seekController != null) {
            seekController.hide();
        }
        if (brightnessOverlay != null) {
            brightnessOverlay.hide();
        }
        if (overlayView != null && overlayView.getSeekBar().isDragging()) {
            overlayView.getSeekBar().stopDrag();
        }
        // Calls restoreSpeed() on the double-speed overlay when the finger lifts, matching
        // activateDoubleSpeed() in onSurfaceTap.
        if (doubleSpeedOverlay != null) {
            doubleSpeedOverlay.restoreSpeed();
        }
    }

    @Override
    public void onSurfaceTouchStart() {
        activity.onSurfaceTouched();
    }

    @Override
    public void onSurfaceFling(SurfaceOverlayView v, int keyCode) {
        boolean isLongFastForward = fastForwardOverlay.isOverlayShown();
        boolean isLongRewind = rewindOverlay.isAnimating();
        // A fling repeats the seek only while the matching overlay is long-pressing.
        if ((keyCode == SurfaceOverlayView.KEY_FORWARD && isLongFastForward)
                || (keyCode == SurfaceOverlayView.KEY_BACKWARD & isLongRewind)) {
            handleSeekKey(keyCode);
        }
    }

    @Override
    public void onSurfaceZoom(SurfaceOverlayView v, float scale) {
        // The scale passes through clampSpeed, so the applied value is the current play speed
        // times the scale, kept between 0.25 and 8.
        activity.applyDisplayScale(clampSpeed(scale));
        zoomTip.showPercent(clampSpeed(scale));
    }

    public void onSeekBy(int progress) {
        // Moves the preview thumb only while the preview is visible.
        if (seekController.isShowing()) {
            seekController.positionThumb(progress);
        }
    }

    public boolean canShowControls() {
        // Controls may show only when none of the listed overlays is open and the current fragment
        // is not a VideoPlayerMenuFragment; a null overlay counts as closed.
        boolean canShow = speedOverlay == null || !speedOverlay.isShowing();
        canShow &= bookmarkOverlay == null || !bookmarkOverlay.isShowing();
        canShow &= equalizerOverlay == null || !equalizerOverlay.isShowing();
        canShow &= subtitlePanel == null || !subtitlePanel.isShowing();
        BaseFragment fragment = activity.getCurrentController();
        canShow &= fragment == null || !(fragment instanceof VideoPlayerMenuFragment);
        canShow &= queueOverlay == null || !queueOverlay.isShowing();
        canShow &= captureOverlay == null || !captureOverlay.isShowing();
        canShow &= sleepOverlay == null || !sleepOverlay.isShowing();
        return canShow;
    }

    public void captureFrame(MediaItem mediaItem) {
        if (mediaItem != null) {
            // The capture size follows the video's on-screen size for the current aspect mode; a
            // zero width or height stops the capture with an error toast. A null item captures
            // nothing.
            float[] screenSize = VideoScreen.getVideoSize(activity, activity.getAspectMode());
            if (screenSize[0] == 0 || screenSize[1] == 0) {
                ToastUtil.show(activity, R.string.video_cut_error);
                return;
            }
            Bitmap bitmap = activity.getTextureView().getBitmap((int) screenSize[0], (int) screenSize[1]);
            // A texture view rotated 180 degrees about Y is displayed mirrored, so the captured
            // bitmap is flipped to match before it is shown.
            if (activity.getTextureView().getRotationY() == 180) {
                captureOverlay.showCapture(VideoScreen.flipBitmap(bitmap));
            } else {
                captureOverlay.showCapture(bitmap);
            }
        }
    }

    public float clampSpeed(float speed) {
        // Multiplies the current play speed by the factor and clamps the product. Speed 2 with
        // factor 5 gives 10, capped to 8; speed 0.5 with factor 0.25 gives 0.125, raised to 0.25.
        return Math.min(Math.max(activity.getPlaySpeed() * speed, 0.25f), 8.0f);
    }

    public boolean isLocked() {
        return this.locked;
    }

    /**
     * Passes resume to the overlays that take lifecycle calls; onPauseControllers passes pause to
     * the same overlays in the same order.
     */
    public void onResumeControllers() {
        queueOverlay.onResume();
        speedOverlay.onResume();
        bookmarkOverlay.onResume();
        sleepOverlay.onResume();
        captureOverlay.onResume();
        brightnessOverlay.onResume();
        seekController.onResume();
        volumeTip.onResume();
        subtitlePanel.onResume();
        equalizerOverlay.onResume();
        volumeController.onResume();
    }

    public void onPauseControllers() {
        queueOverlay.onPause();
        speedOverlay.onPause();
        bookmarkOverlay.onPause();
        sleepOverlay.onPause();
        captureOverlay.onPause();
        brightnessOverlay.onPause();
        seekController.onPause();
        volumeTip.onPause();
        subtitlePanel.onPause();
        equalizerOverlay.onPause();
        volumeController.onPause();
    }

    /**
     * Closes at most one panel per call, checking in a fixed order that starts with the queue.
     * Returns true if a panel was closed, so the caller knows the call was used up.
     */
    public boolean hidePanels() {
        if (queueOverlay.isShowing()) {
            queueOverlay.hide();
            return true;
        }
        if (speedOverlay.isShowing()) {
            speedOverlay.hide();
            return true;
        }
        if (bookmarkOverlay.isShowing()) {
            bookmarkOverlay.hide();
            return true;
        }
        if (sleepOverlay.isShowing()) {
            sleepOverlay.hide();
            return true;
        }
        if (captureOverlay.isShowing()) {
            captureOverlay.hide();
            return true;
        }
        if (subtitlePanel.isShowing()) {
            subtitlePanel.hide();
            return true;
        }
        if (equalizerOverlay != null && equalizerOverlay.isShowing()) {
            equalizerOverlay.hide();
            return true;
        }
        if (volumeController.isShowing()) {
            volumeController.hide();
            return true;
        }
        return false;
    }

    public void onConfigurationChanged(Configuration configuration) {
        // The overlay view receives the change first, then each overlay in turn.
        overlayView.onConfigurationChanged(configuration);
        queueOverlay.onConfigurationChanged(configuration);
        speedOverlay.onConfigurationChanged(configuration);
        bookmarkOverlay.onConfigurationChanged(configuration);
        sleepOverlay.onConfigurationChanged(configuration);
        captureOverlay.onConfigurationChanged(configuration);
        brightnessOverlay.onConfigurationChanged(configuration);
        seekController.onConfigurationChanged(configuration);
        volumeTip.onConfigurationChanged(configuration);
        subtitlePanel.onConfigurationChanged(configuration);
        equalizerOverlay.onConfigurationChanged(configuration);
        doubleSpeedOverlay.onConfigurationChanged(configuration);
        volumeController.onConfigurationChanged(configuration);
    }

    @Override
    public void onBitmapReady(int what, MediaItem mediaItem, Bitmap bitmap) {
        // Only frames requested with code 11 reach the preview; results for other codes are
        // ignored.
        if (what == 11) {
            seekController.setFrame(bitmap);
        }
    }

    public void onRelease() {
        if (seekController != null) {
            seekController.hide();
        }
    }

    public void onVolumeScroll(float length) {
        // Adjusts brightness by the scroll length, but only when the brightness gesture setting is
        // on; visible controls are hidden and their hide task cancelled first.
        if (!PlayerSettings.getInstance().isGestureBrightness()) {
            return;
        }
        if (overlayView.isControlsVisible()) {
            overlayView.cancelHideTask();
            overlayView.hideControls(true);
        }
        brightnessOverlay.adjustBrightness(length);
    }

    public void onBrightnessScroll(Activity a, float length) {
        // Sets brightness on the given activity directly, without checking the gesture setting.
        brightnessOverlay.setBrightness(a, length);
    }
}
