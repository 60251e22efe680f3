/*
 * Covers the player with a black screen; tapping it anywhere removes the cover and shows a closing
 * toast.
 */
package video.overlay;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.prisario.music.activity.video.VideoPlayActivity;

import free.online.hd.video.player.R;

import com.lb.library.ToastUtil;

public class SleepOverlay extends VideoOverlay implements View.OnClickListener {

    public SleepOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    @Override
    protected View createView() {
        View view = activity.getLayoutInflater().inflate(R.layout.layout_video_overlay_sleep, null);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void hide() {
        // The toast only appears when the overlay was attached, so calling hide() while it is not
        // shown stays silent.
        if (isAttached()) {
            ToastUtil.show(activity, R.string.sleep_close);
        }
        super.hide();
    }

    @Override
    protected Drawable createBackground() {
        return new ColorDrawable(0xff000000);
    }

    @Override
    public void onClick(View v) {
        hide();
    }

    @Override
    protected boolean isTouchBlocking() {
        return false;
    }
}
