/*
 * Static helpers for the video player screen: they size the TextureView for a display mode, zoom
 * and pan it, keep the pan inside bounds, and also build a seek bar drawable, mirror bitmaps and
 * set window bar and orientation options. The zoom path keeps its state in the shared static
 * fields transformMatrix, scale, displayMode and the touch point, so every caller works on one
 * common picture state. setTouchPoint is expected before zoomView so the zoom centres on the
 * finger, translateView moves the view freely, and clampTranslation afterwards pulls it back
 * inside the allowed range. Every size lookup goes through getVideoSize, whose {0,0} result makes
 * callers fall back to DisplayUtils.getDefaultSize.
 */
package app.media;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prisario.music.activity.video.VideoPlayActivity;

import free.online.hd.video.player.R;

import util.ScreenUtils;

import media.WindowUtil;

import app.player2.VideoPlaybackController;

/**
 * Holds only static members, so all players in the process share one transform, one scale and one
 * display mode.
 */
public class VideoScreen {
    // 变换矩阵
    public static Matrix transformMatrix = new Matrix();
    // 视频画面缩放大小
    public static float scale = 1f;
    // 当前画面显示比例，初始为-1
    public static int displayMode = -1;
    // 触摸点坐标
    private static float touchX, touchY;

    /**
     * Layers are drawn in array order, so progress is painted over secondary progress, which is
     * painted over the background; the two ClipDrawables reveal a left-anchored horizontal slice
     * according to their level.
     */
    public static Drawable createProgressDrawable(int normalColor, int progressColor, int secondaryProgressColor, int radius) {
        GradientDrawable norDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{normalColor, normalColor});
        norDrawable.setCornerRadius(radius);
        GradientDrawable proDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{progressColor, progressColor});
        proDrawable.setCornerRadius(radius);
        ClipDrawable proClipDrawable = new ClipDrawable(proDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        GradientDrawable secDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{secondaryProgressColor, secondaryProgressColor});
        secDrawable.setCornerRadius(radius);
        ClipDrawable secClipDrawable = new ClipDrawable(secDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        LayerDrawable seekBarDrawable = new LayerDrawable(new Drawable[]{norDrawable, secClipDrawable, proClipDrawable});
        // A ProgressBar or SeekBar finds its layers by these standard ids to set their clip
        // levels, so the ids must match the layer order given above.
        seekBarDrawable.setId(0, android.R.id.background);
        seekBarDrawable.setId(1, android.R.id.secondaryProgress);
        seekBarDrawable.setId(2, android.R.id.progress);
        return seekBarDrawable;
    }

    /**
     * Returns a new mirrored bitmap and leaves src untouched; createBitmap shifts the x-negated
     * pixels back into positive coordinates, and filtering is on for smoother resampling.
     */
    public static Bitmap flipBitmap(Bitmap src) {
        Matrix matrix = new Matrix();
        // 水平翻转
        matrix.postScale(-1, 1);
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Any mode other than 1 to 7, including the initial -1, falls through to the fit-screen size;
     * when either video dimension is still 0 it returns {0,0} instead of dividing by zero.
     */
    public static float[] getVideoSize(VideoPlayActivity context, int displayMode) {
        int mVideoWidth = VideoPlaybackController.getInstance().getCurrentItemWidth();
        int mVideoHeight = VideoPlaybackController.getInstance().getCurrentItemHeight();
        float screenRatio;
        if (mVideoHeight == 0 || mVideoWidth == 0) {
            screenRatio = 0.00f;
            return new float[]{screenRatio, screenRatio};
        }
        // The ratio is width over height, for example 1920x1080 gives about 1.778, and it is the
        // value the DisplayUtils helpers receive.
        screenRatio = mVideoWidth / (float) mVideoHeight;
        // 画面宽高
        float[] I;
        switch (displayMode) {
            case 1:
                I = DisplayUtils.getStandardSize(context);
                break;
            case 2:
                I = DisplayUtils.getOriginalSize(context, mVideoWidth, mVideoHeight);
                break;
            case 3:
                I = DisplayUtils.getFillScreenSize(context, screenRatio);
                break;
            case 4:
                I = DisplayUtils.getFullScreenSize(context, screenRatio);
                break;
            case 5:
                I = DisplayUtils.getWideScreenSize(context, screenRatio);
                break;
            case 6:
                I = DisplayUtils.get16To9Size(context, screenRatio);
                break;
            case 7:
                I = DisplayUtils.get4To3Size(context, screenRatio);
                break;
            default:
                I = DisplayUtils.getFitScreenSize(context, screenRatio);
                break;
        }
        return I;
    }

    /**
     * 缩放或平移后，校验边界加以控制不越界
     *
     * @param context     context
     * @param textureView 视频画面
     */
    public static void clampTranslation(VideoPlayActivity context, TextureView textureView) {
        float screenWidth = ScreenUtils.getScreenWidth(context);
        int screenHeight = ScreenUtils.getScreenHeight(context);

        boolean isPortrait = ScreenUtils.isPortrait(context);

        // Uses the static displayMode, not a parameter, so the bounds follow whatever mode the
        // shared state currently records.
        float[] videoWH = getVideoSize(context, displayMode);

        // 初始化属性
        float videoW = videoWH[0] == 0.00f ? DisplayUtils.getDefaultSize(context)[0] : (int) videoWH[0];
        float videoH = videoWH[1] == 0.00f ? DisplayUtils.getDefaultSize(context)[1] : (int) videoWH[1];
        if (textureView != null) {
            // Clamping only runs when the zoom exceeds 1 by more than 0.1; a scale such as 1.05 is
            // treated as unzoomed and fully reset in the else branch.
            if ((scale - 1f) > 0.1) {
                // 缩放后的宽高
                float scaleW = scale * videoW;
                float scaleH = scale * videoH;

                // All nine entries start at zero; mapPoints maps the first four x,y pairs, so
                // index MTRANS_X (the x of the second pair) and index MTRANS_Y (the y of the third
                // pair) each receive a mapped origin, which is the matrix translation.
                float[] m = new float[9];
                // 全零点经矩阵映射后即为平移量
                transformMatrix.mapPoints(m);
                // 左右边界
                float leftBorder = m[Matrix.MTRANS_X] + textureView.getTranslationX();
                float rightBorder = leftBorder + scaleW;
                // 上下边界
                float topBorder = m[Matrix.MTRANS_Y] + textureView.getTranslationY();
                float bottomBorder = topBorder + scaleH;
                // In landscape the horizontal edges are hard-stopped at the screen edges, while
                // vertically the picture only bounces back by half its scaled height once it
                // slides past the unfilled band.
                if (!isPortrait) {
                    // Example: screenWidth 1920, scaleW 3840, matrix x shift 0: a left edge above
                    // 0 snaps translation to 0, and a right edge below 1920 snaps it to -1920 so
                    // the right edge sits on the screen edge.
                    if (leftBorder > 0) {
                        // 控制左边的位移
                        textureView.setTranslationX(-m[Matrix.MTRANS_X]);
                    } else if (rightBorder < screenWidth) {
                        // 控制右边的位移
                        textureView.setTranslationX(-m[Matrix.MTRANS_X] - (scaleW - screenWidth));
                    }

                    // 撑满则取一半区域判断，宽不足则可全屏滑动
                    float noFillHeight = Math.abs(screenHeight - videoH) / 2;
                    // 上边界
                    if (topBorder >= screenHeight - noFillHeight) {
                        // 边界回弹
                        textureView.setTranslationY(textureView.getTranslationY() - scaleH / 2);
                    } else if (bottomBorder <= -noFillHeight) {
                        // 边界回弹
                        textureView.setTranslationY(textureView.getTranslationY() + scaleH / 2);
                    }
                } else {
                    // This branch measures horizontal limits against screenHeight and vertical
                    // limits against screenWidth.
                    float noFillWidth = (screenHeight - videoW) / 2;
                    // 左边界
                    if (leftBorder + noFillWidth < -scaleW / 2) {
                        textureView.setTranslationX(-m[Matrix.MTRANS_X] - noFillWidth);
                    } else if (rightBorder + noFillWidth > scaleW / 2 + screenHeight) {
                        textureView.setTranslationX(textureView.getTranslationX() + (screenHeight - noFillWidth - rightBorder));
                    }

                    // 上边界
                    if (topBorder > 0) {
                        // 边界回弹
                        textureView.setTranslationY(-m[Matrix.MTRANS_Y]);
                    } else if (bottomBorder < screenWidth) {
                        // 边界回弹
                        textureView.setTranslationY(textureView.getTranslationY() + (screenWidth - bottomBorder));
                    }
                }
            } else {
                // At or near scale 1 the matrix and both translations are cleared, and in full
                // screen the mirror rotation is applied again through setFlipped.
                transformMatrix.reset();
                if (context.isFullScreen()) {
                    setFlipped(textureView, true);
                }
                textureView.setTranslationX(0);
                textureView.setTranslationY(0);
                textureView.setTransform(transformMatrix);
            }
            // 重新绘制
            if (!VideoPlaybackController.getInstance().isPlaying())
                textureView.postInvalidate();
        }
    }

    /**
     * The flip is a 180-degree rotation about the Y axis; when paused it seeks to the current
     * position so the player renders a frame again.
     */
    public static void setFlipped(TextureView surfaceView, boolean isFlipped) {
        if (surfaceView != null)
            surfaceView.setRotationY(isFlipped ? 180 : 0);
        if (!VideoPlaybackController.getInstance().isPlaying())
            VideoPlaybackController.getInstance().seekTo(VideoPlaybackController.getInstance().getCurrentPosition());
    }

    /**
     * 设置全面屏、状态栏沉浸式模式
     */
    public static void setImmersiveMode(Activity activity, boolean immersive) {
        // 状态栏字体设置为深色
        WindowUtil.setStatusBarDarkText(activity, immersive);
        // 状态栏透明
        WindowUtil.setStatusBarTransparent(activity, immersive);
        // 清除全屏
        WindowUtil.clearFullScreen(activity, immersive);
    }

    /**
     * 设置状态栏、导航栏颜色
     *
     * @param colorId 颜色值
     */
    public static void setStatusBarColor(Activity activity, int colorId) {
        int version = Build.VERSION.SDK_INT;

        if (version >= Build.VERSION_CODES.LOLLIPOP) {// 5.0及以上
            Window window = activity.getWindow();
            // Translucent bar flags must be cleared for setStatusBarColor and
            // setNavigationBarColor to take effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            // OR-ing onto the current visibility keeps flags already set, and the layout flags let
            // content extend behind the status and navigation bars.
            int option = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            window.getDecorView().setSystemUiVisibility(option);
            // This flag is required for the window to paint the bar colours set below.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(colorId);
            window.setNavigationBarColor(colorId);
        } else if (version >= Build.VERSION_CODES.KITKAT) {// 4.4及以上
            Window window = activity.getWindow();
            //设置透明状态栏,这样才能让 ContentView 向上
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置透明导航栏
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * 触发位置
     */
    public static void setTouchPoint(float x, float y) {
        // Stored for the next zoomView call, which compares it with getGlobalVisibleRect, so it
        // must be in the same screen coordinates.
        touchX = x;
        touchY = y;
    }

    public static void setScreenRotateIcon(ImageView imageView) {
        // Setting 2 means landscape, 1 means portrait, and anything else means follow the sensor;
        // this mapping must stay in step with setScreenOrientation.
        int currentMode = PlayerSettings.getInstance().getScreenOrientation();
        int model;
        switch (currentMode) {
            case 2:    // 横屏
                model = R.drawable.video_ic_player_screen_landscape;
                break;
            case 1:    // 竖屏
                model = R.drawable.video_ic_player_screen_portrait;
                break;
            default:        // 随重力转向
                model = R.drawable.video_ic_player_screen_rotate;
                break;
        }
        imageView.setImageResource(model);
    }

    public static void setScreenOrientation(VideoPlayActivity activity) {
        // Uses the same setting values as setScreenRotateIcon, so the icon and the requested
        // orientation agree.
        int currentMode = PlayerSettings.getInstance().getScreenOrientation();
        int model;
        switch (currentMode) {
            case 2:    // 横屏
                model = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            case 1:    // 竖屏
                model = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
            default:        // 随重力转向
                model = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
        }
        activity.setRequestedOrientation(model);
    }

    /**
     * 放大缩小
     *
     * @param context
     * @param zoomSurface     视频画面
     * @param surfaceFrame    surfaceFrame
     * @param newDisplayMode  显示比例
     * @param newScale        缩放大小
     * @param isFullScreenNew 是否全屏
     */
    public static void zoomView(final VideoPlayActivity context, TextureView zoomSurface, final View surfaceFrame, final int newDisplayMode, float newScale, boolean isFullScreenNew) {
        if (zoomSurface == null) return;

        float newVideoW, newVideoH;
        float[] videoWH = getVideoSize(context, newDisplayMode);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) zoomSurface.getLayoutParams();

        // Zooming to 1 or below is done by resizing the layout rather than the matrix: for example
        // 1600x900 at 0.8 becomes 1280x720.
        if (newScale <= 1f) {
            // 重置操作
            transformMatrix.reset();
            scale = newScale;
            newVideoW = videoWH[0] == 0.00f ? DisplayUtils.getDefaultSize(context)[0] : (int) (videoWH[0] * newScale);
            newVideoH = videoWH[1] == 0.00f ? DisplayUtils.getDefaultSize(context)[1] : (int) (videoWH[1] * newScale);
            lp.width = (int) newVideoW;
            lp.height = (int) newVideoH;
            // The current matrix is only pushed to the view when the mode changes, so the view
            // does not keep drawing with the previous aspect.
            if (displayMode != newDisplayMode)
                // 重绘，防止画面比例仍为处理前
                zoomSurface.setTransform(transformMatrix);
            //重置位移
            zoomSurface.setTranslationX(0);
            zoomSurface.setTranslationY(0);

            zoomSurface.setLayoutParams(lp);

            // Passing the full-screen flag keeps the mirror state in step with the screen mode
            // after a reset.
            setFlipped(zoomSurface, isFullScreenNew);
        } else {
            // 重新根据尺寸初始化
            newVideoW = videoWH[0] == 0.00f ? DisplayUtils.getDefaultSize(context)[0] : (int) videoWH[0];
            newVideoH = videoWH[1] == 0.00f ? DisplayUtils.getDefaultSize(context)[1] : (int) videoWH[1];

            lp.width = (int) newVideoW;
            lp.height = (int) newVideoH;

            float centerX = touchX;
            float centerY = touchY;
            Rect drawingRect = new Rect();
            zoomSurface.getGlobalVisibleRect(drawingRect);
            int screenWidth = ScreenUtils.getDisplayWidth(context);
            int screenHeight = ScreenUtils.getDisplayHeight(context);
            float pointX = 0, pointY = 0;
            // The pivot is expressed relative to the view's top-left corner, because the matrix
            // works in view coordinates.
            if (drawingRect.contains((int) centerX, (int) centerY)) {
                // 以触摸点为缩放中心
                pointX = centerX - drawingRect.left;
                pointY = centerY - drawingRect.top;
            } else {
                // 触摸点不在视频区域时，以屏幕中心点放大
                pointX = screenWidth / 2 - drawingRect.left;
                pointY = screenHeight / 2 - drawingRect.top;
            }

            // 分别设置水平、竖直方向的缩放比例，以及缩放中心点
            transformMatrix.postScale(newScale / scale, newScale / scale, pointX, pointY);
            zoomSurface.setTransform(transformMatrix);

            // 通过播放状态判断是否重绘
            if (!VideoPlaybackController.getInstance().isPlaying()) {
                zoomSurface.postInvalidate();
            }

        }
        // Updated last so the next call's ratio is taken relative to this zoom level.
        scale = newScale;
    }

    /**
     * 位移
     *
     * @param activity    Activity
     * @param zoomSurface 视频画面
     * @param distanceX   水平位移
     * @param distanceY   竖直位移
     */
    public static void translateView(final VideoPlayActivity activity, TextureView zoomSurface, int distanceX, int distanceY) {
        // Moves by the given deltas without any bound; clampTranslation is what pulls the view
        // back afterwards.
        if (zoomSurface == null) return;
        // 触发位移
        zoomSurface.setTranslationX(zoomSurface.getTranslationX() + distanceX);
        zoomSurface.setTranslationY(zoomSurface.getTranslationY() + distanceY);

    }

    /**
     * Full screen anchors the frame to the top; otherwise it is anchored to the bottom.
     */
    public static void setGravityTop(View surfaceFrame, boolean isFullscreenNew) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) surfaceFrame.getLayoutParams();
        params.gravity = isFullscreenNew ? Gravity.TOP : Gravity.BOTTOM;
        surfaceFrame.setLayoutParams(params);
    }

    /**
     * Only acts in full screen; it mirrors zoomView's sizing, so zoom levels above 1 keep the
     * unscaled size and stay magnified through the matrix.
     */
    public static void resizeView(VideoPlayActivity activity, TextureView surfaceView, int displayMode, boolean isFullScreenNew) {
        // 根据显示比例重设画面大小
        if (isFullScreenNew && surfaceView != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
            float[] videoWH = getVideoSize(activity, displayMode);
            if (scale <= 1f) {
                lp.width = videoWH[0] == 0.00f ? DisplayUtils.getDefaultSize(activity)[0] : (int) (videoWH[0] * scale);
                lp.height = videoWH[1] == 0.00f ? DisplayUtils.getDefaultSize(activity)[1] : (int) (videoWH[1] * scale);
            } else {
                lp.width = videoWH[0] == 0.00f ? DisplayUtils.getDefaultSize(activity)[0] : (int) videoWH[0];
                lp.height = videoWH[1] == 0.00f ? DisplayUtils.getDefaultSize(activity)[1] : (int) videoWH[1];
            }
            surfaceView.setLayoutParams(lp);
        }
    }

}
