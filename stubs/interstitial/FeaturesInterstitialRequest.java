package interstitial;

import android.app.Activity;

/**
 * Stand-in for the maker's ad wrapper's feature interstitial request
 * (interstitial.FeaturesInterstitialRequest), which is not available here.
 */
public class FeaturesInterstitialRequest extends InterstitialRequest {
    public final String category;
    public final String placement;
    public int limit;
    public int count;

    public FeaturesInterstitialRequest(Activity activity, String category, String placement) {
        super(activity);
        this.category = category;
        this.placement = placement;
    }

    public FeaturesInterstitialRequest setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public FeaturesInterstitialRequest setCount(int count) {
        this.count = count;
        return this;
    }
}
