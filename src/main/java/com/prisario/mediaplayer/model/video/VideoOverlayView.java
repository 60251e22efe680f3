/*
 * Builds and drives the on-screen controls that sit over a playing video: title, seek bar, time
 * labels, speed label, lock, rotate, aspect-ratio, hold-to-seek and other buttons. The view reads
 * playback state from the shared VideoPlaybackController singleton and PlayerSettings, and sends
 * user actions either to that singleton or to the VideoPlayController injected through
 * setController. After attachment it keeps in sync through EventBus subscriber methods. A 3-second
 * hide task, restarted by touches, hides the controls while video plays. Lock mode and a reduced
 * bottom strip used during seek drags add their own visibility states. setController must run
 * before attachment, because attaching calls hideControls, which reads the lock state from the
 * controller.
 */
package com.prisario.mediaplayer.model.video;

import clip.TouchHandler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.player2.MusicPlayer;
import app.player2.VideoPlaybackController;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.view.ContinuePlayView;
import com.prisario.mediaplayer.view.commen.SeekBar2;
import com.prisario.music.activity.video.VideoPlayActivity;

import graphics.DrawableUtils;

import free.online.hd.video.player.R;

import java.util.List;

import skin.SkinChangeListener;
import theme.Theme;
import theme.ThemeManager;

import bus.EventBus;

import media.NetworkChecker;
import app.media.FormatUtils;
import app.media.PlayerSettings;
import app.media.VideoScreen;
import app.media.VideoUtils;

import bus.Subscribe;

import bookmark.Bookmark;

import event.MusicChangedEvent;

import app.holder.BoolHolder;
import app.holder.FloatHolder;
import app.holder.IndexHolder;
import app.holder.IntHolder;
import app.holder.IntValue;
import app.holder.MediaItemHolder;

import app.base.ActivityListener;

import util.AndroidVersion;
import app.media.ClickGuard;
import app.ads.util.ColorUtils;
import com.lb.library.DensityUtil;
import util.ScreenUtils;
import com.lb.library.ToastUtil;

import app.player.ui.VideoPlayerMenuFragment;

import video.overlay.OverlayAnimator;

/**
 * Holds no playback logic of its own. Clicks, touch holds and seek-bar events become calls on the
 * two controllers. EventBus events and direct calls from the activity and controller change what
 * is shown.
 */
public class VideoOverlayView extends FrameLayout implements ActivityListener, View.OnClickListener, TouchHandler.Callback, SeekBar2.SeekListener {
    /**
     * Set only by onMediaPrepared and used as the source of duration for seeking and
     * remaining-time text, so it must be set before seek or hold events arrive; onAttachedToWindow
     * sets it first.
     */
    private MediaItem mediaItem;
    private VideoPlayController controller;
    private VideoDisplayView displayView;
    /**
     * True while the full control set is meant to be shown. onClick runs button actions only when
     * this is true or the player is locked; otherwise a click just toggles the controls.
     */
    private boolean controlsVisible = false;
    /**
     * True while the bottom bar is shown in its reduced form (seek bar and time only) by
     * hideBottomControls, for example during a drag started from a gesture. showBottomControls and
     * endSeek clear it.
     */
    private boolean bottomHidden = false;
    /**
     * Indexed by the aspect mode, 0 to 7. It must stay parallel to ratioNames, and its length is
     * the wrap point for the scale button cycle.
     */
    private int[] ratioIcons = new int[]{
            R.drawable.video_vector_ratio_best,
            R.drawable.video_vector_ratio_fill,
            R.drawable.video_vector_ratio_original,
            R.drawable.video_vector_ratio_189,
            R.drawable.video_vector_ratio_169,
            R.drawable.video_vector_ratio_43,
            R.drawable.video_vector_ratio_fill_h,
            R.drawable.video_vector_ratio_fill_v
    };
    /**
     * Subtitle text shown for each aspect mode, same order and length as ratioIcons.
     */
    private int[] ratioNames = new int[]{
            R.string.best_fit,
            R.string.fill,
            R.string.ratio_original,
            R.string.ratio189,
            R.string.ratio169,
            R.string.ratio43,
            R.string.fit_horizontal,
            R.string.fit_vertical
    };
    private VideoPlayActivity activity;
    private View leftView;
    private OverlayAnimator autoHider;
    private View topView;
    private View rightView;
    private ConstraintLayout bottomView;
    private View bottomControllerView;
    private TextView titleView;
    private TextView currentTimeView;
    private TextView maxTimeView;
    private TextView residueTimeView;
    private ViewSwitcher timeSwitcher;
    private TextView landCurrentTimeView;
    private TextView landMaxTimeView;
    private TextView landResidueTimeView;
    private ViewSwitcher landTimeSwitcher;
    private TextView speedView;
    private TextView landSpeedView;
    private SeekBar2 seekBar;
    private ImageView playButton;
    private ImageView lockedButton;
    private ImageView volumeButton;
    private LinearLayout timingParent;
    private TextView timingText;
    private ImageView rotateButton;

    private ImageView scaleButton;
    private ImageView rewindButton;
    private ImageView fastForwardButton;
    private ContinuePlayView continuePlayView;

