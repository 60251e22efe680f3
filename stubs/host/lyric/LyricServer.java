package host.lyric;

import host.FolderServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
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
public class LyricServer extends FolderServer {
    public LyricServer(File folder) throws IOException {
        super(folder, "LyricServer");
    }

    public String getSearchUrl() {
        return getBaseUrl() + "/search";
    }

    @Override
    protected void serve(Socket client, String path) throws IOException, JSONException {
        if (path.startsWith("/search?")) {
            String title = "";
            for (String param : path.substring("/search?".length()).split("&")) {
                if (param.startsWith("title=")) {
                    title = URLDecoder.decode(param.substring("title=".length()), "UTF-8").toLowerCase();
                }
            }
            respond(client, "application/json", search(title).toString().getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/lrc/")) {
            File file = servedFile(path, "/lrc/");
            respond(client, "text/plain; charset=utf-8", file != null ? Files.readAllBytes(file.toPath()) : null);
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
}
