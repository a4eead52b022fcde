/*
 * Stand-in for the radio stations' stream servers: the sample stations in res/raw/data.json point
 * at 127.0.0.1 and this server's port, since the program may reach no other network here.
 * A small HTTP server that serves an endless ICY audio stream under /stream/..., .m3u, .pls and
 * .asx playlists pointing at that stream, and 404 for any other path. No real audio: silent bytes.
 * The port is the system property stream.server.port (default 8089). Started by the tests and the
 * start command, not by the app.
 */
package streamserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public final class StreamServer {

    public static final String STREAM_TITLE = "Sample Artist - Sample Song";
    private static final int META_INT = 8192;
    private static final String STARTED = "stream.server.started";

    private StreamServer() {
    }

    /**
     * Starts the server once per JVM (also across class loaders) and returns its port.
     */
    public static synchronized int start() throws IOException {
        int port = Integer.parseInt(System.getProperty("stream.server.port", "8089"));
        if (System.getProperty(STARTED) != null) {
            return port;
        }
        final ServerSocket serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        System.setProperty(STARTED, "true");
        daemon(() -> {
            while (true) {
                try {
                    final Socket socket = serverSocket.accept();
                    daemon(() -> serve(socket, serverSocket.getLocalPort()));
                } catch (IOException e) {
                    return;
                }
            }
        });
        return port;
    }

    private static void daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "stream-server");
        thread.setDaemon(true);
        thread.start();
    }

    private static void serve(Socket socket, int port) {
        try (Socket s = socket) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = reader.readLine();
            if (requestLine == null) return;
            boolean icyMetaData = false;
            String line;
            while ((line = reader.readLine()) != null && !line.isEmpty()) {
                if (line.toLowerCase().startsWith("icy-metadata:") && line.substring(13).trim().equals("1")) {
                    icyMetaData = true;
                }
            }
            String path = requestLine.split(" ")[1];
            int query = path.indexOf('?');
            if (query >= 0) path = path.substring(0, query);
            OutputStream out = s.getOutputStream();

            int dot = path.lastIndexOf('.');
            String name = dot > 0 ? path.substring(1, dot) : "";
            String streamUrl = "http://127.0.0.1:" + port + "/stream/" + name;
            if (path.startsWith("/stream/")) {
                stream(out, icyMetaData);
            } else if (path.endsWith(".m3u")) {
                respond(out, "audio/x-mpegurl", streamUrl + "\n");
            } else if (path.endsWith(".pls")) {
                respond(out, "audio/x-scpls", "[playlist]\nNumberOfEntries=1\nFile1=" + streamUrl
                        + "\nTitle1=" + name + "\nLength1=-1\nVersion=2\n");
            } else if (path.endsWith(".asx")) {
                respond(out, "video/x-ms-asf", "<ASX VERSION=\"3.0\">\n<TITLE>" + name + "</TITLE>\n<ENTRY>\n<REF HREF=\""
                        + streamUrl + "\"/>\n</ENTRY>\n</ASX>\n");
            } else {
                byte[] body = "Not Found\n".getBytes(StandardCharsets.ISO_8859_1);
                out.write(("HTTP/1.0 404 Not Found\r\nContent-Type: text/plain\r\nContent-Length: " + body.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                out.write(body);
            }
            out.flush();
        } catch (IOException | InterruptedException e) {
            // the client went away
        }
    }

    private static void respond(OutputStream out, String contentType, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.ISO_8859_1);
        out.write(("HTTP/1.0 200 OK\r\nContent-Type: " + contentType + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
    }

    /**
     * Writes silent audio bytes until the client closes, at about 128 kbit/s, with a metadata block
     * carrying StreamTitle after every META_INT bytes when the client asked for it.
     */
    private static void stream(OutputStream out, boolean icyMetaData) throws IOException, InterruptedException {
        out.write(("HTTP/1.0 200 OK\r\nContent-Type: audio/mpeg\r\nicy-name: Sample stream\r\nicy-br: 128\r\n"
                + (icyMetaData ? "icy-metaint: " + META_INT + "\r\n" : "") + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
        byte[] audio = new byte[META_INT];
        byte[] title = ("StreamTitle='" + STREAM_TITLE + "';").getBytes(StandardCharsets.UTF_8);
        int blocks = (title.length + 15) / 16;
        byte[] meta = new byte[1 + blocks * 16];
        meta[0] = (byte) blocks;
        System.arraycopy(title, 0, meta, 1, title.length);
        while (true) {
            out.write(audio);
            if (icyMetaData) out.write(meta);
            out.flush();
            Thread.sleep(500);
        }
    }
}
