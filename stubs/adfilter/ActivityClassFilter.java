package adfilter;

import android.app.Activity;

/**
 * Stand-in for the maker's ad wrapper's screen filter (adfilter.ActivityClassFilter), which is not
 * available here: tells which screens may show ads.
 */
public interface ActivityClassFilter {
    boolean accept(Activity activity);
}
