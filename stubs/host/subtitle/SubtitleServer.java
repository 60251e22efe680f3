package host.subtitle;

import host.FolderServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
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
public class SubtitleServer extends FolderServer {
    public SubtitleServer(File folder) throws IOException {
        super(folder, "SubtitleServer");
    }

    public String getSearchUrl() {
        return getBaseUrl() + "/search";
    }

    @Override
    protected void serve(Socket client, String path) throws IOException, JSONException {
        if (path.startsWith("/search/")) {
            respond(client, "application/json", search(path.substring("/search/".length())).toString()
                    .getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/download/")) {
            File file = servedFile(path, "/download/");
            if (file == null) {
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
}
