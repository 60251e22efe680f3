/*
 * Manages a video window that floats above other apps through the system WindowManager, plus a
 * full-screen, non-touchable tips window shown while that video window is being moved. Gesture
 * callbacks from FloatingGestureListener drive it: onDrag moves or resizes the window, onMoveStart
 * shows the tips, and onTouchEnd hides them and stops playback if the window was let go in the
 * bottom close zone. Window size lives in currentWidth/currentHeight and layoutParams, derived
 * from the playing video's aspect ratio and clamped against the screen, while the control buttons
 * are scaled by width divided by referenceWidth. show attaches the window and registers a
 * configuration receiver that repositions it on rotation; setFocusable and refreshLayout update
 * the attached view, and release detaches it and unregisters the receiver.
 */
package com.prisario.mediaplayer.player.floating;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.media.ToolbarUtils;
import app.player.SurfaceDisplay;
import app.player2.VideoPlaybackController;

import com.prisario.mediaplayer.entity.MediaItem;

import free.online.hd.video.player.R;

import config.DeviceConfig;

import app.util.AppContext;
import com.lb.library.DensityUtil;
import app.util.Logger;
import util.ScreenUtils;

import androidx.core.math.MathUtils;

public class VideoFloatingHelper implements FloatingGestureListener.GestureCallback {
    private VideoFloatingView floatingView;
    /**
     * Width divided by height of the current video, written only by computeSize; onScale uses it
     * to derive heights and the landscape width limit, so it stays 1 until a video size is known.
     */
    private float videoAspect = 1;
    /**
     * currentWidth/currentHeight hold the last computed window size in pixels, referenceWidth is
     * the base for button scaling, minSize is the lower clamp, and screenWidth is read once at
     * construction, unlike the live screenWidth(Context) used by the drag and scale code.
     */
    private int currentWidth, currentHeight, referenceWidth, screenWidth, savedX, savedY, minSize, statusBarHeight;
    /**
     * inDangerZone is written on every move and read in onTouchEnd; isLandscape is the orientation
     * that the sizing branches use.
     */
    private boolean inDangerZone = false, isLandscape;
    private FrameLayout tipsLayout;
    private TextView tipsText;

    /**
     * Keeps showTips from adding the tips view twice; only hideTips clears it.
     */
    private boolean tipsShown;
    private final Context appContext;
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams;
    private final WindowManager tipsWindowManager;
    private final WindowManager.LayoutParams tipsLayoutParams;

    private ConfigChangeReceiver configReceiver;

    /**
     * Sizes come from the screen width at construction, e.g. a 1080 px wide screen gives minSize
     * 540 and referenceWidth 810.
     */
    public VideoFloatingHelper() {
        appContext = AppContext.getInstance().getContext();
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        // 初始化主浮窗布局参数
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        layoutParams.format = PixelFormat.RGBA_8888;
        // The window never takes key focus, lets touches outside it pass to the app below, may
        // extend past screen edges, and receives outside-touch events.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.windowAnimations = R.style.WindowAnim;

        //记录当前屏幕的大小
        screenWidth = ScreenUtils.getScreenWidth(appContext);
        minSize = (int) (0.5f * screenWidth);
        //记录基准的初始大小
        referenceWidth = (int) (0.75f * screenWidth);
        currentWidth = referenceWidth;

        // Starts square; computeSize reshapes it once a video size is known.
        currentHeight = referenceWidth;
        //基准位置
        savedX = DensityUtil.dp2px(appContext, 0);
        savedY = DensityUtil.dp2px(appContext, 60);

        //获取状态栏高度
        statusBarHeight = ToolbarUtils.getStatusBarHeight(appContext);
        //初始屏幕方向
        isLandscape = ScreenUtils.isLandscape(appContext);

        layoutParams.x = savedX;
        layoutParams.y = savedY;

        // At this point layoutParams.width and height still hold the same default value, so
        // computeSize takes its width >= height branch; with no video size it returns currentWidth
        // by currentWidth × 16/9, e.g. 810 by 1440.
        float[] result = computeSize();
        layoutParams.width = (int) result[0];
        layoutParams.height = (int) result[1];

        // 初始化提示窗口布局参数
        tipsWindowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        tipsLayoutParams = new WindowManager.LayoutParams();
        tipsLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        tipsLayoutParams.format = PixelFormat.RGBA_8888;
        // The tips window is not touchable, so the drag gesture keeps reaching the video window
        // underneath it.
        tipsLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        // The chained assignment gives both windows the same type: TYPE_PHONE before Android O,
        // TYPE_APPLICATION_OVERLAY from O on, where it is the overlay type apps may use.
        layoutParams.type = tipsLayoutParams.type = Build.VERSION.SDK_INT < Build.VERSION_CODES.O ?
                WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    }

