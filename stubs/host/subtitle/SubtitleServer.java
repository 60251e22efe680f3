package host.subtitle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the public subtitle service (rest.opensubtitles.org) that app.subtitle.SubtitleTracker
 * talks to, which can't be reached here. It listens on 127.0.0.1 only and serves the subtitle files
 * of one folder: GET /search/query-KEYWORD[/sublanguageid-CODES] answers the JSON array the real
 * service does (SubFileName, ISO639, SubSize, SubDownloadLink) for every file whose name holds the
 * keyword, and GET /download/NAME sends the file gzip-compressed. A file named TITLE.LANG.srt has
 * the two-letter language LANG, any other "en". Point the app at it with the system property
 * "subtitle.search.url" set to {@link #getSearchUrl()}.
 */
public class SubtitleServer {
    private final File folder;
    private final ServerSocket socket;

    public SubtitleServer(File folder) throws IOException {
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
        }, "SubtitleServer");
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
        String[] requestLine = reader.readLine().split(" ");
        String line;
        while ((line = reader.readLine()) != null && !line.isEmpty()) {
            // headers are not needed
        }
        String path = requestLine[1];
        if (path.startsWith("/search/")) {
            respond(client, "application/json", search(path.substring("/search/".length())).toString()
                    .getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/download/")) {
            File file = new File(folder, URLDecoder.decode(path.substring("/download/".length()), "UTF-8"));
            if (!file.isFile() || !file.getParentFile().equals(folder)) {
                respond(client, null, null);
                return;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = new FileInputStream(file); OutputStream gzip = new GZIPOutputStream(bytes)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    gzip.write(buffer, 0, n);
                }
            }
            respond(client, "application/x-gzip", bytes.toByteArray());
        } else {
            respond(client, null, null);
        }
    }

    private JSONArray search(String criteria) throws IOException, JSONException {
        String keyword = "";
        String languages = null;
        for (String part : criteria.split("/")) {
            if (part.startsWith("query-")) {
                keyword = URLDecoder.decode(part.substring("query-".length()), "UTF-8").toLowerCase();
            } else if (part.startsWith("sublanguageid-")) {
                languages = "," + part.substring("sublanguageid-".length()) + ",";
            }
        }
        JSONArray result = new JSONArray();
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName();
            String[] parts = name.split("\\.");
            String language = parts.length > 2 && parts[parts.length - 2].length() == 2 ? parts[parts.length - 2] : "en";
            if (file.isFile() && name.toLowerCase().contains(keyword)
                    && (languages == null || languages.contains("," + language + ","))) {
                JSONObject item = new JSONObject();
                item.put("SubFileName", name);
                item.put("ISO639", language);
                item.put("SubSize", file.length());
                item.put("SubDownloadLink", getBaseUrl() + "/download/"
                        + URLEncoder.encode(name, "UTF-8").replace("+", "%20"));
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
