package com.selnotro.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.Button;


import com.selnotro.network.LocalServer;
import com.selnotro.network.R;
import com.selnotro.network.common.NetRequestType;
import com.selnotro.network.common.NetWorkApplication;
import com.selnotro.network.common.XMLtoJsonUtil;
import com.selnotro.network.example.AsyncHttp;
import com.selnotro.network.example.NetWorkAction;
import com.selnotro.network.example.SimpleExampleActivity;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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

/** Jobs 14-17: settings, SOAP helpers, logging connection, example screen. */
@RunWith(RobolectricTestRunner.class)
public class NetworkPartsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private static final String DEFAULT_BASE = NetWorkApplication.getWebPath();

    @Before @After public void resetStatics() {
        BaseHttp.cookies = null;
        NetWorkApplication.initRequestHeader(null);
        NetWorkApplication.initBaseServer(DEFAULT_BASE);
        NetWorkApplication.initNetWork(null);
    }

    @Test public void job14_basePathAndExtraHeadersReachEveryKindOfRequest() throws Exception {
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
                new AsyncHttp(NetWorkAction.SETTINGMOBILE_LOGOUT, null, null, type).run();
            }
            GetHttpClient.jsonGet(NetWorkApplication.getWebPath(), null);
            GetHttp.fileGet(1, NetWorkApplication.getWebPath(), tmp.newFile("base.txt"), null);

            assertEquals(5, s.requests.size());
            List<String> methods = new ArrayList<>();
            for (LocalServer.Req req : s.requests) {
                assertEquals("/base", req.path);
                assertEquals("t1", req.header("X-Token"));
                methods.add(req.method);
            }
            assertEquals(Arrays.asList("GET", "POST", "POST", "GET", "GET"), methods);
            assertTrue(s.requests.get(2).header("Content-Type").startsWith("multipart/form-data"));
        }
    }

    @Test public void job15_soapEnvelopeIsBuiltAndReplyTextIsExtracted() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("user", "a");
        params.put("pwd", "b<c");
        String xml = BaseHttp.getXml(params, "login", "http://ws.example/");
        assertEquals("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\""
                + " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><login xmlns=\"http://ws.example/\"><user>a</user><pwd>b&lt;c</pwd></login>"
                + "</soap:Body></soap:Envelope>", xml);

        String reply = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><loginResponse xmlns=\"http://ws.example/\"><loginResult>{\"ok\":true}</loginResult>"
                + "<other>x</other></loginResponse></soap:Body></soap:Envelope>";
        assertEquals("{\"ok\":true}", XMLtoJsonUtil.XMLtoJson(reply, "login", "utf-8"));
    }

    @Test public void job16_myHttpURLConnectionLogsMethodPropertiesAndResponseHeaders() throws Exception {
        Map<String, List<String>> replyHeaders = new LinkedHashMap<>();
        replyHeaders.put(null, Arrays.asList("HTTP/1.1 200 OK"));
        replyHeaders.put("X-Reply", Arrays.asList("r1", "r2"));
        MyHttpURLConnection connection = new MyHttpURLConnection(new URL("http://127.0.0.1/log")) {
            @Override public String getHeaderField(int n) { return n == 0 ? "HTTP/1.1 200 OK" : null; }
            @Override public Map<String, List<String>> getHeaderFields() { return replyHeaders; }
            @Override public InputStream getInputStream() { return new ByteArrayInputStream(new byte[0]); }
        };
        ShadowLog.clear();
        connection.setRequestMethod("PUT");
        connection.setRequestProperty("X-Req", "v1");
        assertEquals(200, connection.getResponseCode());

        StringBuilder logged = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("【MyHttpURLConnection】")) logged.append(item.msg).append('\n');
        String log = logged.toString();
        assertTrue(log, log.contains("setRequestMethod================PUT"));
        assertTrue(log, log.contains("field:X-Req  value:v1"));
        assertTrue(log, log.contains("Key:X-Reply"));
        assertTrue(log, log.contains("value:r1") && log.contains("value:r2"));
    }

    @Test public void job17_exampleActivityOpensWithItsFourButtons() {
        Activity activity = Robolectric.buildActivity(SimpleExampleActivity.class).setup().get();
        for (int id : new int[] {R.id.jsonGet, R.id.fileGet, R.id.jsonPost, R.id.filePost}) {
            View view = activity.findViewById(id);
            assertTrue(String.valueOf(view), view instanceof Button && view.hasOnClickListeners());
        }
        assertSame(activity.getApplicationContext(), NetWorkApplication.getContext());
    }
}