    public VideoOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast fails with ClassCastException unless this view is inflated inside a
        // VideoPlayActivity.
        activity = (VideoPlayActivity) context;
        // The layout must be inflated into this view before any findViewById below, or each lookup
        // returns null.
        FrameLayout.inflate(context, R.layout.layout_video_overlay_controller, this);
        autoHider = new OverlayAnimator(this);
        leftView = findViewById(R.id.video_overlay_Left);
        topView = findViewById(R.id.video_overlay_top);
        rightView = findViewById(R.id.video_overlay_right);
        bottomView = findViewById(R.id.video_overlay_bottom);
        bottomControllerView = findViewById(R.id.video_overlay_bottom_controller);
        // Runs right after bottomView is found, because applyMargins edits its layout params.
        applyMargins(isLandscapeMode());
        titleView = findViewById(R.id.video_overlay_title);
        currentTimeView = findViewById(R.id.video_overlay_current_time);
        maxTimeView = findViewById(R.id.video_overlay_max_time);
        residueTimeView = findViewById(R.id.video_overlay_residue_time);
        timeSwitcher = findViewById(R.id.time_switcher);
        timeSwitcher.setInAnimation(activity, R.anim.fade_in);
        timeSwitcher.setOutAnimation(activity, R.anim.fade_out);
        // Both switchers start on the same saved child index, so portrait and landscape show the
        // same time mode.
        timeSwitcher.setDisplayedChild(PlayerSettings.getInstance().getPlayTimeShowIndex());
        timeSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTimeSwitcher(false);
            }
        });
        landCurrentTimeView = findViewById(R.id.land_video_overlay_current_time);
        landMaxTimeView = findViewById(R.id.land_video_overlay_max_time);
        landResidueTimeView = findViewById(R.id.land_video_overlay_residue_time);
        landTimeSwitcher = findViewById(R.id.land_time_switcher);
        landTimeSwitcher.setInAnimation(activity, R.anim.fade_in);
        landTimeSwitcher.setOutAnimation(activity, R.anim.fade_out);
        landTimeSwitcher.setDisplayedChild(PlayerSettings.getInstance().getPlayTimeShowIndex());
        landTimeSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleTimeSwitcher(true);
            }
        });
        speedView = findViewById(R.id.video_overlay_speed);
        speedView.setOnClickListener(this);
        // Speed labels stay GONE unless AndroidVersion.isAndroidM(). Every later visibility change
        // repeats this check so the labels never reappear on older releases.
        speedView.setVisibility(AndroidVersion.isAndroidM() ? View.VISIBLE : View.GONE);
        landSpeedView = findViewById(R.id.land_video_overlay_speed);
        landSpeedView.setOnClickListener(this);
        landSpeedView.setVisibility(AndroidVersion.isAndroidM() ? View.VISIBLE : View.GONE);
        seekBar = findViewById(R.id.video_overlay_seek);
        seekBar.setOnSeekBarChangeListener(this);
        playButton = findViewById(R.id.video_overlay_play);
        playButton.setOnClickListener(this);
        lockedButton = findViewById(R.id.video_overlay_locked);
        lockedButton.setOnClickListener(this);
        volumeButton = findViewById(R.id.video_overlay_volume);
        volumeButton.setOnClickListener(this);
        timingParent = findViewById(R.id.video_overlay_timing_parent);
        ImageView timingImage = findViewById(R.id.video_overlay_timing);
        timingText = findViewById(R.id.tv_timing);
        findViewById(R.id.video_overlay_back).setOnClickListener(this);
        findViewById(R.id.video_overlay_setting).setOnClickListener(this);
        findViewById(R.id.video_overlay_unlocked).setOnClickListener(this);
        rotateButton = findViewById(R.id.video_overlay_rotate);
        rotateButton.setOnClickListener(this);
        VideoScreen.setScreenRotateIcon(rotateButton);
        findViewById(R.id.video_overlay_float).setOnClickListener(this);
        findViewById(R.id.video_overlay_capture).setOnClickListener(this);
        scaleButton = findViewById(R.id.video_overlay_scale);
        scaleButton.setOnClickListener(this);
        findViewById(R.id.video_overlay_previous).setOnClickListener(this);
        findViewById(R.id.video_overlay_next).setOnClickListener(this);
        findViewById(R.id.video_overlay_queue).setOnClickListener(this);
        rewindButton = findViewById(R.id.video_overlay_rewind);
        // Each button gets its own TouchHandler. Repeated hold ticks come back through onHoldTick
        // with the pressed view, which tells rewind and fast-forward apart.
        rewindButton.setOnTouchListener(new TouchHandler(this));
        fastForwardButton = findViewById(R.id.video_overlay_fast_forward);
        fastForwardButton.setOnTouchListener(new TouchHandler(this));
        // Needs both rewindButton and fastForwardButton found first, since it sets their icons.
        updateFastIcons(PlayerSettings.getInstance().getFastForwardTime());
        onThemeChanged(ThemeManager.getInstance().getCurrentTheme());

        continuePlayView = findViewById(R.id.contine_play);
        continuePlayView.setActivity(activity);
        continuePlayView.refreshLayout();
        // controlsVisible is still false here, so the continue-play view starts with the 16dp
        // bottom margin.
        setContinuePlayMargin(isControlsVisible());

    }
    /**
     * Rewires the seek bar's horizontal constraints inside bottomView. In landscape the seek bar
     * sits between the landscape current-time label and switcher. In portrait it runs from the
     * bar's left edge to the speed label. clone copies the current constraints so only the seek
     * bar's links change, and applyTo writes them back.
     */
    private void updateLandscapeLayout(boolean isLandscapeMode) {
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(bottomView);
        if (isLandscapeMode) {
            constraintSet.connect(seekBar.getId(), ConstraintSet.LEFT,  landCurrentTimeView.getId(), ConstraintSet.RIGHT,0);
            constraintSet.connect(seekBar.getId(), ConstraintSet.RIGHT,  landTimeSwitcher.getId(), ConstraintSet.LEFT, 0);
        } else {
            constraintSet.connect(seekBar.getId(), ConstraintSet.LEFT,  bottomView.getId(), ConstraintSet.LEFT,0);
            constraintSet.connect(seekBar.getId(), ConstraintSet.RIGHT,  speedView.getId(), ConstraintSet.LEFT, 0);
        }
        constraintSet.connect(seekBar.getId(), ConstraintSet.TOP,  bottomView.getId(), ConstraintSet.TOP, 0);
        constraintSet.applyTo(bottomView);
        landCurrentTimeView.setVisibility(isLandscapeMode ? View.VISIBLE : View.GONE);
        currentTimeView.setVisibility(isLandscapeMode ? View.GONE : View.VISIBLE);

        // The speed labels stay hidden on releases where AndroidVersion.isAndroidM() is false,
        // whatever the orientation.
        if (!AndroidVersion.isAndroidM()) {
            speedView.setVisibility(View.GONE);
            landSpeedView.setVisibility(View.GONE);
        } else {
            speedView.setVisibility(isLandscapeMode ? View.GONE : View.VISIBLE);
            landSpeedView.setVisibility(isLandscapeMode ? View.VISIBLE : View.GONE);
        }
        // Copies the time-mode choice across, so a switch made in one orientation carries over to
        // the other.
        switchTimeView(isLandscapeMode);
    }



    /**
     * In landscape the bottom bar gets 30dp side margins. In portrait it spans the full width.
     */
    private void applyMargins(boolean isLandscapeMode) {
        FrameLayout.LayoutParams params = (LayoutParams) bottomView.getLayoutParams();
        params.leftMargin = isLandscapeMode ? DensityUtil.dp2px(activity, 30) : 0;
        params.rightMargin = isLandscapeMode ? DensityUtil.dp2px(activity, 30) : 0;
        bottomView.setLayoutParams(params);
    }

    /**
     * times indexes the forword_id and rewind_id resource arrays, whose entries are drawable ids;
     * a missing entry yields 0. Each TypedArray is recycled right after use, as the framework
     * requires.
     */
    private void updateFastIcons(int times) {
        TypedArray ids = getResources().obtainTypedArray(R.array.forword_id);
        fastForwardButton.setImageResource(ids.getResourceId(times, 0));
        ids.recycle();
        ids = getResources().obtainTypedArray(R.array.rewind_id);
        rewindButton.setImageResource(ids.getResourceId(times, 0));
        ids.recycle();
    }

    /**
     * With controls shown the continue-play view sits flush (margin 0). With controls hidden it is
     * lifted 16dp.
     */
    private void setContinuePlayMargin(boolean show) {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) continuePlayView.getLayoutParams();
        params.bottomMargin = show ? 0 : DensityUtil.dp2px(activity, 16);
        continuePlayView.setLayoutParams(params);
    }

    /**
     * Multi-window always counts as portrait layout here, matching how onConfigurationChanged
     * derives its portrait flag.
     */
    private boolean isLandscapeMode() {
        return ScreenUtils.isLandscape(activity) && !activity.isInMultiWindowMode();
    }

    /**
     * Toggles the saved index between 0 and 1: 0 becomes 1, and 1 or any other value becomes 0.
     * Only the switcher that was tapped animates to its next child; the other is resynced by
     * switchTimeView on the next layout change.
     */
    private void toggleTimeSwitcher(boolean landscape) {
        int index = PlayerSettings.getInstance().getPlayTimeShowIndex();
        PlayerSettings.getInstance().setPlayTimeShowIndex(index == 0 ? index + 1 : 0);
        ViewSwitcher switcher = landscape ? landTimeSwitcher : timeSwitcher;
        switcher.showNext();
    }

    /**
     * Shows only the switcher for the current orientation, then copies the displayed child from
     * the one that was showing. For example, a portrait switcher on child 1 makes the landscape
     * switcher show child 1 too.
     */
    private void switchTimeView(boolean isLandscapeMode) {
        landTimeSwitcher.setVisibility(isLandscapeMode ? View.VISIBLE : View.GONE);
        timeSwitcher.setVisibility(isLandscapeMode ? View.GONE : View.VISIBLE);
        if (isLandscapeMode) {
            landTimeSwitcher.setDisplayedChild(timeSwitcher.getDisplayedChild());
        } else {
            timeSwitcher.setDisplayedChild(landTimeSwitcher.getDisplayedChild());
        }
    }


    /**
     * Starts a drag on the seek bar for the current item's duration. If the full controls are
     * hidden, it first brings up the reduced bottom strip so the user can see the drag.
     * downPosition is passed through to the seek bar's drag handling.
     */
    public void startSeekDrag(MotionEvent event, float downPosition) {
        seekBar.startDrag(true, VideoPlaybackController.getInstance().getCurrentItem().getDuration());
        if (!isControlsVisible()) {
            hideBottomControls(true);
        }
        seekBar.drag(event, downPosition);
    }

    /**
     * Locked mode uses a thin 12dp bar with no thumb and no padding, growing to 48dp while
     * dragging. Unlocked mode uses 48dp with 10dp padding and a thumb. With a 16dp margin,
     * bottomView gets 8dp top padding and either 4dp (locked) or 8dp (unlocked) bottom padding.
     */
    public void updateSeekBarHeight() {
        ViewGroup.LayoutParams param = (ConstraintLayout.LayoutParams) seekBar.getLayoutParams();
        int margin = DensityUtil.dp2px(activity, 16);
        if (isLocked()) {
            param.height = seekBar.isDragging() ? DensityUtil.dp2px(activity, 48) : DensityUtil.dp2px(activity, 12);
            seekBar.setPadding(0, 0, 0, 0);
            seekBar.setDrawThumb(false);
            bottomView.setPadding(margin, margin / 2, margin, margin / 4);
        } else {
            seekBar.setDrawThumb(true);
            param.height = DensityUtil.dp2px(activity, 48);
            int padding = DensityUtil.dp2px(activity, 10);
            seekBar.setPadding(padding, padding, padding, padding);
            bottomView.setPadding(margin, margin / 2, margin, margin / 2);
        }
        seekBar.setLayoutParams(param);
    }

    /**
     * A touch on the seek bar tells the controller playback state is changing, then passes the
     * thumb's center position to onSeekBy.
     */
    @Override
    public void onStartTrackingTouch(SeekBar2 seekBar) {
        controller.onPlayPauseChanged(true);
        controller.onSeekBy(seekBar.getThumbCenter());
    }

    /**
     * Acts only when the bottom bar is in its reduced form, restoring the speed label, controller
     * row and time views for the current orientation. The display view ends up visible only when
     * dispatchEvent is true.
     */
    public void showBottomControls(boolean dispatchEvent) {
        if (bottomHidden) {
            bottomHidden = false;
            if (isLandscapeMode()) {
                landSpeedView.setVisibility(AndroidVersion.isAndroidM() ? View.VISIBLE : View.GONE);
            } else {
                speedView.setVisibility(AndroidVersion.isAndroidM() ? View.VISIBLE : View.GONE);
            }
            bottomControllerView.setVisibility(View.VISIBLE);
            if (isLandscapeMode()) {
                landCurrentTimeView.setVisibility(View.VISIBLE);
                landTimeSwitcher.setVisibility(View.VISIBLE);
            } else {
                currentTimeView.setVisibility(View.VISIBLE);
                timeSwitcher.setVisibility(View.VISIBLE);
            }
            controlsVisible = true;
            updateSeekBarHeight();
            if (displayView != null) {
                displayView.setVisibility(View.VISIBLE);
            }
            seekBar.setEnabled(true);
            if (displayView != null) {
                displayView.setVisibility(dispatchEvent ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Every touch that reaches this overlay or any child restarts the auto-hide timer before
     * normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        resetHideTimer(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * With animation, hiding is left to OverlayAnimator. Without it, the four control regions go
     * GONE at once and immersive mode is turned on; the lock button hides too if locked. Both
     * paths clear controlsVisible and cancel any pending hide.
     */
    public void hideControls(boolean withAni) {
        if (withAni) {
            autoHider.hideAll();
        } else {
            topView.setVisibility(View.GONE);
            leftView.setVisibility(View.GONE);
            rightView.setVisibility(View.GONE);
            bottomView.setVisibility(View.GONE);
            if (isLocked()) lockedButton.setVisibility(View.GONE);
            setContinuePlayMargin(false);
            VideoScreen.setImmersiveMode(activity, true);
        }
        controlsVisible = false;
        removeCallbacks(hideTask);
        if (displayView != null) {
            displayView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posted through postDelayed to hide the controls 3000 ms after the last touch or a play
     * click, and cancelled with removeCallbacks.
     */
    private Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            VideoScreen.setImmersiveMode(activity, true);
            hideControls(true);
        }
    };

    /**
     * ACTION_DOWN cancels running hide animations and the pending hide, so controls stay up while
     * a finger is down. ACTION_UP or ACTION_CANCEL schedules a fresh 3000 ms hide. The
     * removeCallbacks before each post keeps only one hide pending.
     */
    protected void resetHideTimer(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            autoHider.cancelAnimations();
            removeCallbacks(hideTask);
        } else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
            removeCallbacks(hideTask);
            postDelayed(hideTask, 3000);
        }
    }


    public View getBottomView() {
        return bottomView;
    }

    public View getLeftView() {
        return leftView;
    }

    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public View getRightView() {
        return rightView;
    }

    public SeekBar2 getSeekBar() {
        return seekBar;
    }

    /**
     * Looked up on each call rather than cached.
     */
    public FrameLayout getThumbViewParent() {
        return findViewById(R.id.fl_thumb);
    }

    public View getTopView() {
        return topView;
    }

    /**
     * Ends a gesture-driven seek. If the reduced bottom strip was showing and autoHide is set, it
     * is animated away. The reduced-strip flag is cleared, the seek bar is re-enabled, immersive
     * mode is restored and a still-visible bottomView is hidden.
     */
    public void endSeek(boolean autoHide) {
        if (bottomHidden && autoHide) {
            autoHider.hideBottom();
        }
        seekBar.setEnabled(true);
        bottomHidden = false;
        VideoScreen.setImmersiveMode(activity, true);
        if (bottomView.getVisibility() == View.VISIBLE) {
            bottomView.setVisibility(View.GONE);
        }
    }

    /**
     * Lock state lives in the injected controller, so this throws if setController has not run.
     */
    public boolean isLocked() {
        return controller.isLocked();
    }

    /**
     * Hold ticks seek relative to the current position. The step is fast_time[setting] seconds
     * times tickCount, converted to milliseconds. For example, a 10 s step and tickCount 3 moves
     * 30000 ms. Rewind is clamped at the range start in video mode or 0 otherwise; fast-forward is
     * clamped at the range end or the item's duration.
     */
    @Override
    public void onHoldTick(View view, int tickCount) {
        // Each hold tick moves by the configured fast-forward step in seconds
        int time = getResources().getIntArray(R.array.fast_time)[PlayerSettings.getInstance().getFastForwardTime()];
        // Any view other than the two seek buttons leaves this method without seeking.
        int position = 0;
        if (view.getId() == R.id.video_overlay_rewind) {
            int start = VideoPlaybackController.getInstance().isVideoMode() ? VideoPlaybackController.getInstance().getRangeStart() : 0;
            // For example, at 20000 ms with a 30000 ms step and start 0, the result clamps to 0,
            // which shows the rewind-start toast outside video mode.
            position = Math.max(start, VideoPlaybackController.getInstance().getCurrentPosition() - tickCount * time * 1000);
            if (position == 0 && !VideoPlaybackController.getInstance().isVideoMode()) {
                ToastUtil.show(activity, R.string.video_play_rewind_start);
            } else if (position == start && VideoPlaybackController.getInstance().isVideoMode())
                controller.setBrightness(false, 0);
            else
                controller.setBrightness(false, tickCount);
        } else if (view.getId() == R.id.video_overlay_fast_forward) {
            // Uses mediaItem, so onMediaPrepared must already have run.
            int end = VideoPlaybackController.getInstance().isVideoMode() ? VideoPlaybackController.getInstance().getRangeEnd() : mediaItem.getDuration();
            position = Math.min(end, VideoPlaybackController.getInstance().getCurrentPosition() + tickCount * time * 1000);
            // Reaching the exact duration seeks to duration - 1 instead of the end and returns.
            // The end-of-video toast is skipped when the play mode value is 3.
            if (position == mediaItem.getDuration()) {
                if (VideoPlaybackController.getInstance().getPlayMode().getMode() != 3) {
                    ToastUtil.show(activity, R.string.video_play_fast_end);
                }
                VideoPlaybackController.getInstance().seekTo(mediaItem.getDuration() - 1);
                return;
            } else if (position == end && VideoPlaybackController.getInstance().isVideoMode()) {
                controller.setBrightness(true, 0);
                return;
            } else
                controller.setBrightness(true, tickCount);
        } else {
            return;
        }
        VideoPlaybackController.getInstance().seekTo(position);
    }


    public boolean isControlsVisible() {
        return controlsVisible;
    }

    /**
     * Shows bottomView in a reduced form, the opposite of what the name suggests: only the seek
     * bar and, when unlocked, the time views. The speed label, controller row and display view are
     * hidden. The seek bar is disabled while locked. dispatchEvent runs the bottom show animation
     * only on the first switch into this state.
     */
    public void hideBottomControls(boolean dispatchEvent) {
        if (bottomView.getVisibility() == View.GONE) {
            bottomView.setVisibility(View.VISIBLE);
        }
        if (!bottomHidden && dispatchEvent) {
            autoHider.showBottom();
        }
        seekBar.setEnabled(!isLocked());
        if (isLandscapeMode()) {
            landCurrentTimeView.setVisibility(isLocked() ? View.GONE : View.VISIBLE);
            landTimeSwitcher.setVisibility(isLocked() ? View.GONE : View.VISIBLE);
        } else {
            currentTimeView.setVisibility(isLocked() ? View.GONE : View.VISIBLE);
            timeSwitcher.setVisibility(isLocked() ? View.GONE : View.VISIBLE);
        }
        updateSeekBarHeight();
        bottomHidden = true;
        if (isLandscapeMode()) {
            landSpeedView.setVisibility(View.GONE);
        } else {
            speedView.setVisibility(View.GONE);
        }
        bottomControllerView.setVisibility(View.GONE);
        if (displayView != null) {
            displayView.setVisibility(View.GONE);
        }
    }


    public void cancelHideTask() {
        if (hideTask != null) {
            removeCallbacks(hideTask);
        }
    }

    /**
     * mode must be 0 to 7 to index the icon and name arrays. The subtitle with the mode's name
     * shows only when showTitle is set.
     */
    public void setRatioMode(int mode, boolean showTitle) {
        if (scaleButton != null) {
            scaleButton.setImageResource(ratioIcons[mode]);
            if (showTitle) controller.showSubtitle(activity.getString(ratioNames[mode]));
        }
    }

    /**
     * Pulls the current playback state straight from the controllers by calling the subscriber
     * methods with freshly built holders. It registers on EventBus only after that, then hides the
     * controls without animation. hideControls reads the lock state, so the controller must be
     * injected by now.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        onMediaPrepared(MediaItemHolder.create(VideoPlaybackController.getInstance().getCurrentItem(), false));
        onMusicProgressChanged(IntHolder
                .create(VideoPlaybackController.getInstance().getCurrentPosition()));
        onMusicStateChanged(BoolHolder.create(VideoPlaybackController.getInstance().isPlaying()));
        onConfigurationChanged(getResources().getConfiguration());
        onVolumeChanged(IndexHolder.create(MusicPlayer.getInstance().getVolume()));
        // The saved speed is used when speed saving is on; otherwise the engine's current speed.
        onSpeedChanged(FloatHolder
                .create(PlayerSettings.getInstance().isPlaySpeedSave() ? PlayerSettings.getInstance().getPlaySpeed() : VideoPlaybackController.getInstance().getEngineSpeed()));
        EventBus.getInstance().register(this);
        hideControls(false);
    }

    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public void onClick(View view) {
        // When controls are hidden and the player is unlocked, a tap on any button only toggles
        // the controls and does not run that button's action.
        if (controlsVisible || isLocked()) {
            switch (view.getId()) {
                case R.id.video_overlay_back:
                    activity.finish();
                    break;
                case R.id.video_overlay_play:
                    // Pausing cancels the pending hide so controls stay up. Playing schedules a
                    // hide after 3000 ms.
                    if (VideoPlaybackController.getInstance().isPlaying()) {
                        VideoPlaybackController.getInstance().pause();
                        removeCallbacks(hideTask);
                    } else {
                        VideoPlaybackController.getInstance().play();
                        postDelayed(hideTask, 3000);
                    }
                    break;
                case R.id.video_overlay_rotate:
                    // Cycles the saved orientation setting 0 → 2 → 1 → 0: full sensor goes to
                    // sensor landscape, then sensor portrait, then back to full sensor. Each step
                    // updates the requested orientation, the icon and a toast.
                    switch (PlayerSettings.getInstance().getScreenOrientation()) {
                        case 0:
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                            PlayerSettings.getInstance().setScreenOrientation(2);
                            rotateButton.setImageResource(R.drawable.video_ic_player_screen_landscape);
                            ToastUtil.show(activity, R.string.video_settings_screen_orientation_case3);
                            break;
                        case 1:
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                            PlayerSettings.getInstance().setScreenOrientation(0);
                            rotateButton.setImageResource(R.drawable.video_ic_player_screen_rotate);
                            ToastUtil.show(activity, R.string.video_settings_screen_orientation_case1);
                            break;
                        case 2:
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                            PlayerSettings.getInstance().setScreenOrientation(1);
                            rotateButton.setImageResource(R.drawable.video_ic_player_screen_portrait);
                            ToastUtil.show(activity, R.string.video_settings_screen_orientation_case2);
                            break;
                    }
                    break;
                case R.id.video_overlay_float:
                    // The floating player opens only once the permission check passes; otherwise a
                    // permission request starts.
                    if (NetworkChecker.hasPermission(activity)) {
                        VideoPlaybackController.getInstance().showFloating(true);
                    } else {
                        NetworkChecker.requestPermission(activity, true);
                    }
                    break;
                case R.id.video_overlay_setting:
                    hideControls(true);
                    activity.switchFragment(new VideoPlayerMenuFragment(), true);
                    VideoScreen.setImmersiveMode(activity, true);
                    break;
                case R.id.video_overlay_capture:
                    controller.captureFrame(mediaItem);
                    break;
                case R.id.video_overlay_volume:
                    // The button's selected flag is the mute state, so toggling it and passing it
                    // to setMuted keeps icon and audio in step.
                    view.setSelected(!view.isSelected());
                    VideoPlaybackController.getInstance().setMuted(view.isSelected());
                    break;
                case R.id.video_overlay_speed:
                case R.id.land_video_overlay_speed:
                    controller.onEqualizerOverlay();
                    break;
                case R.id.video_overlay_queue:
                    controller.onSpeedOverlay();
                    break;
                case R.id.video_overlay_next:
                    // ClickGuard.check gates repeated taps; a refused tap returns without any
                    // action.
                    if (!ClickGuard.check()) return;
                    // With one or no items queued, a toast shows instead of a skip.
                    if (VideoPlaybackController.getInstance().getQueueCount() > 1) {
                        VideoPlaybackController.getInstance().playNext();
                    } else {
                        ToastUtil.show(activity, R.string.player_next_no_more_tips);
                    }
                    break;
                case R.id.video_overlay_previous:
                    if (!ClickGuard.check()) return;
                    if (VideoPlaybackController.getInstance().getQueueCount() > 1) {
                        VideoPlaybackController.getInstance().playPrevious();
                    } else {
                        ToastUtil.show(activity, R.string.player_previous_no_more_tips);
                    }
                    break;
                case R.id.video_overlay_scale:
                    // Advances the aspect mode and wraps at the table length. For example, mode 7
                    // becomes 8, which is the length, so it wraps to 0. The new mode is saved
                    // before the activity applies it.
                    int mode = activity.getAspectMode() + 1;
                    if (mode >= ratioIcons.length) mode = 0;
                    PlayerSettings.getInstance().setAspectRatio(mode);
                    activity.applyAspectMode(mode, true, true);
                    break;
                case R.id.video_overlay_locked:
                    controller.setLocked(false, true);
                    VideoScreen.setImmersiveMode(activity, false);
                    break;
                case R.id.video_overlay_unlocked:
                    // Locking is delayed 100 ms after the tap.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            controller.setLocked(true, true);
                            VideoScreen.setImmersiveMode(activity, true);
                        }
                    }, 100);
                    break;
            }
        } else {
            toggleControls();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A null configuration counts as portrait only when the activity is in multi-window mode.
        // In portrait the hold-to-seek buttons are hidden, and margins and constraints switch to
        // the portrait layout.
        boolean portrait = (newConfig != null && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) || activity.isInMultiWindowMode();
        int visibility = portrait ? View.GONE : View.VISIBLE;
        rewindButton.setVisibility(visibility);
        fastForwardButton.setVisibility(visibility);
        applyMargins(!portrait);
        updateLandscapeLayout(!portrait);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pairs with the registration in onAttachedToWindow, so events stop once the view leaves
        // the window.
        EventBus.getInstance().unregister(this);
    }

    @Subscribe
    public void onFastTimeChange(IntValue intValue) {
        // The event value is the new fast-forward setting index, used to pick the step icons.
        updateFastIcons(intValue.getValue());
    }

    /**
     * On a new item, the controller is released and the speed label refreshed. When speed saving
     * is off, the controller's speed progress is reset to the engine speed.
     */
    @Subscribe
    public void onMediaItemChange(MusicChangedEvent musicChangedEvent) {
        controller.onRelease();
        onSpeedChanged(FloatHolder
                .create(PlayerSettings.getInstance().isPlaySpeedSave() ? PlayerSettings.getInstance().getPlaySpeed() : VideoPlaybackController.getInstance().getEngineSpeed()));
        if (!PlayerSettings.getInstance().isPlaySpeedSave()) {
            controller.setSpeedProgress(VideoPlaybackController.getInstance().getEngineSpeed());
        }
    }

    /**
     * Sets the seek range to the item's duration. The start position is 0 when the resume setting
     * is 1; otherwise it is the item's stored play position. The landscape max-time label copies
     * the portrait text.
     */
    @Subscribe
    public void onMediaPrepared(MediaItemHolder holder) {
        mediaItem = holder.getItem();
        seekBar.setMax(mediaItem.getDuration());
        int playTime = PlayerSettings.getInstance().getResumePlayVideo() == 1 ? 0 : mediaItem.getPlayPosition();
        seekBar.setProgress(playTime);
        String time = FormatUtils.formatShortTime(playTime);
        currentTimeView.setText(time);
        String maxTime = FormatUtils.formatShortTime(holder.getItem().getDuration());
        maxTimeView.setText(maxTime);
        landMaxTimeView.setText(maxTimeView.getText());
        titleView.setText(VideoUtils.getDisplayName(mediaItem));
    }

    @Subscribe
    public void onMusicProgressChanged(IntHolder intHolder) {
        // Playback ticks are ignored while the seek bar is pressed, so they do not pull the thumb
        // away from the user's finger.
        if (!seekBar.isPressed()) {
            seekBar.setProgress(intHolder.getValue());
        }
    }

    @Subscribe
    public void onMusicStateChanged(BoolHolder boolValue) {
        playButton.setSelected(boolValue.getFlag());
    }

    @Subscribe
    public void onSpeedChanged(FloatHolder floatValue) {
        if (speedView != null) {
            // The label is the raw float followed by X, so 1.5 shows as "1.5X".
            speedView.setText((floatValue.getValue()) + "X");
        }
        if (landSpeedView != null) {
            landSpeedView.setText(speedView.getText());
        }
    }

    @Subscribe
    public void onVolumeChanged(IndexHolder intValue) {
        // The volume button shows as selected when isSpeedEnabled is true or the volume index is
        // 0.
        volumeButton.setSelected(VideoPlaybackController.getInstance().isSpeedEnabled() || intValue.getIndex() == 0);
    }

    /**
     * User drags also move playback through playItem and report the thumb position. Every change,
     * user-driven or not, updates both the current and remaining labels. For example, a 90000 ms
     * item at 30000 ms shows "-" plus the formatted 60000 ms.
     */
    @Override
    public void onProgressChanged(SeekBar2 seekBar, int currentTime, boolean fromUser) {
        if (fromUser) {
            controller.playItem(mediaItem, currentTime);
            controller.onSeekBy(seekBar.getThumbCenter());
        }
        currentTimeView.setText(FormatUtils.formatShortTime(currentTime));
        landCurrentTimeView.setText(currentTimeView.getText());
        residueTimeView.setText("-" + FormatUtils.formatShortTime(mediaItem.getDuration() - currentTime));
        landResidueTimeView.setText("-" + FormatUtils.formatShortTime(mediaItem.getDuration() - currentTime));
    }

    /**
     * The visibility changes run only when coming from the hidden state. The timer reset below
     * runs on every call: pending hides and animations are cancelled, and a new 3000 ms hide is
     * scheduled only while playing, so paused video keeps its controls.
     */
    public void showControls(boolean withAni) {
        if (!controlsVisible) {
            setVisibility(View.VISIBLE);
            topView.setVisibility(View.VISIBLE);
            bottomView.setVisibility(View.VISIBLE);
            bottomControllerView.setVisibility(View.VISIBLE);
            if (isLandscapeMode()) {
                landSpeedView.setVisibility(AndroidVersion.isAndroidM() ? View.VISIBLE : View.GONE);
            } else {
                speedView.setVisibility(AndroidVersion.isAndroidM() ? View.VISIBLE : View.GONE);
            }
            leftView.setVisibility(View.VISIBLE);
            rightView.setVisibility(View.VISIBLE);
            if (withAni) {
                autoHider.showAll();
            }
        }
        controlsVisible = true;
        updateSeekBarHeight();
        autoHider.cancelAnimations();
        removeCallbacks(hideTask);
        if (VideoPlaybackController.getInstance().isPlaying()) {
            postDelayed(hideTask, 3000);
        }
        if (displayView != null) {
            displayView.setVisibility(View.GONE);
        }
        setContinuePlayMargin(true);
    }

    @Override
    public void onCustomEvent(Object activityEvent) {
    }

    /**
     * The continue-play view appears only when the resume setting is 2 and the activity has not
     * already handled it. The handled flag is cleared afterwards, so the check applies again next
     * time.
     */
    public void onPlaybackStopped() {
        if (activity != null && !activity.isContinueHandled()) {
            if (PlayerSettings.getInstance().getResumePlayVideo() == 2) continuePlayView.show();
        }
        activity.setContinueHandled(false);
    }

    /**
     * In video mode, a release outside the allowed range seeks to the range start instead. If the
     * drag used the reduced bottom strip, endSeek(true) then animates it away.
     */
    @Override
    public void onStopTrackingTouch(SeekBar2 seekBar) {
        VideoPlaybackController.getInstance().seekTo(VideoPlaybackController.getInstance().isVideoMode() && !VideoPlaybackController.getInstance().isInRange(seekBar.getProgress()) ?
                VideoPlaybackController.getInstance().getRangeStart() : seekBar.getProgress());
        controller.onSeekBy(seekBar.getThumbCenter());
        controller.onPlayPauseChanged(false);
        if (bottomHidden) {
            endSeek(true);
        }
    }

    @Override
    public void onThemeChanged(Theme theme) {
        // Only the view tagged "playSeekBar" is restyled: a 4dp progress drawable from a fixed
        // background color and the theme color, plus a thumb tint in the theme color.
        ThemeManager.getInstance().applyTheme(this, new SkinChangeListener() {
            @Override
            public boolean applyTheme(Theme theme, Object tag, View view) {
                if ("playSeekBar".equals(tag)) {
                    int themeColor = theme.getThemeColor();
                    int bottomHeight = DensityUtil.dp2px(view.getContext(), 4);
                    SeekBar2 bar = (SeekBar2) view;
                    bar.setProgressDrawable(ColorUtils.createProgressDrawable(1308622847, themeColor, bottomHeight));
                    bar.setThumbOverlayColor(ColorStateList.valueOf(themeColor));
                }
                return false;
            }
        });
    }

    public void showTiming() {
        timingParent.setVisibility(View.VISIBLE);
        // Remaining time is the current item's duration minus the playback position.
        timingText.setText(FormatUtils.formatShortTime(VideoPlaybackController.getInstance().getCurrentItem().getDuration() -
                VideoPlaybackController.getInstance().getCurrentPosition()));
    }

    public void setController(VideoPlayController controller) {
        this.controller = controller;
    }

    public void setDisplayView(VideoDisplayView displayView) {
        this.displayView = displayView;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    public void setLocked(boolean isLocked) {
        lockedButton.setVisibility(isLocked ? View.VISIBLE : View.GONE);
        autoHider.clearAnimations();
        topView.setVisibility(isLocked ? View.GONE : View.VISIBLE);
        rightView.setVisibility(isLocked ? View.GONE : View.VISIBLE);
        leftView.setVisibility(isLocked ? View.GONE : View.VISIBLE);
        findViewById(R.id.fl_bottom).setBackground(isLocked() ?
                new ColorDrawable(Color.TRANSPARENT) : DrawableUtils.getDrawable(getContext(), R.drawable.shape_float_gradient1));

        if (isLocked()) {
            hideBottomControls(false);
        } else {
            showBottomControls(false);
            VideoScreen.setImmersiveMode(activity, false);
        }
        // Pin the current orientation while locked, release it when unlocked
        if (PlayerSettings.getInstance().getScreenOrientation() == 0) {
            if (isLocked) {
                // SCREEN_ORIENTATION_LOCKED exists only from API 18. Older releases instead pick a
                // fixed orientation from the current configuration and return.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    int layout = getResources().getConfiguration().orientation;
                    if (layout == Configuration.ORIENTATION_PORTRAIT) {
                        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                            return;
                        } else {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            return;
                        }
                    } else if (activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        return;
                    } else {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        return;
                    }
                }
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            } else
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    }

    public void setVideoBookmarks(List<Bookmark> bookmarks) {
        seekBar.setTagPoints(bookmarks);
    }

    /**
     * The timing row is visible only for state 0. The text is still updated in every state.
     */
    public void updateTiming(int state, long leftTime) {
        timingParent.setVisibility(state == 0 ? View.VISIBLE : View.GONE);
        timingText.setText(FormatUtils.formatShortTime(leftTime));
    }


    /**
     * While locked, a tap toggles the lock button and bottom bar together. Showing them schedules
     * a hide if video is playing, and hiding them cancels it. While unlocked, a tap flips
     * immersive mode and the full controls based on controlsVisible.
     */
    public void toggleControls() {
        if (isLocked()) {
            if (lockedButton.getVisibility() == View.VISIBLE) {
                lockedButton.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
                removeCallbacks(hideTask);
                setContinuePlayMargin(false);
            } else {
                lockedButton.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.VISIBLE);
                if (VideoPlaybackController.getInstance().isPlaying()) {
                    postDelayed(hideTask, 3000);
                }
                setContinuePlayMargin(true);
            }
        }
        if (!controlsVisible) {
            if (!isLocked()) {
                VideoScreen.setImmersiveMode(activity, false);
                showControls(true);
            }
        } else {
            if (!isLocked()) {
                VideoScreen.setImmersiveMode(activity, true);
                hideControls(true);
            }
        }
    }



}
