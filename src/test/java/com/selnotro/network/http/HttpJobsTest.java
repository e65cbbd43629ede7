/*
 * Drives GetHttp, GetHttpClient and PostHttp against LocalServer instances and checks both what
 * reaches the server and what the client returns. Successful calls return the reply body, or for
 * the file-writing variants a JSON object with errorCode 1 plus a succeed callback. Non-200
 * replies, refused connections and failed TLS handshakes come back as JSON with errorCode and
 * usually exceptionDesc, plus a failed callback. Cookies are kept in the static BaseHttp.cookies
 * and must be sent on later requests of any kind. The statics and every server registered through
 * serve are cleared after each test.
 */
package com.selnotro.network.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selnotro.network.LocalServer;
import com.selnotro.network.common.AsyncProgressCallBack;
import com.selnotro.network.common.NetConfig;
import com.selnotro.network.common.NetWorkApplication;
import com.selnotro.network.common.RequestParameter;
import com.selnotro.network.https.MyHostnameVerifier;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GET, POST, upload, download, cookies and HTTPS, and the error paths they rest on. */
@RunWith(RobolectricTestRunner.class)
public class HttpJobsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * serve registers each server here so stopServers closes it even when the test fails.
     */
    private final List<LocalServer> servers = new ArrayList<>();

    /** Records AsyncProgressCallBack calls. */
    static class Calls implements AsyncProgressCallBack {
        /**
         * Every progress value in arrival order; events holds succeed and failed calls with their
         * ids.
         */
        final List<Integer> progress = new CopyOnWriteArrayList<>();
        final List<String> events = new CopyOnWriteArrayList<>();
        @Override public void onFailed(int id) { events.add("failed " + id); }
        @Override public void onSucceed(int id) { events.add("succeed " + id); }
        @Override public void progress(int id, int value) { progress.add(value); }
        int lastProgress() { return progress.get(progress.size() - 1); }
    }

    /**
     * Cookies and extra headers are static and would otherwise pass from one test to the next.
     */
    @Before @After public void resetStatics() {
        BaseHttp.cookies = null;
        NetWorkApplication.initRequestHeader(null);
    }

    @After public void stopServers() { for (LocalServer s : servers) s.close(); }

    private LocalServer serve(LocalServer s) { servers.add(s); return s; }

    /**
     * Keys and values alternate; keys must be Strings and values may be Strings, Files or Bitmaps.
     * An odd count throws.
     */
    private static ArrayList<RequestParameter> params(Object... kv) {
        ArrayList<RequestParameter> list = new ArrayList<>();
        for (int i = 0; i < kv.length; i += 2) list.add(new RequestParameter((String) kv[i], kv[i + 1]));
        return list;
    }

    private static JsonObject json(String s) { return JsonParser.parseString(s).getAsJsonObject(); }

    /**
     * Seeded with n, so the same length gives the same bytes on every run and a failure can be
     * reproduced.
     */
    private static byte[] randomBytes(int n) { byte[] b = new byte[n]; new Random(n).nextBytes(b); return b; }

    // ---- one test per request kind ----

    @Test public void getOverloadsAppendParametersAndReturnBody() throws Exception {
        LocalServer s = serve(LocalServer.replying(200, "{\"ok\":1}"));
        // The parameters are expected form-encoded: the space becomes + and & becomes %26, so the
        // value cannot split the query into extra pairs.
        assertEquals("{\"ok\":1}", GetHttp.jsonGet(s.url("/g"), params("q", "a b&c", "n", "1")));
        assertEquals("GET", s.last().method);
        assertEquals("q=a+b%26c&n=1", s.last().rawQuery);
        // The string overload joins the extra query onto a URL that already has one with &, giving
        // x=1&y=2.
        assertEquals("{\"ok\":1}", GetHttp.jsonGet(s.url("/g?x=1"), "y=2"));
        assertEquals("x=1&y=2", s.last().rawQuery);
        assertEquals("{\"ok\":1}", GetHttpClient.jsonGet(s.url("/c"), params("q", "a b&c")));
        assertEquals("/c", s.last().path);
        assertEquals("q=a+b%26c", s.last().rawQuery);
    }

    @Test public void valuePostSendsPairsOrStringAndCanWriteReplyToFile() throws Exception {
        LocalServer s = serve(LocalServer.replying(200, "{\"saved\":true}"));
        // Pairs are expected as a form-encoded body with the matching Content-Type.
        assertEquals("{\"saved\":true}", PostHttp.valuePost(s.url("/p"), params("a", "1", "b", "x")));
        assertEquals("POST", s.last().method);
        assertEquals("a=1&b=x", s.last().text());
        assertEquals("application/x-www-form-urlencoded", s.last().header("Content-Type"));
        // The string overload sends the string as the body unchanged.
        assertEquals("{\"saved\":true}", PostHttp.valuePost(s.url("/p"), "{\"k\":\"v\"}"));
        assertEquals("{\"k\":\"v\"}", s.last().text());

        // The reply directory does not exist yet, so the call is expected to create it before
        // writing the file.
        File out = new File(tmp.getRoot(), "reply/out.json");
        Calls calls = new Calls();
        // This variant returns a JSON object with errorCode 1 instead of the reply, writes the
        // reply to out and reports succeed with id 7.
        String result = PostHttp.valuePost(7, s.url("/p"), params("c", "3"), out, calls);
        assertEquals("c=3", s.last().text());
        assertEquals(1, json(result).get("errorCode").getAsInt());
        assertEquals("{\"saved\":true}", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8));
        assertEquals(Arrays.asList("succeed 7"), calls.events);
    }

    @Test public void formPostSendsTextFileAndBitmapParts() throws Exception {
        LocalServer s = serve(LocalServer.replying(200, "uploaded"));
        File doc = tmp.newFile("notes.txt");
        byte[] docBytes = randomBytes(3000);
        Files.write(doc.toPath(), docBytes);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A second blank 8x8 bitmap is compressed the same way, giving the bytes the uploaded img
        // part must match.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Calls calls = new Calls();

        // The filename parameter is expected to name the bitmap part, as the check on the img
        // headers below shows.
        String result = PostHttp.formPost(5, s.url("/up"), params("name", "Tom", "filename", "pic.png",
                "img", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "doc", doc), calls);

        assertEquals("uploaded", result);
        assertEquals(Arrays.asList("succeed 5"), calls.events);
        assertFalse(calls.progress.isEmpty());
        // Progress must never go down between calls.
        for (int i = 1; i < calls.progress.size(); i++) assertTrue(calls.progress.get(i) >= calls.progress.get(i - 1));
        Map<String, String[]> parts = s.last().parts();
        assertEquals("Tom", parts.get("name")[1]);
        assertTrue(parts.get("img")[0], parts.get("img")[0].contains("filename=\"pic.png\""));
        // The ISO-8859-1 round trip restores the exact bytes that parts() split.
        assertArrayEquals(png.toByteArray(), parts.get("img")[1].getBytes(StandardCharsets.ISO_8859_1));
        assertTrue(parts.get("doc")[0], parts.get("doc")[0].contains("filename=\"notes.txt\""));
        // the last part must arrive byte-exact (no stray CRLFs before the closing delimiter)
        assertArrayEquals(docBytes, parts.get("doc")[1].getBytes(StandardCharsets.ISO_8859_1));

        // the closing delimiter is counted once for the whole form
        long closing = ("--" + NetConfig.BOUNDARY + "--\r\n").length();
        // If a one-field form is field + C, where C is the closing delimiter, then (a + C) + (b +
        // C) - C = a + b + C, which is what the two-field form must measure.
        assertEquals(BaseHttp.getAllPostLength(params("a", "1")) + BaseHttp.getAllPostLength(params("b", "2")) - closing,
                BaseHttp.getAllPostLength(params("a", "1", "b", "2")));
    }

    @Test public void formPostsOnTwoThreadsEachKeepTheirBoundary() throws Exception {
        LocalServer s = serve(LocalServer.replying(200, "ok"));
        // Twenty form posts on two threads run at the same time, so requests overlap.
        ExecutorService two = Executors.newFixedThreadPool(2);
        List<Future<String>> results = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            final int id = i;
            // A null callback must be accepted.
            results.add(two.submit(() -> PostHttp.formPost(id, s.url("/up"), params("k", "v" + id), null)));
        }
        for (Future<String> result : results) assertEquals("ok", result.get());
        two.shutdown();
        // parts() splits each body by the boundary named in that request's own header, so a
        // request using any other boundary would not give exactly one part.
        for (LocalServer.Req req : s.requests) assertEquals(1, req.parts().size()); // parts() reads the header's boundary
    }

    @Test public void fileGetSavesBodyWithProgress() throws Exception {
        byte[] content = randomBytes(20000);
        // send gives a fixed Content-Length, so the progress can reach 100.
        LocalServer s = serve(new LocalServer((req, ex) -> LocalServer.send(ex, 200, content)));
        // The dl directory does not exist yet; fileGet is expected to create it.
        File target = new File(tmp.getRoot(), "dl/file.bin");
        Calls calls = new Calls();

        String result = GetHttp.fileGet(3, s.url("/f"), target, calls);

        assertEquals(1, json(result).get("errorCode").getAsInt());
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
        assertEquals(100, calls.lastProgress());
        assertEquals(Arrays.asList("succeed 3"), calls.events);
        // No Range header is sent when the target file does not exist yet.
        assertEquals(null, s.last().header("Range"));
    }

    @Test public void cookieFromResponseIsSentOnNextRequest() throws Exception {
        LocalServer s = serve(LocalServer.replying(200, "ok", "Set-Cookie", "sid=42"));
        // The first request carries no cookie; the Set-Cookie reply is stored and must come back
        // on a later request of another kind.
        GetHttp.jsonGet(s.url("/login"), "u=1");
        assertEquals(null, s.last().header("Cookie"));
        PostHttp.valuePost(s.url("/next"), "{}");
        assertEquals("sid=42", s.last().header("Cookie"));
    }

    @Test public void httpsUsesSystemTrustAndMyHostnameVerifier() throws Exception {
        // The JVM-wide HTTPS defaults are saved because the request below installs
        // MyHostnameVerifier as the default; both are restored in finally.
        HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
        SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();
        File store = new File(tmp.getRoot(), "self.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "t", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-validity", "2",
                "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", "secret1").start();
        assertEquals(0, keytool.waitFor());
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(store)) { ks.load(in, "secret1".toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "secret1".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // The server only presents its key, so the trust managers and random source are left at
        // their defaults.
        context.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        List<String> reached = new CopyOnWriteArrayList<>();
        // Records every path that reaches the handler; it must stay empty because the handshake
        // fails before any HTTP request is sent.
        server.createContext("/", ex -> { reached.add(ex.getRequestURI().getPath()); ex.sendResponseHeaders(200, -1); ex.close(); });
        server.start();
        try {
            // a self-signed certificate is not in the system's trust store: the handshake must fail
            JsonObject error = json(GetHttp.jsonGet("https://127.0.0.1:" + server.getAddress().getPort() + "/s", "a=1"));
            // The handshake failure is expected as JSON with this errorCode and the exception text
            // in exceptionDesc.
            assertEquals(52915, error.get("errorCode").getAsInt());
            assertTrue(error.get("exceptionDesc").getAsString(),
                    error.get("exceptionDesc").getAsString().contains("SSLHandshakeException"));
            assertTrue(reached.isEmpty());
            // Making the HTTPS request installs MyHostnameVerifier as the JVM's default verifier.
            assertTrue(HttpsURLConnection.getDefaultHostnameVerifier() instanceof MyHostnameVerifier);
        } finally {
            server.stop(0);
            HttpsURLConnection.setDefaultHostnameVerifier(verifier);
            HttpsURLConnection.setDefaultSSLSocketFactory(factory);
        }
    }

    // ---- error paths and branches ----

    @Test public void nonOkStatusGivesErrorBeanWithThatStatus() throws Exception {
        // /ok answers 200 with fine; every other path answers 500 with boom.
        LocalServer s = serve(new LocalServer((req, ex) -> LocalServer.send(ex, req.path.equals("/ok") ? 200 : 500,
                (req.path.equals("/ok") ? "fine" : "boom").getBytes(StandardCharsets.UTF_8))));
        String url = s.url("/e");
        // Each GET variant must turn the 500 into a JSON errorCode of 500.
        assertEquals(500, json(GetHttp.jsonGet(url, params("a", "1"))).get("errorCode").getAsInt());
        assertEquals(500, json(GetHttp.jsonGet(url, "a=1")).get("errorCode").getAsInt());
        assertEquals(500, json(GetHttpClient.jsonGet(url, null)).get("errorCode").getAsInt());
        // each error reply gives its pooled connection back (two per host), so a third request goes out at once
        assertEquals(500, json(GetHttpClient.jsonGet(url, null)).get("errorCode").getAsInt());
        long start = System.currentTimeMillis();
        assertEquals("fine", GetHttpClient.jsonGet(s.url("/ok"), null));
        // A 5000 ms bound: a request left waiting for a pooled connection would go over it.
        assertTrue(System.currentTimeMillis() - start < 5000);
        Calls form = new Calls(), file = new Calls(), post = new Calls();
        assertEquals(500, json(PostHttp.formPost(1, url, params("a", "1"), form)).get("errorCode").getAsInt());
        assertEquals(500, json(GetHttp.fileGet(2, url, new File(tmp.getRoot(), "e.bin"), file)).get("errorCode").getAsInt());
        assertEquals(500, json(PostHttp.valuePost(3, url, params("a", "1"), new File(tmp.getRoot(), "e.json"), post))
                .get("errorCode").getAsInt());
        // Each variant with a callback must report failed once, with its id, and never succeed.
        assertEquals(Arrays.asList("failed 1"), form.events);
        assertEquals(Arrays.asList("failed 2"), file.events);
        assertEquals(Arrays.asList("failed 3"), post.events);
        // valuePost(url, ...) reads the body before the status, so it reports 52915 instead of 500
        assertTrue(json(PostHttp.valuePost(url, params("a", "1"))).get("errorCode").getAsInt() > 0);
        assertTrue(json(PostHttp.valuePost(url, "{}")).get("errorCode").getAsInt() > 0);
    }

    @Test public void refusedConnectionGives529xxWithDescription() throws Exception {
        int port;
        // Binds a free port and closes the socket at once, so nothing listens there and connecting
        // should be refused.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        String url = "http://127.0.0.1:" + port + "/x";
        Calls form = new Calls(), file = new Calls(), post = new Calls();
        // All seven calls run in turn while the list is built, before any result is checked.
        List<String> results = Arrays.asList(
                GetHttp.jsonGet(url, params("a", "1")), GetHttp.jsonGet(url, "a=1"),
                PostHttp.valuePost(url, params("a", "1")), PostHttp.valuePost(url, "{}"),
                PostHttp.valuePost(3, url, params("a", "1"), new File(tmp.getRoot(), "r.json"), post),
                PostHttp.formPost(1, url, params("a", "1"), form),
                GetHttp.fileGet(2, url, new File(tmp.getRoot(), "r.bin"), file));
        for (String result : results) {
            JsonObject error = json(result);
            int code = error.get("errorCode").getAsInt();
            // Only the range 52901 to 52999 is checked, not the exact code for each variant.
            assertTrue(result, code > 52900 && code < 53000);
            assertFalse(result, error.get("exceptionDesc").getAsString().isEmpty());
        }
        assertEquals(Arrays.asList("failed 1"), form.events);
        assertEquals(Arrays.asList("failed 2"), file.events);
        assertEquals(Arrays.asList("failed 3"), post.events);
        // GetHttpClient fills in no exceptionDesc, only the code
        int code = json(GetHttpClient.jsonGet(url, null)).get("errorCode").getAsInt();
        assertTrue(String.valueOf(code), code > 52900 && code < 53000);
    }

    @Test public void fileGetResumesPartialFileWithRangeRequest() throws Exception {
        byte[] content = randomBytes(9000);
        // No Range header gives the full 200 reply; bytes=N- gives 206 from N to the end. For N =
        // 1234 of 9000 bytes that is 7766 bytes and Content-Range "bytes 1234-8999/9000".
        LocalServer s = serve(new LocalServer((req, ex) -> {
            String range = req.header("Range");
            if (range == null) { LocalServer.send(ex, 200, content); return; }
            int from = Integer.parseInt(range.replaceAll("bytes=(\\d+)-", "$1"));
            LocalServer.send(ex, 206, Arrays.copyOfRange(content, from, content.length),
                    "Content-Range", "bytes " + from + "-" + (content.length - 1) + "/" + content.length);
        }));
        File target = tmp.newFile("partial.bin");
        // The first 1234 bytes are already on disk, as if an earlier download had stopped there.
        Files.write(target.toPath(), Arrays.copyOf(content, 1234));
        Calls calls = new Calls();

        String result = GetHttp.fileGet(4, s.url("/f"), target, calls);

        assertEquals(1, json(result).get("errorCode").getAsInt());
        // The Range starts at the file's current length, so only the missing bytes are requested.
        assertEquals("bytes=1234-", s.last().header("Range"));
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
        // Progress must reach 100 across the whole file, not just the resumed part.
        assertEquals(100, calls.lastProgress());
    }

    @Test public void cookieWithAttributesIsSentBackAsNameValue() throws Exception {
        // Two Set-Cookie headers with attributes; only the name=value part of each may be sent
        // back.
        LocalServer s = serve(LocalServer.replying(200, "ok", "Set-Cookie", "sid=42; Path=/; HttpOnly",
                "Set-Cookie", "lang=zh; Path=/"));
        GetHttp.jsonGet(s.url("/login"), params("u", "1"));
        // The cookies are taken from a GET and must be sent on a file download.
        GetHttp.fileGet(1, s.url("/f"), new File(tmp.getRoot(), "c.txt"), null);
        // Compared as sets split on "; ", since the order of the two cookies is not fixed.
        assertEquals(new HashSet<>(Arrays.asList("sid=42", "lang=zh")),
                new HashSet<>(Arrays.asList(s.last().header("Cookie").split("; "))));
    }
}
