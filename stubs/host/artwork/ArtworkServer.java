package host.artwork;

import host.FolderServer;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the picture search page (www.bing.com/images/search) that picture.DefaultPictureSource
 * reads album covers from, which can't be reached here. It listens on 127.0.0.1 only and serves the
 * pictures of one folder: GET /images/search?q=QUERY answers an HTML page listing, in the page's
 * own form (murl&amp;quot;:&amp;quot;ADDRESS&amp;quot;), every picture whose name without its
 * extension occurs in the query, and GET /image/NAME sends the picture. Point the app at it with
 * the system property "artwork.search.url" set to {@link #getSearchUrl()}.
 */
public class ArtworkServer extends FolderServer {
    public ArtworkServer(File folder) throws IOException {
        super(folder, "ArtworkServer");
    }

    public String getSearchUrl() {
        return getBaseUrl() + "/images/search";
    }

    /** The address the search gives for the picture file named name. */
    public String getImageUrl(String name) throws IOException {
        return getBaseUrl() + "/image/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20");
    }

    @Override
    protected void serve(Socket client, String path) throws IOException {
        if (path.startsWith("/images/search")) {
            String query = Uri.parse(path).getQueryParameter("q");
            StringBuilder page = new StringBuilder("<html><body>");
            File[] files = folder.listFiles();
            for (File file : files == null ? new File[0] : files) {
                String name = file.getName();
                String title = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
                if (query != null && query.toLowerCase().contains(title.toLowerCase())) {
                    page.append("<a m=\"{&quot;murl&quot;:&quot;").append(getImageUrl(name))
                            .append("&quot;}\"></a>");
                }
            }
            respond(client, "text/html", page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/image/")) {
            File file = servedFile(path, "/image/");
            respond(client, "image/" + (path.endsWith(".png") ? "png" : "jpeg"),
                    file != null ? Files.readAllBytes(file.toPath()) : null);
        } else {
            respond(client, null, null);
        }
    }
}
