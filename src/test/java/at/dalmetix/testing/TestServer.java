/*
 * Serves byte arrays from memory over a JDK HttpServer on a free loopback port, with one handler
 * for every path. put() registers the bytes for a path. For each request the handler records the
 * method, Content-Type, X-Test header and body, then answers 404, 204 or 200. asset() and zip()
 * build the bytes that tests serve.
 */
package at.dalmetix.testing;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Serves files from memory on the loopback address and records the last request; an empty file
 * is answered with 204 No Content.
 */
public class TestServer implements Closeable {

    private final HttpServer server;
    private final Map<String, byte[]> files = new HashMap<>();
    /**
     * The handler writes these on the server's thread while tests read them on their own thread.
     * Only the last request is kept.
     */
    public volatile String lastMethod, lastContentType, lastHeader, lastBody;

    public TestServer() throws IOException {
        // Port 0 lets the system choose a free port, and url() reads that port back.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            lastMethod = exchange.getRequestMethod();
            lastContentType = exchange.getRequestHeaders().getFirst("Content-Type");
            lastHeader = exchange.getRequestHeaders().getFirst("X-Test");
            // The body is decoded as UTF-8, so text outside ASCII compares as written.
            lastBody = new String(readAll(exchange.getRequestBody()), "UTF-8");
            byte[] body = files.get(exchange.getRequestURI().getPath());
            boolean none = body == null || body.length == 0;
            // A length of -1 sends no body. A missing path gives 404, an empty file gives 204, and
            // "pong" gives 200 with length 4.
            exchange.sendResponseHeaders(body == null ? 404 : none ? 204 : 200, none ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                if (body != null) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    public TestServer put(String path, byte[] body) {
        files.put(path, body);
        return this;
    }

    /** Serves the shipped sample app: www/ and the content zip its Data.xml names. */
    public TestServer putSampleApp() throws IOException {
        for (String name : new String[] {"Data.xml", "home.html", "about.html", "menu.html"}) {
            put("/app/" + name, asset("www/" + name));
        }
        return put("/app/content.zip", zip("icon.png", asset("content/icon.png")));
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public static byte[] asset(String path) throws IOException {
        // The path is resolved against the working directory, so the tests must run from the
        // module root.
        return Files.readAllBytes(Paths.get("src/main/assets", path));
    }

    /** A zip of name, content pairs; a name ending in '/' is a folder. */
    public static byte[] zip(Object... namesAndContents) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndContents.length; i += 2) {
                zip.putNextEntry(new ZipEntry((String) namesAndContents[i]));
                if (namesAndContents[i + 1] != null) {
                    zip.write((byte[]) namesAndContents[i + 1]);
                }
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    @Override
    public void close() {
        // A delay of 0 stops the server without waiting for exchanges still in progress.
        server.stop(0);
    }
}
