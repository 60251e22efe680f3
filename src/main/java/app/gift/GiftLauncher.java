/*
 * Starts a gift's installed app or opens its download address, reporting a successful start
 * through an optional callback.
 */
package app.gift;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.prisario.appwall.GiftEntity;

public class GiftLauncher {

    public static void launchGift(Context context, String packageName, int eventNo) {
    }

    /**
     * Opens the gift: the app itself when installed, otherwise its download page. onLaunched,
     * when given, runs after the start.
     */
    public static void launch(Context context, GiftEntity gift, Runnable onLaunched) {
        Intent intent = gift.isInstalled()
                ? context.getPackageManager().getLaunchIntentForPackage(gift.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(gift.getDownloadUrl()));
        // getLaunchIntentForPackage yields null for a package without a launchable activity; in
        // that case nothing starts and onLaunched is not run.
        if (intent == null) {
            return;
        }
        // Needed because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            return;
        }
        if (onLaunched != null) {
            onLaunched.run();
        }
    }

    public static void logGiftEvent(Context context, int eventNo, int orderNo) {
    }
}
