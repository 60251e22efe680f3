package strategy;

/**
 * Stand-in for the maker's ad wrapper's online strategy (strategy.OnlineStrategy), which is not
 * available here. No online configuration is ever fetched.
 */
public class OnlineStrategy {

    /**
     * -1 uses the local configuration, 0 is disabled online, other values enabled online. Always
     * -1 here.
     */
    public static int getStrategy(String classify) {
        return -1;
    }
}
