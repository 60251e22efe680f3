package adloader;

import lifecycle.ActivityInit;

/**
 * Stand-in for the maker's ad wrapper's closing step (adloader.AdLoader), which is not available
 * here. Its callers run it where the app is left (back on the home screen with nothing playing, or
 * the ad consent refused); with no ad to load it closes the app at once (as the
 * application's exitApp does).
 */
public class AdLoader {

    public void load() {
        ActivityInit.finishAll();
    }
}
