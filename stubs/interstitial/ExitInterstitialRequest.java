package interstitial;

import android.app.Activity;

/**
 * Stand-in for the maker's ad wrapper's exit interstitial request
 * (interstitial.ExitInterstitialRequest), which is not available here.
 */
public class ExitInterstitialRequest extends InterstitialRequest {
    public int color;

    public ExitInterstitialRequest(Activity activity) {
        super(activity);
    }

    @Override
    public ExitInterstitialRequest setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    @Override
    public ExitInterstitialRequest setCloseOnTouch(boolean closeOnTouch) {
        super.setCloseOnTouch(closeOnTouch);
        return this;
    }

    public ExitInterstitialRequest setColor(int color) {
        this.color = color;
        return this;
    }
}
