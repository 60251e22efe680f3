package consent;

/**
 * Stand-in for the maker's ad consent options (consent.LaunchOptions), which are not available
 * here: they only keep what they are given.
 */
public class LaunchOptions {
    public boolean cancelable;
    public AdListener listener;

    public LaunchOptions setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public LaunchOptions setListener(AdListener listener) {
        this.listener = listener;
        return this;
    }
}
