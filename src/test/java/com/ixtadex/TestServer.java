/*
 * A local HTTP server for tests. Every request, whatever its path, gets the same status and body,
 * sent in 1000-byte chunks with a sleep after each. zip builds archive bodies for it, and
 * try-with-resources stops it when a test ends.
 */
package com.ixtadex;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Serves one body on 127.0.0.1, in chunks of 1000 bytes with a pause between them.
 */
public class TestServer implements AutoCloseable {

    private final HttpServer server;

    public TestServer(final int status, final byte[] body, final long pauseMillis) throws IOException {
        // Port 0 lets the system pick a free port, which url reads back, so tests never fix one.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The full length is declared up front, so a client knows the total before any chunk
            // arrives; e.g. 2500 bytes go out as 1000, 1000 and 500.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; i < body.length; i += 1000) {
                    out.write(body, i, Math.min(1000, body.length - i));
                    out.flush();
                    // The pause gives a client time to act between chunks, such as cancelling
                    // after the first; the catch then absorbs the broken write.
                    Thread.sleep(pauseMillis);
                }
            } catch (InterruptedException | IOException e) {
                // the client went away
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        // A delay of 0 stops the server without waiting for exchanges in progress.
        server.stop(0);
    }

    /** A zip of the given entries, each name followed by its content. */
    public static byte[] zip(String... namesAndContents) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // Arguments are read in pairs, name then content, so an odd count ends with an index
            // out of range.
            for (int i = 0; i < namesAndContents.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndContents[i]));
                zip.write(namesAndContents[i + 1].getBytes("UTF-8"));
            }
        }
        return bytes.toByteArray();
    }
}
