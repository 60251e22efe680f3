package interstitial;

import android.app.Activity;

/**
 * Stand-in for the maker's ad wrapper's interstitial request (interstitial.InterstitialRequest),
 * which is not available here: it only keeps what it is given.
 */
public class InterstitialRequest {
    public final Activity activity;
    public boolean cancelable;
    public boolean closeOnTouch;
    private Runnable onClosed;

    public InterstitialRequest(Activity activity) {
        this.activity = activity;
    }

    public InterstitialRequest setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public InterstitialRequest setCloseOnTouch(boolean closeOnTouch) {
        this.closeOnTouch = closeOnTouch;
        return this;
    }

    /** Runs when the ad is closed, or at once when there is none. */
    public InterstitialRequest setOnClosed(Runnable onClosed) {
        this.onClosed = onClosed;
        return this;
    }

    public Runnable getOnClosed() {
        return onClosed;
    }
}
