package adconfig;

/**
 * Stand-in for the maker's ad wrapper's start options (adconfig.AdManagerOptions), which are not
 * available here: they only keep what they are given.
 */
public class AdManagerOptions {
    public boolean nativeEnabled;
    public boolean bannerEnabled;
    public boolean interstitialEnabled;

    public AdManagerOptions setNativeEnabled(boolean enabled) {
        nativeEnabled = enabled;
        return this;
    }

    public AdManagerOptions setBannerEnabled(boolean enabled) {
        bannerEnabled = enabled;
        return this;
    }

    public AdManagerOptions setInterstitialEnabled(boolean enabled) {
        interstitialEnabled = enabled;
        return this;
    }
}