    private void updateScale(float scale) {
        // Needs floatingView to exist, so it only works after show has created it.
        floatingView.resizeAllButtons(scale);
    }

    private void addFloatingView(boolean byUser) {
        // The view is created once and reused by later show calls, which only update its byUser
        // flag.
        if (floatingView == null) {
            floatingView = new VideoFloatingView(appContext, byUser);
            floatingView.setGestureDetector(new FloatingGestureListener(this));
        } else {
            floatingView.setShowByUser(byUser);
        }
        // Attaching only when it has no parent keeps repeated show calls from adding the same view
        // twice.
        if (floatingView.getParent() == null) {
            VideoPlaybackController.getInstance().setDisplay(SurfaceDisplay.createTextureDisplay(null));
            try {
                // Any failure here, such as the system refusing the overlay, is logged and not
                // rethrown, so show returns with the window unattached.
                windowManager.addView(floatingView, layoutParams);

                // After attaching, the window moves to 6 dp by 60 dp, replacing the 0 dp x set in
                // the constructor, and that spot becomes the saved position.
                layoutParams.x = DensityUtil.dp2px(appContext, 6);
                layoutParams.y = DensityUtil.dp2px(appContext, 60);
                savedX = layoutParams.x;
                savedY = layoutParams.y;
                windowManager.updateViewLayout(floatingView, layoutParams);

            } catch (Exception e) {
                Logger.error("VideoFloatingHelper", e);
            }
        }
    }

    private void initTipsView() {
        // Inflated once and kept; tipsText is the view whose background turns red inside the close
        // zone.
        if (tipsLayout == null) {
            tipsLayout = (FrameLayout) LayoutInflater.from(appContext).inflate(R.layout.layout_bottom_tips_window, null);
            tipsText = tipsLayout.findViewById(R.id.tv_main_show_window1);
        }
    }

    /**
     * Returns the window height that keeps the video aspect for targetWidth, from the size the
     * player read for the current video. If either side is 0, the current item's own size is used, and if that is still 0 the aspect falls back to 9:16, so width 540 gives 960.
     * The local videoAspect shadows the field, which stays unchanged.
     */
    private int heightForWidth(int targetWidth) {
        MediaItem current = VideoPlaybackController.getInstance().getCurrentItem();
        int videoWidth = VideoPlaybackController.getInstance().getCurrentItemWidth();
        int videoHeight = VideoPlaybackController.getInstance().getCurrentItemHeight();

        if (null != current && (0 == videoWidth || 0 == videoHeight)) {
            videoWidth = current.getWidth();
            videoHeight = current.getHeight();
        }

        float videoAspect = (0 == videoHeight || 0 == videoWidth) ? (9f / 16f) : (videoWidth * 1f / videoHeight);

        return (int) (targetWidth / videoAspect);
    }

