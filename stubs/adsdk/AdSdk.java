package adsdk;

import android.app.Activity;
import android.content.Context;

import interstitial.InterstitialRequest;

/**
 * Stand-in for the maker's ad wrapper (adsdk.AdSdk), which is not available here. It loads and
 * shows no ad: an interstitial that is asked for is at once "closed", so its onClosed runs. Its
 * init starts the app's own app wall (ads.AdManager), as the wrapper does.
 */
public class AdSdk {
    private static final AdSdk INSTANCE = new AdSdk();

    private boolean enterAdHidden;
    private boolean hideEnterAd;

    public static AdSdk getInstance() {
        return INSTANCE;
    }

    /** Loads no ads; it starts the app wall, whose gifts are local data. */
    public void init(Context context, AdSdkConfig config) {
        ads.AdManager.getInstance().startAppWall();
    }

    public void initSdk(Context context) {
    }

    public void loadAdUnits(String... units) {
    }

    public void openDebugTool() {
    }

    public boolean isEnterAdHidden() {
        return enterAdHidden;
    }

    public void setEnterAdHidden(boolean hidden) {
        enterAdHidden = hidden;
    }

    public void setHideEnterAd(boolean hide) {
        hideEnterAd = hide;
    }

    /** No ad to show: the request's onClosed runs at once. */
    public void showInterstitial(String unit, InterstitialRequest request) {
        if (request.getOnClosed() != null) {
            request.getOnClosed().run();
        }
    }

    /** No pending ad to show: onClosed, when given, runs at once. */
    public void showPending(Activity activity, Runnable onClosed) {
        if (onClosed != null) {
            onClosed.run();
        }
    }
}
