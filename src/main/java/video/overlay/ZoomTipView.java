/*
 * Shows a short zoom tip, either free text or a scale percentage, that hides itself 500 ms after
 * the last call. Both show methods cancel any pending hide before posting a new one, so rapid
 * updates keep the tip visible.
 */
package video.overlay;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.prisario.music.activity.video.VideoPlayActivity;

import free.online.hd.video.player.R;

public class ZoomTipView extends VideoOverlay {
    private TextView percentView;
    private Runnable hideRunnable;

    public ZoomTipView(VideoPlayActivity videoPlayActivity) {
        super(videoPlayActivity);
        this.hideRunnable = new Runnable() {
            @Override
            public void run() {
                ZoomTipView.this.hide();
            }
        };
    }

    public void showText(String text) {
        show2();
        percentView.setText(text);
        if (hideRunnable != null) {
            percentView.removeCallbacks(hideRunnable);
        }
        // Free text uses 36 sp, smaller than the 56 sp used for the percent display.
        percentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        percentView.postDelayed(hideRunnable, 500);
    }

    @SuppressLint({"SetTextI18n"})
    public void showPercent(float percent) {
        show2();
        // The cast truncates toward zero: 1.25 shows "125%" and 0.999 shows "99%".
        percentView.setText(((int) (100f * percent)) + "%");
        if (hideRunnable != null) {
            percentView.removeCallbacks(hideRunnable);
        }
        percentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 56);
        percentView.postDelayed(hideRunnable, 500);
    }

    @Override
    protected View createView() {
        View inflate = this.activity.getLayoutInflater().inflate(R.layout.layout_video_overlay_zoom, null);
        this.percentView = inflate.findViewById(R.id.tv_scale);
        return inflate;
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    protected Drawable createBackground() {
        // A transparent drawable means no colour is drawn behind the tip.
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    protected boolean isTouchBlocking() {
        return false;
    }
}