    /**
     * Recomputes currentWidth/currentHeight for the current video, taking its size from the
     * controller and falling back to the item's own width and height when either is 0.
     */
    private float[] computeSize() {
        MediaItem current = VideoPlaybackController.getInstance().getCurrentItem();
        int videoWidth = VideoPlaybackController.getInstance().getCurrentItemWidth();
        int videoHeight = VideoPlaybackController.getInstance().getCurrentItemHeight();

        if (null != current && (0 == videoWidth || 0 == videoHeight)) {
            videoWidth = current.getWidth();
            videoHeight = current.getHeight();
        }

        // With no usable size the fields and videoAspect are left unchanged and a 9:16 size from
        // currentWidth is returned.
        if (0 == videoHeight || 0 == videoWidth) {
            float width = currentWidth;
            float height = currentWidth / (9f / 16f);
            return new float[]{width, height};
        }

        videoAspect = videoWidth * 1f / videoHeight;

        // 按视频宽高比和当前窗口方向重新计算尺寸
        if (videoAspect > 1) {
            if (layoutParams.width >= layoutParams.height) {
                if (isLandscape) {
                    currentHeight = MathUtils.clamp(currentHeight, minSize, screenWidth);
                    currentWidth = (int) (currentHeight * videoAspect);
                } else {
                    currentWidth = MathUtils.clamp(currentWidth, minSize, screenWidth);
                    currentHeight = (int) (currentWidth / videoAspect);
                }
            } else {
                // Window taller than wide: the old height becomes the new width (portrait) or the
                // old width the new height (landscape), turning the window to match the video.
                if (!isLandscape) {
                    currentWidth = MathUtils.clamp(currentHeight, minSize, screenWidth);
                    currentHeight = (int) (currentWidth / videoAspect);
                } else {
                    currentHeight = MathUtils.clamp(currentWidth, minSize, screenWidth);
                    currentWidth = (int) (currentHeight * videoAspect);
                }
            }
        } else {
            // For a tall or square video the window counts as matching when it is taller than
            // wide; the inner branches then mirror those of the wide-video case.
            if (layoutParams.width < layoutParams.height) {
                if (isLandscape) {
                    currentHeight = MathUtils.clamp(currentHeight, minSize, screenWidth);
                    currentWidth = (int) (currentHeight * videoAspect);
                } else {
                    currentWidth = MathUtils.clamp(currentWidth, minSize, screenWidth);
                    currentHeight = (int) (currentWidth / videoAspect);
                }
            } else {
                // Window wider than tall: old width and height swap roles, as in the branch above
                // for wide videos.
                if (isLandscape) {
                    currentHeight = MathUtils.clamp(currentWidth, minSize, screenWidth);
                    currentWidth = (int) (currentHeight * videoAspect);
                } else {
                    currentWidth = MathUtils.clamp(currentHeight, minSize, screenWidth);
                    currentHeight = (int) (currentWidth / videoAspect);
                }
            }
        }

        // The upper clamp is the screenWidth field from construction, not the live display width.
        return new float[]{(float) currentWidth, (float) currentHeight};
    }

    private void removeFloatingView() {
        // The receiver goes first so rotations stop touching a window being removed; floatingView
        // is dereferenced here, so show must have run before release.
        if (configReceiver != null) {
            appContext.unregisterReceiver(configReceiver);
            configReceiver = null;
        }

        if (floatingView.getParent() != null) {
            try {
                windowManager.removeView(floatingView);
            } catch (Exception e) {
                Logger.error("VideoFloatingHelper", e);
            }
        }
    }

