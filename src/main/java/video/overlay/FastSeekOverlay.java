/*
 * Shows the target time and the running step total while the user seeks forward or backward by
 * whole steps. Each direction keeps its own total in seconds, and a seek in the other direction, a
 * hide or a media-change event clears it. After each seek, a message to the handler schedules the
 * overlay to hide 500 ms later.
 */
package video.overlay;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.prisario.music.activity.video.VideoPlayActivity;

import free.online.hd.video.player.R;

import app.media.FormatUtils;
import app.media.PlayerSettings;

import app.player2.VideoPlaybackController;

import bus.EventBus;

import bus.Subscribe;

import event.MusicChangedEvent;

public class FastSeekOverlay extends VideoOverlay {

    protected TextView timeText;
    protected TextView stepText;
    private int startPosition;
    private int forwardSteps;
    private int backwardSteps;
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    /**
     * Message 0 posts the hide runnable with a 500 ms delay, so the overlay disappears half a
     * second after the last seek.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 0) {
                handler.postDelayed(hideRunnable, 500L);
            }
            super.handleMessage(message);
        }
    };

    public FastSeekOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    private void resetSteps() {
        startPosition = 0;
        backwardSteps = 0;
        forwardSteps = 0;
    }

    public void seekBy(boolean forward, int count) {
        show();
        // Removes an already posted hide so repeated seeks keep the overlay visible.
        handler.removeCallbacks(hideRunnable);
        // The target is computed from the current position at each call, while the displayed step
        // total keeps accumulating.
        startPosition = VideoPlaybackController.getInstance().getCurrentPosition();
        // The configured setting is an index into the fast_time array, and the entry it selects is
        // the step length in seconds.
        int fastForwardTime = activity.getResources().getIntArray(R.array.fast_time)[PlayerSettings.getInstance().getFastForwardTime()];
        long position;
        if (forward) {
            backwardSteps = 0;
            // With a 10 s step and a count of 2, the total grows by 20 and shows "+20s", and the
            // target is the current position plus 20000 ms, capped at the item duration.
            forwardSteps += fastForwardTime * count;
            stepText.setText("+" + forwardSteps + "s");
            position = Math.min(startPosition + (fastForwardTime * count * 1000L), VideoPlaybackController.getInstance().getCurrentItem().getDuration());
        } else {
            forwardSteps = 0;
            backwardSteps += fastForwardTime * count;
            stepText.setText("-" + backwardSteps + "s");
            // Backward seeks are floored at 0 ms.
            position = Math.max(0L, startPosition - (fastForwardTime * count * 1000L));
        }
        timeText.setText(FormatUtils.formatTime(position));
        // The hide delay goes through handleMessage as message 0 instead of being posted directly.
        handler.sendEmptyMessage(0);
    }

    @Override // video.overlay.VideoOverlay
    public void show() {
        super.show();
    }

    @Override // video.overlay.VideoOverlay
    protected View createView() {
        View inflate = activity.getLayoutInflater().inflate(R.layout.layout_fast_seek_overlay, null);
        this.timeText = inflate.findViewById(R.id.seekTime);
        this.stepText = inflate.findViewById(R.id.seek_step);
        return inflate;
    }

    @Override // video.overlay.VideoOverlay
    public void hide() {
        resetSteps();
        super.hide();
    }

    @Override // video.overlay.VideoOverlay
    protected Drawable createBackground() {
        return null;
    }

    @Subscribe
    public void onMediaChanged(MusicChangedEvent musicChangedEvent) {
        // A media change clears the totals so the next seek starts counting from zero.
        resetSteps();
    }

    @Override // video.overlay.VideoOverlay
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so media-change events are only received while
        // resumed.
        EventBus.getInstance().unregister(this);
    }

    @Override // video.overlay.VideoOverlay
    public void onResume() {
        super.onResume();
        EventBus.getInstance().register(this);
    }
}
