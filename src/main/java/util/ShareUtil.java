package util;

/**
 * Links for sharing and opening apps.
 */
public class ShareUtil {

    /**
     * The Google Play page of the package.
     */
    public static String getMarketUrl(String packageName) {
        return "https://play.google.com/store/apps/details?id=" + packageName;
    }
}
