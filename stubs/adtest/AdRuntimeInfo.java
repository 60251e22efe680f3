package adtest;

import android.content.Context;

/**
 * Stand-in for the maker's ad wrapper's runtime info (adtest.AdRuntimeInfo), which is not
 * available here. No enter, in-app or exit ad was ever requested, so all parameters are null.
 */
public class AdRuntimeInfo {
    private static final AdRuntimeInfo INSTANCE = new AdRuntimeInfo();

    /** adparams.GroupAdParams of the enter ad. */
    public Object enterAdParams;
    /** inappad.InAppAdParams of the in-app ads. */
    public Object inAppAdParams;
    /** adparams.GroupAdParams of the exit ad. */
    public Object exitAdParams;

    public static AdRuntimeInfo getInstance() {
        return INSTANCE;
    }

    /**
     * The app's string resource of that name, or null when there is none.
     */
    public static String getResourceString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? null : context.getString(id);
    }
}
