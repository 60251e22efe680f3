/*
 * Wraps the AdSdk singleton in static calls that start the ad SDK, load the five AdMob units, run
 * the consent launcher and show the main, exit and features interstitials. The intent handlers
 * decide whether the enter ad is hidden: a view or music-player launch hides it, and showing the
 * exit interstitial resets that flag. One static flag, adPending, is raised by setAdPending,
 * cleared whenever the main or exit interstitial is shown, and consumed by showPendingAd.
 */
package app.ads.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.video.MainActivity;

import app.gift.ActivityFilter;
import adsdk.AdSdk;
import adsdk.AdSdkConfig;
import adfilter.ActivityClassFilter;
import theme.ThemeManager;
import consent.AdLauncher;
import consent.AdListener;
import consent.LaunchOptions;
import interstitial.ExitInterstitialRequest;
import interstitial.FeaturesInterstitialRequest;
import interstitial.InterstitialRequest;
import adloader.AdLoader;
import app.util.Logger;

public class AdManager {
    /**
     * True while a pending ad waits for showPendingAd, which shows at most one ad each time the
     * flag is set.
     */
    private static boolean adPending;

    public static void handleViewIntent(Intent intent) {
        if (intent != null && (Intent.ACTION_VIEW.equals(intent.getAction())
                || "android.intent.action.MUSIC_PLAYER".equals(intent.getAction()))) {
            // The check only skips a redundant write; either way the hidden flag ends up true.
            if (!AdSdk.getInstance().isEnterAdHidden()) {
                AdSdk.getInstance().setEnterAdHidden(true);
            }
        }
    }

    public static void handleHideAdExtra(Intent intent) {
        // A null intent or a missing extra gives false, so this call also clears a hide set by an
        // earlier intent.
        boolean hideAd = intent != null && intent.getBooleanExtra("hideEnterAd", false);
        AdSdk.getInstance().setHideEnterAd(hideAd);
    }

    public static void showAdConsent(Activity activity) {
        AdLauncher.launch(activity, new LaunchOptions().setCancelable(true).setListener(new AdListener() {
            @Override
            public void onResult(int i) {
                // Result 0 loads the same five units as initAds, result 1 starts an AdLoader, and
                // any other code does nothing.
                if (i == 0) {
                    AdSdk.getInstance().loadAdUnits("ADMOB_INTERSTITIAL_MAIN", "ADMOB_BANNER", "ADMOB_INTERSTITIAL_FEATURES", "ADMOB_NATIVE_BANNER", "ADMOB_NATIVE");
                } else if (i == 1) {
                    new AdLoader().load();
                }
            }
        }));
    }

    public static void initAdSdk(Context context) {
        AdSdk.getInstance().initSdk(context);
    }

    public static void initAds(Context context) {
        // The adconfig manager starts with native, banner and interstitial ads all turned off, and
        // only then is AdSdk configured.
        adconfig.AdManager.getInstance().init(context, new adconfig.AdManagerOptions().setNativeEnabled(false).setBannerEnabled(false).setInterstitialEnabled(false));
        // Only BaseActivity instances pass the base filter, and only MainActivity instances pass
        // the main filter.
        AdSdk.getInstance().init(context, new AdSdkConfig().setAdFrequency(6, false).setBaseActivityFilter(new ActivityClassFilter() {
            @Override
            public boolean accept(Activity activity) {
                return activity instanceof BaseActivity;
            }
        }).setMainActivityFilter(new ActivityFilter() {
            @Override
            public boolean accept(Activity activity) {
                return activity instanceof MainActivity;
            }
        }));
        AdSdk.getInstance().loadAdUnits("ADMOB_INTERSTITIAL_MAIN", "ADMOB_BANNER", "ADMOB_INTERSTITIAL_FEATURES", "ADMOB_NATIVE_BANNER", "ADMOB_NATIVE");
        if (Logger.debug) {
            AdSdk.getInstance().openDebugTool();
        }
    }

    public static void setAdPending(boolean adPending) {
        AdManager.adPending = adPending;
    }

    public static void showMainInterstitial(Activity activity, Runnable onClosed) {
        // adPending is cleared before the request, so a later showPendingAd will not show a second
        // ad after this one.
        AdManager.setAdPending(false);
        AdSdk.getInstance().showInterstitial("ADMOB_INTERSTITIAL_MAIN", new InterstitialRequest(activity).setCancelable(true).setCloseOnTouch(false).setOnClosed(onClosed));
    }

    public static void showExitInterstitial(Activity activity, Runnable onClosed) {
        AdManager.setAdPending(false);
        AdSdk.getInstance().showInterstitial("ADMOB_INTERSTITIAL_EXIT", new ExitInterstitialRequest(activity).setCancelable(true).setCloseOnTouch(false).setColor(ThemeManager.getInstance().getTheme().getThemeColor()).setOnClosed(onClosed));
        // Resets the flag that handleViewIntent sets, after the exit interstitial has been
        // requested.
        AdSdk.getInstance().setEnterAdHidden(false);
    }

    public static void showFeaturesAd(Activity activity, boolean forHome) {
        showFeaturesAdWithCallback(activity, forHome, null);
    }

    public static void showFeaturesAdWithCallback(Activity activity, boolean forHome, Runnable onClosed) {
        // onClosed may be null, as showFeaturesAd passes it; the request carries placement strings
        // "video" and "main", limit 20 and count 1.
        AdSdk.getInstance().showInterstitial("ADMOB_INTERSTITIAL_FEATURES", new FeaturesInterstitialRequest(activity, "video", "main").setLimit(20).setCount(1).setOnClosed(onClosed));
    }

    public static void showPendingAd(Activity activity) {
        if (adPending) {
            // The flag is cleared before the call, so further showPendingAd calls do nothing until
            // setAdPending(true) runs again.
            adPending = false;
            AdSdk.getInstance().showPending(activity, null);
        }
    }
}
