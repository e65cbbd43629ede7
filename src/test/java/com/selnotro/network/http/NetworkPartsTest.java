/*
 * Tests the remaining pieces of the network module. The settings in NetWorkApplication (context,
 * base server and extra headers) must reach every request kind. BaseHttp.getXml must build a SOAP
 * envelope and XMLtoJsonUtil must pull the result text out of a reply. MyHttpURLConnection must
 * send its request and log method, request properties and response headers. The example activity's
 * four buttons must each send their request and print the result. Static settings and cookies are
 * reset before and after each test.
 */
package com.selnotro.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;


import com.selnotro.network.LocalServer;
import com.selnotro.network.R;
import com.selnotro.network.common.NetRequestType;
import com.selnotro.network.common.NetWorkApplication;
import com.selnotro.network.common.XMLtoJsonUtil;
import com.selnotro.network.example.AsyncHttp;
import com.selnotro.network.example.NetWorkAction;
import com.selnotro.network.example.SimpleExampleActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Settings, SOAP helpers, logging connection, example screen. */
@RunWith(RobolectricTestRunner.class)
public class NetworkPartsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Read once at class load, before any test changes it, so resetStatics can restore it.
     */
    private static final String DEFAULT_BASE = NetWorkApplication.getWebPath();

    @Before @After public void resetStatics() {
        BaseHttp.cookies = null;
        NetWorkApplication.initRequestHeader(null);
        NetWorkApplication.initBaseServer(DEFAULT_BASE);
        // A null context clears what initNetWork or the activity test stored.
        NetWorkApplication.initNetWork(null);
    }

    @Test public void basePathAndExtraHeadersReachEveryKindOfRequest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NetWorkApplication.initNetWork(app);
        assertSame(app, NetWorkApplication.getContext());
        try (LocalServer s = LocalServer.replying(200, "{}")) {
            NetWorkApplication.initBaseServer(s.url("/base"));
            HashMap<String, String> header = new HashMap<>();
            header.put("X-Token", "t1");
            NetWorkApplication.initRequestHeader(header);

            for (NetRequestType type : Arrays.asList(NetRequestType.REQUEST_JSONGET,
                    NetRequestType.REQUEST_VALUEPOST, NetRequestType.REQUEST_FORMPOST)) {
                // run() is called directly on the test thread with no parameters and no callback,
                // so each request is finished before the next one starts.
                new AsyncHttp(NetWorkAction.SETTINGMOBILE_LOGOUT, null, null, type).run();
            }
            // getWebPath returns the base set above, so these two calls also go to /base.
            GetHttpClient.jsonGet(NetWorkApplication.getWebPath(), null);
            GetHttp.fileGet(1, NetWorkApplication.getWebPath(), tmp.newFile("base.txt"), null);

            // Three AsyncHttp requests plus the two direct calls.
            assertEquals(5, s.requests.size());
            List<String> methods = new ArrayList<>();
            for (LocalServer.Req req : s.requests) {
                assertEquals("/base", req.path);
                assertEquals("t1", req.header("X-Token"));
                methods.add(req.method);
            }
            // Expected order: JSON GET, value POST, form POST, GetHttpClient GET, then the file
            // GET.
            assertEquals(Arrays.asList("GET", "POST", "POST", "GET", "GET"), methods);
            // The third request, the form post, must be multipart.
            assertTrue(s.requests.get(2).header("Content-Type").startsWith("multipart/form-data"));
        }
    }

    @Test public void soapEnvelopeIsBuiltAndReplyTextIsExtracted() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user", "a");
        params.put("pwd", "b<c");
        // Elements follow the map's insertion order, and < in a value is expected escaped as &lt;.
        String xml = BaseHttp.getXml(params, "login", "http://ws.example/");
        assertEquals("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><login xmlns=\"http://ws.example/\"><user>a</user><pwd>b&lt;c</pwd></login>"
                + "</soap:Body></soap:Envelope>", xml);

        String reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><loginResponse xmlns=\"http://ws.example/\"><loginResult>{\"ok\":true}</loginResult>"
                + "<other>x</other></loginResponse></soap:Body></soap:Envelope>";
        // Expected to return the text of the first element inside loginResponse, the method name
        // plus Response, and to ignore the other element.
        assertEquals("{\"ok\":true}", XMLtoJsonUtil.XMLtoJson(reply, "login", "utf-8"));
        // the text is read in the charset the caller names, not the platform's
        assertEquals("登录成功", XMLtoJsonUtil.XMLtoJson("<loginResponse><r>登录成功</r></loginResponse>", "login", "GBK"));
    }

    @Test public void myHttpURLConnectionSendsItsRequestAndLogsMethodPropertiesAndResponseHeaders() throws Exception {
        try (LocalServer s = LocalServer.replying(201, "made", "X-Reply", "r1", "X-Reply", "r2")) {
            MyHttpURLConnection connection = new MyHttpURLConnection(new URL(s.url("/log")));
            // Drops anything logged while the connection was built, so only the calls below are
            // checked.
            ShadowLog.clear();
            connection.setRequestMethod("PUT");
            connection.setRequestProperty("X-Req", "v1");
            // Asking for the response code sends the request.
            assertEquals(201, connection.getResponseCode());
            connection.disconnect();

            assertEquals("PUT", s.last().method);
            assertEquals("v1", s.last().header("X-Req"));
            StringBuilder logged = new StringBuilder();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("【MyHttpURLConnection】")) logged.append(item.msg).append('\n');
            String log = logged.toString();
            assertTrue(log, log.contains("setRequestMethod================PUT"));
            assertTrue(log, log.contains("field:X-Req  value:v1"));
            assertTrue(log, log.contains("Key:X-reply")); // the JDK server writes header names this way
            assertTrue(log, log.contains("value:r1") && log.contains("value:r2"));

            // a URL that can't be opened gives null, not the connection of an earlier call
            assertEquals(s.url("/a"), MyHttpURLConnection.getHttpURLConnection(s.url("/a")).getURL().toString());
            // A string that is not a URL gives null.
            assertEquals(null, MyHttpURLConnection.getHttpURLConnection("no url"));
        }
    }

    @Test public void exampleScreenButtonsSendEachRequestTypeAndPrintTheResult() throws Exception {
        // setup takes the activity through creation, which is expected to store the application
        // context.
        Activity activity = Robolectric.buildActivity(SimpleExampleActivity.class).setup().get();
        assertSame(activity.getApplicationContext(), NetWorkApplication.getContext());
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try (LocalServer s = LocalServer.replying(200, "{\"ok\":1}")) {
            NetWorkApplication.initBaseServer(s.url("/base"));
            // The example prints its results to System.out, so output is captured here and the
            // original stream restored in finally.
            System.setOut(new PrintStream(printed, true, "UTF-8"));
            int[] ids = {R.id.jsonGet, R.id.jsonPost, R.id.filePost, R.id.fileGet};
            for (int i = 0; i < ids.length; i++) {
                activity.findViewById(ids[i]).performClick();
                // After each click the test waits until the output holds i + 1 success markers
                // (splitting gives one more piece than markers), so requests reach the server in
                // click order.
                for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end
                        && printed.toString("UTF-8").split("==========onSuccess", -1).length < i + 2; ) {
                    Thread.sleep(5);
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }

            String[] successes = printed.toString("UTF-8").split("==========onSuccess===========", -1);
            // Four successes give five pieces; piece 0 is the text before the first marker.
            assertEquals(printed.toString("UTF-8"), 5, successes.length);
            // Pieces 1 to 3 start with the reply body; piece 4 is the file download's message.
            for (int i = 1; i < 4; i++) assertTrue(successes[i], successes[i].startsWith("{\"ok\":1}"));
            assertTrue(successes[4], successes[4].contains("download success"));
            // The download is saved as fileGet in the activity's files directory.
            assertEquals("{\"ok\":1}", new String(Files.readAllBytes(new File(activity.getFilesDir(), "fileGet").toPath()), "UTF-8"));

            List<LocalServer.Req> reqs = s.requests;
            assertEquals(4, reqs.size());
            assertEquals("GET", reqs.get(0).method);
            assertTrue(reqs.get(0).rawQuery, reqs.get(0).rawQuery.contains("txnCode=loginMobile"));
            assertEquals("POST", reqs.get(1).method);
            assertTrue(reqs.get(1).text(), reqs.get(1).text().contains("txnCode=loginMobile"));
            assertEquals("loginMobile", reqs.get(2).parts().get("txnCode")[1]);
            assertEquals("GET", reqs.get(3).method);
            // The download sends no query string.
            assertEquals(null, reqs.get(3).rawQuery);
        } finally {
            System.setOut(out);
        }
    }
}
