package host;

import org.json.JSONException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * The common part of the stand-in servers for online services that can't be had here: an HTTP
 * server on 127.0.0.1 only, on a free port, serving the files of one folder. Each request line's
 * path goes to {@link #serve(Socket, String)}; the connection closes after one answer.
 */
public abstract class FolderServer {
    protected final File folder;
    private final ServerSocket socket;

    protected FolderServer(File folder, String name) throws IOException {
        this.folder = folder;
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!socket.isClosed()) {
                    try (Socket client = socket.accept()) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                        String path = reader.readLine().split(" ")[1];
                        String line;
                        while ((line = reader.readLine()) != null && !line.isEmpty()) {
                            // headers are not needed
                        }
                        serve(client, path);
                    } catch (IOException | JSONException e) {
                        // a closed socket ends the loop; a broken request only drops that client
                    }
                }
            }
        }, name);
        thread.setDaemon(true);
        thread.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort();
    }

    public void stop() throws IOException {
        socket.close();
    }

    /** Answers the request for path (with its query). */
    protected abstract void serve(Socket client, String path) throws IOException, JSONException;

    /** The file of the folder named by the path after prefix, or null when there is none. */
    protected File servedFile(String path, String prefix) throws IOException {
        File file = new File(folder, URLDecoder.decode(path.substring(prefix.length()), "UTF-8"));
        return file.isFile() && file.getParentFile().equals(folder) ? file : null;
    }

    /** Sends body with its content type, or 404 when body is null. */
    protected static void respond(Socket client, String type, byte[] body) throws IOException {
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
