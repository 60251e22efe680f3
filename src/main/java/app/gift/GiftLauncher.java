package app.gift;

import android.content.Context;

public class GiftLauncher {

    public static void launchGift(Context context, String packageName, int eventNo) {
    }

    public static void logGiftEvent(Context context, int eventNo, int orderNo) {
    }
}
