package ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.prisario.appwall.GiftEntity;

import app.util.AppContext;

/**
 * Counts how often each gift was shown and clicked.
 */
public class GiftTracker {

    /**
     * Counts one click (clicked true) or one showing of the gift.
     */
    public void track(GiftEntity gift, boolean clicked) {
        SharedPreferences prefs = AppContext.getInstance().getContext()
                .getSharedPreferences("app_wall_tracking", Context.MODE_PRIVATE);
        String key = (clicked ? "click_" : "show_") + gift.getPackageName();
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }
}
