package ads;

/**
 * Stand-in for the maker's ad wrapper's native ad listener (ads.NativeAdListener), which is not
 * available here: the full-screen native ad screen reports to it when it opens and closes.
 */
public interface NativeAdListener {

    void onAdOpened();

    void onAdClosed();
}
