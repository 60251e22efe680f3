/*
 * Runs subtitle searches and downloads as jobs on the background executor, and each job reports
 * back by posting an event instead of returning a value. A search builds its URL from the
 * request's keyword and language codes and parses the JSON array reply into SubtitleInfo entries.
 * A download fetches one entry's link, unpacks it into a file and reports the file's path. Both go
 * through open for connection settings, and any exception in a job becomes a null result in its
 * event.
 */
package app.subtitle;

import com.lb.country.Language;
import com.prisario.mediaplayer.subtitle.download.SubtitleInfo;
import com.prisario.mediaplayer.subtitle.download.SubtitleRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import app.events.SubtitleSearchResultEvent;
import bus.EventBus;
import executor.BackgroundExecutor;
import subtitle.SubtitleDownloadEvent;

/**
 * Searches www.opensubtitles.org for subtitles and downloads them, off the main thread. A search
 * ends with a SubtitleSearchResultEvent, a download with a SubtitleDownloadEvent.
 */
public final class SubtitleTracker {

    /**
     * The service's search address; the system property "subtitle.search.url" points it at
     * another server speaking the same protocol (such as a local replacement).
     */
    private static final String SEARCH_URL = "https://rest.opensubtitles.org/search";

    /**
     * The property is read on every search, so a value set later still applies to the next one.
     */
    private static String searchUrl() {
        return System.getProperty("subtitle.search.url", SEARCH_URL);
    }

    private SubtitleTracker() {
    }

    /**
     * Searches by keyword in each requested language (all languages when none is chosen).
     */
    public static void trackSearch(final SubtitleRequest request) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<SubtitleInfo> result;
                try {
                    result = search(request);
                } catch (Exception e) {
                    // A null result marks a failed search, unlike an empty list, which means the
                    // service found nothing.
                    result = null;
                }
                EventBus.getDefault().post(new SubtitleSearchResultEvent(request, result));
            }
        });
    }

    /**
     * Downloads the subtitle into the directory under its own name.
     */
    public static void trackDownload(final SubtitleRequest request, final SubtitleInfo info, final String directory) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String path;
                try {
                    path = download(request, info, directory);
                } catch (Exception e) {
                    // A null path means the download failed; download itself also returns null
                    // when the directory cannot be made.
                    path = null;
                }
                EventBus.getDefault().post(new SubtitleDownloadEvent(request, info, path));
            }
        });
    }

    private static ArrayList<SubtitleInfo> search(SubtitleRequest request) throws IOException, org.json.JSONException {
        ArrayList<SubtitleInfo> result = new ArrayList<>();
        // The keyword is lower-cased and encoded as a path segment: URLEncoder turns spaces into
        // plus signs, which are swapped for %20, so "Star Wars" becomes "/query-star%20wars".
        String query = "/query-" + URLEncoder.encode(request.getKeyword().toLowerCase(), "UTF-8").replace("+", "%20");
        StringBuilder languages = new StringBuilder();
        for (Language language : request.getLanguages()) {
            if (languages.length() > 0) {
                languages.append(',');
            }
            languages.append(language.code);
        }
        // With codes en and fr the URL ends "/sublanguageid-en,fr"; with no languages the segment
        // is left out and every language is searched.
        String url = searchUrl() + query + (languages.length() > 0 ? "/sublanguageid-" + languages : "");
        JSONArray items = new JSONArray(new String(read(open(url, request.getUserAgent())), "UTF-8"));
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // Missing fields come back as empty strings or 0 from the opt getters instead of
            // throwing.
            result.add(new SubtitleInfo(item.optString("SubFileName"), item.optString("ISO639"),
                    item.optLong("SubSize"), item.optString("SubDownloadLink")));
        }
        return result;
    }

    private static String download(SubtitleRequest request, SubtitleInfo info, String directory) throws IOException {
        HttpURLConnection connection = open(info.getDownloadUrl(), request.getUserAgent());
        File dir = new File(directory);
        // The directory is created, with any missing parents, before anything is written.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // Only the last part of the listed name is kept, so a name such as "subs/a.srt" is written
        // as "a.srt" directly inside the directory.
        File file = new File(dir, new File(info.getName()).getName());
        // The site serves the file gzip-compressed.
        try (InputStream in = new GZIPInputStream(connection.getInputStream());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            connection.disconnect();
        }
        return file.getAbsolutePath();
    }

    private static HttpURLConnection open(String url, String userAgent) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting and each read give up after 15 seconds, and the resulting IOException ends
        // the job with a null result.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setRequestProperty("X-User-Agent", userAgent);
        return connection;
    }

    /**
     * Reads the whole reply body into memory, then disconnects whether the read succeeded or
     * failed.
     */
    private static byte[] read(HttpURLConnection connection) throws IOException {
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