    public void showTips() {
        // Skipped when already shown or in classic mode.
        if (tipsShown || DeviceConfig.classicMode) {
            return;
        }
        initTipsView();
        // Set before addView, so a failed add still counts as shown until hideTips runs.
        tipsShown = true;
        try {
            tipsWindowManager.addView(tipsLayout, tipsLayoutParams);
            // On API 17 and later the tips window takes the real display size, including system
            // bars, with height extended by 64 dp in landscape or 24 dp in portrait.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Display defaultDisplay = tipsWindowManager.getDefaultDisplay();
                Point size = new Point();
                defaultDisplay.getRealSize(size);
                tipsLayoutParams.width = size.x;
                tipsLayoutParams.height = isLandscape ? size.y + DensityUtil.dp2px(appContext, 64) : size.y + DensityUtil.dp2px(appContext, 24);
            } else {
                // Older versions fall back to display width and display height minus status bar.
                tipsLayoutParams.width = screenWidth(appContext);
                tipsLayoutParams.height = usableHeight(appContext);
            }
            // The size is applied after attaching; the view is first added with the default
            // LayoutParams size.
            tipsWindowManager.updateViewLayout(tipsLayout, tipsLayoutParams);
        } catch (Exception e) {
            Logger.error("VideoFloatingHelper", e);
        }
    }

    /**
     * 显示悬浮窗（调用此方法前，必须要确保悬浮窗权限已开启）
     */
    public void show(boolean byUser) {
        // Cleared so a close-zone state from the last session cannot stop playback on the first
        // touch end.
        inDangerZone = false;
        addFloatingView(byUser);
        // Resets the tips background to the normal gradient in case it was left red.
        if (null != tipsText) {
            tipsText.setBackgroundResource(R.drawable.shape_float_gradient);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        // Any earlier receiver is dropped first, so repeated show calls keep exactly one
        // registration.
        if (configReceiver != null) {
            appContext.unregisterReceiver(configReceiver);
        }
        configReceiver = new ConfigChangeReceiver();
        appContext.registerReceiver(configReceiver, filter);
    }

    public void setFocusable(boolean focusable) {
        // Both choices stay not focusable; passing true only adds FLAG_KEEP_SCREEN_ON.
        layoutParams.flags = focusable ?
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                : WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        // Throws if the window is not attached, so call it only after show.
        windowManager.updateViewLayout(floatingView, layoutParams);
    }

    @Override
    public void onTouchStart() {
    }

    @Override
    public void onTouchEnd() {
        // Hides the tips, and if the last drag ended in the close zone, detaches the display from
        // the controller and stops playback.
        hideTips();
        if (inDangerZone) {
            VideoPlaybackController.getInstance().setDisplay(SurfaceDisplay.createNullDisplay());
            VideoPlaybackController.getInstance().stopAndMaybeExit(true);
        }
    }

    @Override
    public void onMoveStart() {
        showTips();
    }

    @Override
    public void onClick(View view) {
        // Taps on any view but the float_move handle toggle the playback controls.
        if (view.getId() != R.id.float_move) {
            floatingView.toggleController();
        }
    }

    @Override
    public void onDrag(View view, int dx, int dy) {
        int screenWidth = screenWidth(appContext);
        int usableHeight = usableHeight(appContext);
        // Dragging the float_move handle resizes by dx only; dragging anything else moves the
        // window.
        if (view.getId() == R.id.float_move) {
            onScale(dx);
        } else {
            layoutParams.x += dx;
            layoutParams.y += dy;
            // 限制拖动不能超过屏幕
            if (layoutParams.x + layoutParams.width >= screenWidth) {
                layoutParams.x = screenWidth - layoutParams.width;
            }
            if (layoutParams.x <= 0) {
                layoutParams.x = 0;
            }
            // The bottom is clamped only in classic mode; otherwise the window may be dragged
            // below the usable area, which is how it reaches the close zone.
            if (DeviceConfig.classicMode) {
                if (layoutParams.y + layoutParams.height >= usableHeight) {
                    layoutParams.y = usableHeight - layoutParams.height;
                }
            }
            if (layoutParams.y <= 0) {
                layoutParams.y = 0;
            }

            // 检测是否进入关闭区域
            boolean dangerZone = layoutParams.y + layoutParams.height
                    >= ScreenUtils.getScreenHeight(appContext, true)
                    + DensityUtil.dp2px(appContext, 20);
            // The close zone starts when the window's bottom edge passes the screen height by 20
            // dp, e.g. screen height 2340 and 20 dp = 60 px give a bottom of at least 2400, so a
            // 455 px tall window needs y ≥ 1945.
            inDangerZone = dangerZone;

            if (null != tipsText) {
                // Red while inside the close zone, the normal gradient otherwise.
                tipsText.setBackgroundResource(dangerZone && tipsLayout != null ?
                        R.drawable.shape_float_gradient_red : R.drawable.shape_float_gradient);
            }

            // 更新位置
            savedX = layoutParams.x;
            savedY = layoutParams.y;
            // The saved position always follows the last applied move.
            windowManager.updateViewLayout(floatingView, layoutParams);
        }
    }

    @Override
    public void onScale(int distance) {
        int usableHeight = usableHeight(appContext);
        int screenWidth = screenWidth(appContext);

        //异常状态处理
        if (layoutParams.x + layoutParams.width > screenWidth) {
            layoutParams.x = screenWidth - layoutParams.width;
            if (layoutParams.x < 10) {
                layoutParams.x = 0;
                windowManager.updateViewLayout(floatingView, layoutParams);
            }
        }
        // A window that no longer fits vertically is pulled up, and with 10 px or less left it
        // fills the whole usable height from y = 0.
        if (layoutParams.y + layoutParams.height > usableHeight) {
            layoutParams.y = usableHeight - layoutParams.height;
            if (layoutParams.y <= 10) {
                layoutParams.y = 0;
                layoutParams.height = usableHeight;
                windowManager.updateViewLayout(floatingView, layoutParams);
            }
        }

        // Width limit is the construction-time screen width, or in landscape outside classic mode
        // that width times videoAspect, e.g. 1080 × 1.778 = 1920.
        float maxWidth = DeviceConfig.classicMode || !isLandscape ? this.screenWidth
                : this.screenWidth * videoAspect;
        // E.g. width 810 and distance +100 give 910, kept within [minSize, maxWidth].
        int newWidth = (int) MathUtils.clamp(layoutParams.width + distance, minSize, maxWidth);

        // Wide or square window: the height comes from heightForWidth; an unchanged clamped width
        // returns early without a layout update.
        if (layoutParams.width >= layoutParams.height) {
            if (layoutParams.width == newWidth) {
                return;
            }

            currentWidth = newWidth;
            currentHeight = heightForWidth(currentWidth);
            // Too tall for the usable height: height is capped and width rebuilt from videoAspect.
            if (currentHeight > usableHeight) {
                currentHeight = usableHeight;
                currentWidth = (int) (usableHeight * videoAspect);
            }
            layoutParams.width = currentWidth;
            layoutParams.height = currentHeight;
            windowManager.updateViewLayout(floatingView, layoutParams);
            if (referenceWidth == 0) {
                return;
            }

            // Scale is width over referenceWidth, e.g. 910 / 810 ≈ 1.12, then clamped to [1.1,
            // 1.5].
            float sc = currentWidth / (referenceWidth * 1f);
            updateScale(MathUtils.clamp(sc, 1.1f, 1.5f));
        } else {
            if (layoutParams.width == newWidth) {
                return;
            }

            // Tall window: height comes from the videoAspect field, not from heightForWidth.
            currentHeight = (int) (newWidth / videoAspect);
            if (currentHeight > usableHeight) {
                currentHeight = usableHeight;
                currentWidth = (int) (usableHeight * videoAspect);
            } else {
                currentWidth = newWidth;
            }

            layoutParams.width = currentWidth;
            layoutParams.height = currentHeight;
            windowManager.updateViewLayout(floatingView, layoutParams);
            if (referenceWidth == 0) {
                return;
            }

            float sc = currentWidth / (referenceWidth * 1f);
            // Tall windows allow button scales from 1.1 up to 2.
            updateScale(MathUtils.clamp(sc, 1.1f, 2f));
        }
    }

    public void release() {
        // floatingView is kept, so a later show reattaches the same view.
        removeFloatingView();
    }

    private int usableHeight(Context context) {
        // Uses the status bar height read at construction.
        return ScreenUtils.getDisplayHeight(context) - statusBarHeight;
    }

    private int screenWidth(Context context) {
        return ScreenUtils.getDisplayWidth(context);
    }

    public void hideTips() {
        tipsShown = false;
        try {
            // tipsLayout must already be inflated by showTips; the attach check makes hiding an
            // unshown tips view do nothing.
            if (tipsLayout.isAttachedToWindow()) {
                tipsWindowManager.removeView(tipsLayout);
            }
        } catch (Exception e) {
            Logger.error("VideoFloatingHelper", e);
        }
    }

    public void refreshLayout() {
        // Recomputes the size from the video, then keeps the window inside the screen before
        // applying it.
        float[] result = computeSize();
        layoutParams.width = (int) result[0];
        layoutParams.height = (int) result[1];
        int usableHeight = usableHeight(appContext);
        int screenWidth = screenWidth(appContext);
        // 限制在屏幕范围内
        if (layoutParams.y + layoutParams.height >= usableHeight) {
            layoutParams.y = usableHeight - layoutParams.height;
            // With under 10 px left above, the window is placed at y = 0 and stretched to the
            // usable height.
            if (layoutParams.y < 10) {
                layoutParams.y = 0;
                layoutParams.height = usableHeight;
            }
        }
        if (layoutParams.x + layoutParams.width >= screenWidth) {
            // Math.max keeps x at 0 or more when the window is wider than the screen.
            layoutParams.x = Math.max(0, screenWidth - layoutParams.width);
        }
        windowManager.updateViewLayout(floatingView, layoutParams);
        if (referenceWidth == 0) {
            return;
        }

        boolean isPortrait = layoutParams.width >= layoutParams.height;
        float sc = layoutParams.width / (referenceWidth * 1f);
        // Windows at least as wide as tall get scale range 1.1–1.5, taller ones 1–2; e.g. width
        // 810 over 810 gives 1.0, clamped to 1.1 for a wide window.
        float scale = MathUtils.clamp(sc, isPortrait ? 1.1f : 1f, isPortrait ? 1.5f : 2f);
        updateScale(scale);
    }

    public class ConfigChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //设备方向、尺寸变换监听，横竖屏切换
            String action = intent.getAction();
            if (action != null && action.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {

                // Classic mode flips the flag on each configuration change instead of asking the
                // screen.
                if (DeviceConfig.classicMode) {
                    isLandscape = !isLandscape;
                } else {
                    isLandscape = ScreenUtils.isLandscape(context);
                }

                int screenWidth = screenWidth(appContext);
                int usableHeight = usableHeight(appContext);

                // Ratio of width to usable height of the new layout, used to map the old position,
                // e.g. 2340 / 990 ≈ 2.36 after turning to landscape.
                float scale = screenWidth / (usableHeight * 1f);

                // The orientation flag above is still updated when the window is not shown, so a
                // later refreshLayout sizes for the right orientation.
                if (windowManager == null || layoutParams == null
                        || floatingView == null || floatingView.getParent() == null) {
                    //不在显示状态
                    return;
                }

                int width = layoutParams.width;
                int height = layoutParams.height;
                int screenWidth2 = screenWidth(appContext);
                int usableHeight2 = usableHeight(appContext);
                if (isLandscape) {
                    // Landscape: x divided and y multiplied by the ratio, e.g. x 100 → 42 and y 60
                    // → 141.
                    layoutParams.x = (int) (layoutParams.x / scale);
                    layoutParams.y = (int) (layoutParams.y * scale);

                    // A window taller than the usable height shrinks to fit, keeping its ratio,
                    // e.g. 810 × 1440 with 990 usable becomes 556 × 990.
                    if (height > usableHeight2) {
                        layoutParams.height = usableHeight2;
                        layoutParams.y = 0;
                        layoutParams.width = width * usableHeight2 / height;
                        float sc = layoutParams.width / (referenceWidth * 1f);
                        updateScale(MathUtils.clamp(sc, 1.1f, 2f));
                    } else if (layoutParams.y + layoutParams.height > usableHeight2) {
                        layoutParams.y = Math.max(0, usableHeight2 - layoutParams.height);
                        if (layoutParams.y < 10) {
                            layoutParams.y = 0;
                            layoutParams.height = usableHeight2;
                        }
                    }
                } else {
                    // Portrait uses the inverse mapping, with a ratio below 1, e.g. 1080 / 2200 ≈
                    // 0.49.
                    layoutParams.x = (int) (layoutParams.x * scale);
                    layoutParams.y = (int) (layoutParams.y / scale);

                    // A window wider than the screen fills its width with height scaled to match,
                    // e.g. 1920 × 1080 on a 1080 px screen becomes 1080 × 607.
                    if (width > screenWidth2) {
                        layoutParams.x = 0;
                        layoutParams.width = screenWidth2;
                        layoutParams.height = height * screenWidth2 / width;
                    } else if (layoutParams.x + layoutParams.width > screenWidth2) {
                        layoutParams.x = Math.max(0, screenWidth2 - layoutParams.width);
                    }
                }
                // All changes to position and size are applied in this single layout update.
                windowManager.updateViewLayout(floatingView, layoutParams);
            }
        }
    }
}
