/*
 * Runs a loopback HTTP server for tests that records what clients send. Every request, on any
 * path, is read fully into a Req and appended to the shared requests list, and only then handed to
 * the Handler, which writes the reply. The exchange is closed afterwards whatever the handler did.
 * Tests point a client at url(path), then read requests or last() to check method, path, query,
 * headers, body or multipart parts, and call close() to stop the server.
 */
package com.selnotro.network;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

/** JDK HttpServer on 127.0.0.1, ephemeral port; records every request, then lets the handler answer. */
public final class LocalServer implements Closeable {
    /**
     * The handler gets a Req whose body has already been consumed, so it must not read the request
     * stream again; it only writes the response, for example through send.
     */
    public interface Handler { void handle(Req req, HttpExchange ex) throws IOException; }

    public static final class Req {
        public final String method, path, rawQuery;
        public final Headers headers;
        public final byte[] body;

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            rawQuery = ex.getRequestURI().getRawQuery();
            headers = ex.getRequestHeaders();
            // The body is read here, before the handler runs, so the recorded Req still holds it
            // after the exchange is closed.
            body = ex.getRequestBody().readAllBytes();
        }

        public String header(String name) { return headers.getFirst(name); }

        public String text() { return new String(body, StandardCharsets.UTF_8); }

        /** multipart/form-data parts as RFC 2046 reads them: name -> {headers, content} (ISO-8859-1). */
        public Map<String, String[]> parts() {
            String ct = header("Content-Type");
            // Only valid for multipart requests: with no Content-Type header this throws.
            // Everything after "boundary=" (9 characters) is taken as the boundary, so it must be
            // the header's last parameter.
            String boundary = ct.substring(ct.indexOf("boundary=") + 9);
            // ISO-8859-1 maps each byte to one char, so binary content survives and
            // getBytes(ISO_8859_1) restores it exactly. Splitting on CRLF + "--" + boundary drops
            // the CRLF before each delimiter, which belongs to the delimiter and not to the
            // content. The -1 limit keeps the trailing segment after the closing delimiter.
            String[] segs = new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("\r\n--" + boundary), -1);
            Map<String, String[]> parts = new LinkedHashMap<>();
            // segs[0] is "--boundary\r\n<first part>" (delimiter at the very start), the last one is "--\r\n"
            segs[0] = segs[0].substring(2 + boundary.length());
            // The last segment follows the closing delimiter and holds no part, so it is skipped.
            for (int i = 0; i < segs.length - 1; i++) {
                String seg = segs[i].substring(2); // CRLF ending the delimiter line
                // A blank line ends the part headers; a part without one makes end -1 and
                // substring throws.
                int end = seg.indexOf("\r\n\r\n");
                String head = seg.substring(0, end);
                // If the headers carry no name attribute the pattern does not match and the whole
                // header block becomes the key. A repeated name replaces the earlier part but
                // keeps its original position in the map.
                String name = head.replaceAll("(?s).*?; name=\"([^\"]*)\".*", "$1");
                parts.put(name, new String[] {head, seg.substring(end + 4)});
            }
            // The closing delimiter is "--B--", so after the split its segment starts with "--".
            if (!segs[segs.length - 1].startsWith("--")) throw new AssertionError("no closing delimiter");
            return parts;
        }
    }

    /**
     * The server thread appends while the test thread reads, so a copy-on-write list lets tests
     * iterate without locking.
     */
    public final List<Req> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public LocalServer(Handler handler) throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back; backlog 0 means the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            try {
                Req req = new Req(ex);
                requests.add(req);
                handler.handle(req, ex);
            } finally {
                // Closing in finally ends the exchange even when the handler throws, so the client
                // gets an answer instead of waiting.
                ex.close();
            }
        });
        server.start();
    }

    /** A server that answers every request with the same status, body and header pairs. */
    public static LocalServer replying(int status, String body, String... headerPairs) throws IOException {
        return new LocalServer((req, ex) -> send(ex, status, body.getBytes(StandardCharsets.UTF_8), headerPairs));
    }

    public static void send(HttpExchange ex, int status, byte[] body, String... headerPairs) throws IOException {
        // Names and values alternate; an odd count throws. A repeated name adds a second value
        // instead of replacing the first.
        for (int i = 0; i < headerPairs.length; i += 2) ex.getResponseHeaders().add(headerPairs[i], headerPairs[i + 1]);
        // For HttpServer a length of -1 means no body, while 0 would mean a chunked body of
        // unknown length, so an empty body is sent as -1.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
    }

    public String url(String path) { return "http://127.0.0.1:" + server.getAddress().getPort() + path; }

    /**
     * Throws when no request has arrived yet.
     */
    public Req last() { return requests.get(requests.size() - 1); }

    @Override public void close() { server.stop(0); }
}
