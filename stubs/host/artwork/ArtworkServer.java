package host.artwork;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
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
public class ArtworkServer {
    private final File folder;
    private final ServerSocket socket;

    public ArtworkServer(File folder) throws IOException {
        this.folder = folder;
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!socket.isClosed()) {
                    try (Socket client = socket.accept()) {
                        serve(client);
                    } catch (IOException e) {
                        // a closed socket ends the loop; a broken request only drops that client
                    }
                }
            }
        }, "ArtworkServer");
        thread.setDaemon(true);
        thread.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    public String getSearchUrl() {
        return getBaseUrl() + "/images/search";
    }

    /** The address the search gives for the picture file named name. */
    public String getImageUrl(String name) throws IOException {
        return getBaseUrl() + "/image/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20");
    }

    public void stop() throws IOException {
        socket.close();
    }

    private void serve(Socket client) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        String path = reader.readLine().split(" ")[1];
        String line;
        while ((line = reader.readLine()) != null && !line.isEmpty()) {
            // headers are not needed
        }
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
            File file = new File(folder, URLDecoder.decode(path.substring("/image/".length()), "UTF-8"));
            boolean served = file.isFile() && file.getParentFile().equals(folder);
            respond(client, "image/" + (file.getName().endsWith(".png") ? "png" : "jpeg"),
                    served ? Files.readAllBytes(file.toPath()) : null);
        } else {
            respond(client, null, null);
        }
    }

    private static void respond(Socket client, String type, byte[] body) throws IOException {
        OutputStream out = client.getOutputStream();
        String head = body == null
                ? "HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                : "HTTP/1.1 200 OK\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        if (body != null) {
            out.write(body);
        }
        out.flush();
    }
}
