package adsdk;

import adfilter.ActivityClassFilter;
import app.gift.ActivityFilter;

/**
 * Stand-in for the maker's ad wrapper's settings (adsdk.AdSdkConfig), which is not available
 * here: it only keeps what it is given.
 */
public class AdSdkConfig {
    public int adFrequency;
    public boolean frequencyStrict;
    public ActivityClassFilter baseActivityFilter;
    public ActivityFilter mainActivityFilter;

    public AdSdkConfig setAdFrequency(int frequency, boolean strict) {
        adFrequency = frequency;
        frequencyStrict = strict;
        return this;
    }

    public AdSdkConfig setBaseActivityFilter(ActivityClassFilter filter) {
        baseActivityFilter = filter;
        return this;
    }

    public AdSdkConfig setMainActivityFilter(ActivityFilter filter) {
        mainActivityFilter = filter;
        return this;
    }
}
