package clip;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener for step buttons that repeat while held: the press gives the first tick, and
 * after a short wait further ticks follow until the finger lifts. Each tick reports how many
 * ticks the press has given so far.
 */
public class TouchHandler implements View.OnTouchListener {

    /**
     * Told of each tick of a held button.
     */
    public interface Callback {
        void onHoldTick(View view, int tickCount);
    }

    private static final long FIRST_REPEAT_DELAY = 500;
    private static final long REPEAT_INTERVAL = 200;

    private final Callback callback;
    private View pressedView;
    private int tickCount;

    private final Runnable repeat = new Runnable() {
        @Override
        public void run() {
            if (pressedView != null) {
                callback.onHoldTick(pressedView, ++tickCount);
                pressedView.postDelayed(this, REPEAT_INTERVAL);
            }
        }
    };

    public TouchHandler(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedView = v;
                v.setPressed(true);
                tickCount = 1;
                callback.onHoldTick(v, tickCount);
                v.postDelayed(repeat, FIRST_REPEAT_DELAY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.removeCallbacks(repeat);
                v.setPressed(false);
                pressedView = null;
                return true;
            default:
                return true;
        }
    }
}
