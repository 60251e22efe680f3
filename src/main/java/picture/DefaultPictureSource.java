package picture;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Searches Bing Images for the album and artist, and reads the full-size picture addresses
 * ("murl") out of the result page.
 */
public class DefaultPictureSource implements PictureSource {
    private static final Pattern PICTURE = Pattern.compile("murl&quot;:&quot;(https?://[^&\"]+?)&quot;");

    /**
     * The search page's address; the system property "artwork.search.url" points it at another
     * server that answers the same way (such as a stand-in on this machine).
     */
    private static String getSearchUrl() {
        return System.getProperty("artwork.search.url", "https://www.bing.com/images/search");
    }

    @Override
    public String getUrl(String album, String artist) {
        String query = (album == null ? "" : album) + " " + (artist == null ? "" : artist) + " album cover";
        return getSearchUrl() + "?q=" + Uri.encode(query.trim());
    }

    @Override
    public List<String> parse(String html) {
        List<String> urls = new ArrayList<>();
        if (html == null) {
            return urls;
        }
        Matcher matcher = PICTURE.matcher(html);
        while (matcher.find()) {
            String url = matcher.group(1);
            if (!urls.contains(url)) {
                urls.add(url);
            }
        }
        return urls;
    }
}
