package util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * HTTP GET requests that another thread can cancel: after {@link #cancel()} the running request
 * is cut off and every request answers null.
 */
public class RequestTask {
    private final int timeoutMs;
    private volatile HttpURLConnection connection;
    private volatile boolean cancelled;

    public RequestTask(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    /** The body of the answer to a GET of the address as UTF-8 text; null when it fails or was cancelled. */
    public String get(String address) {
        if (cancelled) {
            return null;
        }
        HttpURLConnection request = null;
        try {
            request = (HttpURLConnection) new URL(address).openConnection();
            connection = request;
            request.setConnectTimeout(timeoutMs);
            request.setReadTimeout(timeoutMs);
            if (request.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = request.getInputStream()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
            }
            return cancelled ? null : new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        } finally {
            if (request != null) {
                request.disconnect();
            }
        }
    }

    public void cancel() {
        cancelled = true;
        HttpURLConnection running = connection;
        if (running != null) {
            running.disconnect();
        }
    }
}
