package picture;

import java.util.List;

/**
 * A web page that lists pictures for an album: the page's address for a search, and the picture
 * addresses read out of the page.
 */
public interface PictureSource {

    /** The search page for the album (first) by the artist (second). */
    String getUrl(String album, String artist);

    /** The picture addresses found in the page's HTML; empty when there are none. */
    List<String> parse(String html);
}
