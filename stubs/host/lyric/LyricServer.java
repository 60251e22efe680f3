package host.lyric;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
 * Stand-in for the online lyric service that app.lyricload.LyricFetcher searches, which can't be
 * had here. It listens on 127.0.0.1 only and serves the .lrc files of one folder:
 * GET /search?title=TITLE&amp;artist=ARTIST answers a JSON array of {title, artist, url} for every
 * file whose name holds the title (a file named "ARTIST - TITLE.lrc" gives the artist), and
 * GET /lrc/NAME sends the file. Point the app at it with the system property "lyric.search.url"
 * set to {@link #getSearchUrl()}.
 */
public class LyricServer {
    private final File folder;
    private final ServerSocket socket;

    public LyricServer(File folder) throws IOException {
        this.folder = folder;
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!socket.isClosed()) {
                    try (Socket client = socket.accept()) {
                        serve(client);
                    } catch (IOException | JSONException e) {
                        // a closed socket ends the loop; a broken request only drops that client
                    }
                }
            }
        }, "LyricServer");
        thread.setDaemon(true);
        thread.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    public String getSearchUrl() {
        return getBaseUrl() + "/search";
    }

    public void stop() throws IOException {
        socket.close();
    }

    private void serve(Socket client) throws IOException, JSONException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        String path = reader.readLine().split(" ")[1];
        String line;
        while ((line = reader.readLine()) != null && !line.isEmpty()) {
            // headers are not needed
        }
        if (path.startsWith("/search?")) {
            String title = "";
            for (String param : path.substring("/search?".length()).split("&")) {
                if (param.startsWith("title=")) {
                    title = URLDecoder.decode(param.substring("title=".length()), "UTF-8").toLowerCase();
                }
            }
            respond(client, "application/json", search(title).toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/lrc/")) {
            File file = new File(folder, URLDecoder.decode(path.substring("/lrc/".length()), "UTF-8"));
            boolean served = file.isFile() && file.getParentFile().equals(folder);
            respond(client, "text/plain; charset=utf-8", served ? Files.readAllBytes(file.toPath()) : null);
        } else {
            respond(client, null, null);
        }
    }

    private JSONArray search(String title) throws IOException, JSONException {
        JSONArray result = new JSONArray();
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName();
            if (file.isFile() && name.toLowerCase().endsWith(".lrc") && name.toLowerCase().contains(title)) {
                String base = name.substring(0, name.length() - 4);
                int dash = base.indexOf(" - ");
                JSONObject item = new JSONObject();
                item.put("title", dash < 0 ? base : base.substring(dash + 3));
                item.put("artist", dash < 0 ? "" : base.substring(0, dash));
                item.put("url", getBaseUrl() + "/lrc/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20"));
                result.put(item);
            }
        }
        return result;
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
