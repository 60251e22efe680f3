package app.ads.util;

import android.content.Context;

import util.ShareUtil;

/**
 * "Rate for us": opens the app's page in the store.
 */
public final class RateHelper {

    private RateHelper() {
    }

    public static void showRate(Context context) {
        ShareUtil.openLink(context, ShareUtil.getMarketUrl(context.getPackageName()));
    }
}
