package util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Links for sharing and opening apps.
 */
public class ShareUtil {

    /**
     * The Google Play page of the package.
     */
    public static String getMarketUrl(String packageName) {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }

    /** Opens the link in a browser (or the app that handles it); nothing happens without one. */
    public static void openLink(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app can open the link
        }
    }

    /** Offers the app's store link to the apps that share text. */
    public static void shareApp(Context context) {
        app.ads.util.ShareUtils.shareApp(context);
    }
}
