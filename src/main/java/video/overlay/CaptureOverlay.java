/*
 * Displays a captured video frame. showCapture attaches the overlay, saves the bitmap as a PNG on
 * a background thread, and meanwhile animates a copy of the frame that shrinks, fades and slides
 * down over the video. When the animation ends, the copy is removed and a hide follows a second
 * later, which also clears the stored bitmap. A null bitmap produces only an error toast.
 */
package video.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prisario.music.activity.video.VideoPlayActivity;

import free.online.hd.video.player.R;

import java.io.FileOutputStream;
import java.io.IOException;

import app.media.VideoScreen;
import app.media.VideoUtils;
import executor.BackgroundExecutor;
import app.task.DelayedTaskRunner;
import app.util.AppContext;
import com.lb.library.DensityUtil;
import util.FileUtil;
import app.util.Logger;
import util.ScreenUtils;
import app.util.StreamUtils;
import util.TimeFormatUtil;
import com.lb.library.ToastUtil;

public class CaptureOverlay extends VideoOverlay {
    /**
     * Set by showCapture and cleared by hide. The animation's image view takes it when the view is
     * built; the save task receives the bitmap as a parameter instead.
     */
    private Bitmap capturedBitmap;
    private FrameLayout overlayLayer;

    public CaptureOverlay(VideoPlayActivity videoPlayActivity) {
        super(videoPlayActivity);
    }

    /**
     * The copy is sized to the video's displayed size for the current aspect mode and centered, so
     * it starts exactly over the frame.
     */
    private void playDismissAnimation() {
        final ImageView imageView = new ImageView(this.activity);
        float[] videoSize = VideoScreen.getVideoSize(this.activity, this.activity.getAspectMode());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) videoSize[0], (int) videoSize[1]);
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(this.capturedBitmap);
        this.overlayLayer.addView(imageView);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 1.0f, 0.0f);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(imageView, "scaleX", 1.0f, 0.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(imageView, "scaleY", 1.0f, 0.0f);
        // The slide distance is half the screen height minus 120dp; a 2000px screen at 3x density
        // moves 1000 - 360 = 640px downward.
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(imageView, "translationY", 0.0f,
                ScreenUtils.getScreenHeight(this.activity) / 2 - DensityUtil.dp2px(this.activity, 120.0f));
        // All four animations run together for 700 ms with an accelerating curve.
        animatorSet.setDuration(700);
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator, translateAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // The copy leaves first, while the overlay itself stays attached for another
                // second until the scheduled hide.
                CaptureOverlay.this.overlayLayer.removeView(imageView);
                CaptureOverlay.this.scheduleDetach();
                super.onAnimationEnd(animator);
            }
        });
        animatorSet.start();
    }

    private void scheduleDetach() {
        DelayedTaskRunner.postDelayed("detachFromWindow", new Runnable() {
            @Override
            public void run() {
                CaptureOverlay.this.hide();
            }
        }, 1000);
    }

    /**
     * The save-to label is read on the calling thread before the task starts. File names are
     * timestamps to the second, so two captures within one second produce the same name.
     */
    private void saveScreenshot(Bitmap bitmap) {
        final String saveToPrefix = this.activity.getString(R.string.video_save_to);
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fileOutputStream = null;
                try {
                    String fileName = TimeFormatUtil.format(System.currentTimeMillis(), "yyyy-MM-dd_HH-mm-ss") + ".png";
                    // The PNG goes under DCIM/Screenshots in the external storage root.
                    final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Screenshots/" + fileName;
                    FileUtil.createFile(path, true);
                    fileOutputStream = new FileOutputStream(path);
                    // A failed compression becomes an IOException, so it reaches the same failure
                    // toast as I/O errors.
                    if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)) {
                        throw new IOException("PNG compression failed");
                    }
                    VideoUtils.scanMediaFile(AppContext.getInstance().getApplication(), path);
                    // Posted after the write, so the path toast appears only once saving has
                    // succeeded.
                    DelayedTaskRunner.postDelayed("toast", new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showText(CaptureOverlay.this.activity, saveToPrefix + path);
                        }
                    }, 300);
                } catch (Exception exception) {
                    // Any failure, from file creation through the scan, lands here, and the
                    // success toast is then never queued.
                    Logger.e("CaptureOverlay", exception);
                    ToastUtil.show(CaptureOverlay.this.activity, R.string.screenshot_failed);
                } finally {
                    // fileOutputStream is still null when the failure happened before the stream
                    // opened.
                    StreamUtils.close(fileOutputStream);
                }
            }
        });
    }

    /**
     * The order matters: show creates the view and sets overlayLayer, and the field must be set
     * before playDismissAnimation reads both.
     */
    public void showCapture(Bitmap bitmap) {
        if (bitmap == null) {
            ToastUtil.show(this.activity, R.string.video_cut_error);
            return;
        }
        show();
        this.capturedBitmap = bitmap;
        saveScreenshot(bitmap);
        playDismissAnimation();
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected View createView() {
        View view = this.activity.getLayoutInflater().inflate(R.layout.layout_video_overlay_capture, null);
        this.overlayLayer = view.findViewById(R.id.fl_capture);
        return view;
    }

    @Override
    public void hide() {
        super.hide();
        // Clearing the field does not affect a save still running, because that task received the
        // bitmap directly.
        this.capturedBitmap = null;
    }

    @Override
    protected Drawable createBackground() {
        // Returning null keeps the inflated capture layout's background instead of the base tint.
        return null;
    }

    @Override
    protected boolean isTouchBlocking() {
        return super.isTouchBlocking();
    }
}
