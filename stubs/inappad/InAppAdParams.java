package inappad;

/**
 * Stand-in for the maker's ad wrapper's in-app ad parameters (inappad.InAppAdParams), which is
 * not available here: when an ad is shown on moving inside the app.
 */
public class InAppAdParams {
    public String groupName;
    public boolean showInterstitialAd;
    public String intervalClassify;
    public int intervalType;
    public int defaultIntervalCount;
    public int firstIntervalCount;
    public int firstIntervalCountIfEnterAdShown;
    public int incrementIntervalCount;
}
