/*
 * Shows a preview popup above the seek bar while it is being dragged, holding a frame image, a
 * progress bar and a time label. show() records the current playback position as the anchor. While
 * the drag goes on, callers feed updateProgress with the dragged position, setFrame with decoded
 * bitmaps and positionThumb with the horizontal offset. hide() clears the anchor and puts the
 * loading image back. The popup is added into the seek overlay's thumb container instead of the
 * default parent.
 */
package video.overlay;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.media.FormatUtils;
import app.player2.VideoPlaybackController;

import com.prisario.mediaplayer.entity.MediaItem;
import com.prisario.mediaplayer.model.video.VideoOverlayView;
import com.prisario.music.activity.video.VideoPlayActivity;

import free.online.hd.video.player.R;

import com.lb.library.DensityUtil;
import util.ScreenUtils;

/**
 * 触摸seekbar帧预览
 */

public class FramePreviewOverlay extends VideoOverlay {

    private View rootView;
    private ImageView frameImage;
    private TextView timeText;
    private ProgressBar progressBar;
    /**
     * Owner of the seek bar and of the container the popup is added to; positionThumb and
     * addToLayout both read it.
     */
    private VideoOverlayView seekOverlay;
    /**
     * Playback position in milliseconds captured in show(); updateProgress prints the signed
     * distance from it, and hide() resets it to 0.
     */
    private int anchorPosition;

    /**
     * Popup body that is slid horizontally; it is kept on screen by the clamping in positionThumb.
     */
    private RelativeLayout thumbLayout;
    /**
     * Small pointer under the popup, shifted separately so it can still point at the finger when
     * the body is pinned to a screen edge.
     */
    private androidx.appcompat.widget.AppCompatImageView indicator;


    public FramePreviewOverlay(VideoPlayActivity activity, VideoOverlayView overlayView) {
        super(activity);
        seekOverlay = overlayView;
    }

    /**
     * 要显示Thumb的位置
     *
     * @param x
     */
    private void setThumbTranslationX(float x) {
        if (thumbLayout != null) {
            thumbLayout.setTranslationX(x);
        }
    }

    private void setIndicatorTranslationX(float x) {
        if (indicator != null) {
            indicator.setTranslationX(x);
        }
    }

    /**
     * Puts both the popup body and the pointer back at their layout positions.
     */
    public void resetTranslation() {
        setIndicatorTranslationX(0);
        setThumbTranslationX(0);
    }

    public void updateProgress(MediaItem playlistItem, int progress) {
        // Only updates while the popup is attached to a parent, so calls arriving before show() or
        // after hide() do nothing.
        if (overlayView != null && overlayView.getParent() != null) {
            // The bar's range is the item's duration, so progress must be in the same unit as
            // getDuration().
            progressBar.setMax(playlistItem.getDuration());
            progressBar.setProgress(progress);
            StringBuffer buffer = new StringBuffer();
            buffer.append(FormatUtils.formatShortTime(progress));
            buffer.append("[");
            // The label is the dragged time followed by the bracketed offset from the anchor. For
            // example, anchor 60000 and progress 75000 give the format of 75000 followed by "[+"
            // and the format of 15000; progress 50000 gives "[-" and the format of 10000.
            if (progress >= anchorPosition) {
                buffer.append("+").append(FormatUtils.formatShortTime((long) (progress - anchorPosition)));
            } else {
                buffer.append("-").append(FormatUtils.formatShortTime((long) (anchorPosition - progress)));
            }
            buffer.append("]");
            timeText.setText(buffer.toString());
        }
    }

    public void setFrame(Bitmap frameBitmap) {
        // Null bitmaps are ignored, so the last frame, or the loading image, stays visible until a
        // real frame arrives.
        if (frameBitmap != null && overlayView != null && overlayView.getParent() != null) {
            frameImage.setImageBitmap(frameBitmap);
        }
    }

    /**
     * 要显示Thumb的位置
     *
     * @param traslationXOffSet
     */
    public void positionThumb(float traslationXOffSet) {
        // Moves the popup along the seek bar.
        View seekBar = seekOverlay.getSeekBar();
        int screenWidth = ScreenUtils.getRealScreenWidth(activity);

        // In landscape outside full screen, the seek bar is taken to start 30dp further right.
        int isRound = 0;
        if (ScreenUtils.isLandscape(activity) && !activity.isFullScreen()) {
            isRound = 1;
        }

        // Treats the popup as 180dp wide and first tries to centre it on iniX.
        float iniX = seekBar.getLeft() + isRound * DensityUtil.dp2px(activity, 30.0f) + traslationXOffSet;

        // Near the left edge the body stays at 0 and only the pointer moves left. At 3x density
        // (180dp = 540px) an iniX of 100 moves the pointer by 100 - 270 = -170.
        if (iniX < DensityUtil.dp2px(activity, 180) / 2.0f) {
            setThumbTranslationX(0);
            setIndicatorTranslationX(iniX - DensityUtil.dp2px(activity, 180) / 2.0f);
        } else if (iniX + DensityUtil.dp2px(activity, 180) / 2.0f > screenWidth) {
            setThumbTranslationX(screenWidth - DensityUtil.dp2px(activity, 180));

            setIndicatorTranslationX(iniX - DensityUtil.dp2px(activity, 180) / 2.0f - (screenWidth - DensityUtil.dp2px(activity, 180)));
        } else {
            // Otherwise the body is centred and the pointer stays in the middle. For example, iniX
            // 500 puts the body at 230.
            float rectLeft = iniX - DensityUtil.dp2px(activity, 180) / 2.0f;

            setThumbTranslationX(rectLeft);
            setIndicatorTranslationX(0);
        }
    }

    @Override
    protected void addToLayout() {
        FrameLayout parent = seekOverlay.getThumbViewParent();
        // Added as the last child so it draws above the container's other children.
        parent.addView(overlayView, parent.getChildCount());
    }

    @Override
    public void show() {
        super.show();
        // Read after super.show() so the anchor is the position at the moment the drag preview
        // appears.
        anchorPosition = VideoPlaybackController.getInstance().getCurrentPosition();
    }

    @Override
    protected View createView() {
        rootView = activity.getLayoutInflater().inflate(R.layout.video_frame_pop, null);
        frameImage = rootView.findViewById(R.id.video_frame_image);
        timeText = rootView.findViewById(R.id.video_frame_text);
        progressBar = rootView.findViewById(R.id.video_frame_progress);
        LinearLayout linearLayout = rootView.findViewById(R.id.ll_thumb);
        thumbLayout = rootView.findViewById(R.id.rl_thumb);
        indicator = rootView.findViewById(R.id.indicatie);
        // Tints the pointer by using the black_90 colour as the multiply part of a lighting
        // filter.
        indicator.setColorFilter(new LightingColorFilter(activity.getResources().getColor(R.color.black_90), 1));
        return rootView;
    }

    @Override
    public void hide() {
        super.hide();
        anchorPosition = 0;
        if (frameImage != null) {
            // Restores the placeholder so the next preview does not briefly show a stale frame.
            frameImage.setImageResource(R.drawable.player_frame_loading);
        }
    }

    @Override
    protected Drawable createBackground() {
        return null;
    }

    @Override
    protected int getWidth() {
        return LinearLayout.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected int getHeight() {
        return LinearLayout.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
