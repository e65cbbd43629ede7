/*
 * Checks AsyncHttp end to end against a LocalServer. Each test points the base server at the local
 * server, runs the task on NetThreadPool, then polls while idling the main looper until the Result
 * records exactly one callback, and checks that this callback came on the main looper's thread.
 * The cases are a form post carrying txnCode, a JSON argument and a file, followed by a JSON GET
 * after the pool is shut down; a file download to a given file; and a 200 reply with an errorCode
 * that must be reported as a failure. Static cookies, headers and base server are reset around
 * every test.
 */
package com.selnotro.network.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonParser;
import com.selnotro.network.LocalServer;
import com.selnotro.network.common.NetRequestType;
import com.selnotro.network.common.NetThreadPool;
import com.selnotro.network.common.NetWorkApplication;
import com.selnotro.network.common.RequestParameter;
import com.selnotro.network.http.BaseHttp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** AsyncHttp run through NetThreadPool, answering on the creating (main) thread. */
@RunWith(RobolectricTestRunner.class)
public class AsyncHttpTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Read once when the class loads, before any test changes it, so resetStatics can always put
     * the default back.
     */
    private static final String DEFAULT_BASE = NetWorkApplication.getWebPath();

    /** Remembers the one callback and the thread it came on. */
    static class Result implements AsyncHttpCallBack {
        /**
         * The callback may be written on a thread other than the polling one. kind is written last
         * in record, so once await sees kind set, action, body and thread are visible too.
         */
        volatile String kind, body;
        volatile NetWorkAction action;
        volatile Thread thread;
        @Override public void onSuccess(NetWorkAction a, String s) { record("success", a, s); }
        @Override public void onFail(NetWorkAction a, String s) { record("fail", a, s); }
        private void record(String k, NetWorkAction a, String s) {
            // A second callback of either kind fails the test, so each request must end in exactly
            // one callback.
            if (kind != null) throw new AssertionError("second callback " + k);
            action = a; body = s; thread = Thread.currentThread(); kind = k;
        }
    }

    /**
     * Runs both before and after each test, so neither a leftover from an earlier class nor this
     * test's own changes reach the next test.
     */
    @Before @After public void resetStatics() {
        BaseHttp.cookies = null;
        NetWorkApplication.initRequestHeader(null);
        NetWorkApplication.initBaseServer(DEFAULT_BASE);
    }

    /** Runs the request on the pool, then idles the main looper until the callback arrives (10 s at most). */
    private static Result runAndWait(LocalServer s, NetWorkAction action, ArrayList<RequestParameter> params,
                                     NetRequestType type) throws InterruptedException {
        // AsyncHttp takes its URL from the base server, so the base must be set before the task is
        // queued.
        NetWorkApplication.initBaseServer(s.url("/api"));
        Result result = new Result();
        NetThreadPool.execute(new AsyncHttp(action, params, result, type));
        await(result);
        assertSame(action, result.action);
        return result;
    }

    private static void await(Result result) throws InterruptedException {
        // Polls every 5 ms for up to 10 s. The callback is expected on the main thread, and the
        // test thread only lets it run when it idles the main looper here.
        for (long end = System.currentTimeMillis() + 10_000; result.kind == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no callback", result.kind);
        // Confirms delivery through the main looper, not on the pool thread that made the request.
        assertSame(Looper.getMainLooper().getThread(), result.thread);
    }

    @Test public void sendsTxnCodeJsonArgAndFilePartsAndCallsBackOnCreatingThread() throws Exception {
        File avatar = tmp.newFile("avatar.txt");
        Files.write(avatar.toPath(), "AVATAR".getBytes(StandardCharsets.UTF_8));
        ArrayList<RequestParameter> params = new ArrayList<>();
        params.add(new RequestParameter("user", "a"));
        params.add(new RequestParameter("avatar", avatar));
        try (LocalServer s = LocalServer.replying(200, "{\"token\":\"t\"}")) {
            Result result = runAndWait(s, NetWorkAction.LOGINMOBILE_LOGIN, params, NetRequestType.REQUEST_FORMPOST);

            assertEquals("success", result.kind);
            assertEquals("{\"token\":\"t\"}", result.body);
            // The request goes to the base path itself; the action adds no path segment.
            assertEquals("/api", s.last().path);
            Map<String, String[]> parts = s.last().parts();
            // Index 1 of a part is its content. The action LOGINMOBILE_LOGIN is expected to give
            // txnCode loginMobile, and jsonArg is expected to hold functionCode login merged with
            // the user parameter. The JSON is compared parsed, so key order does not matter.
            assertEquals("loginMobile", parts.get("txnCode")[1]);
            assertEquals(JsonParser.parseString("{\"functionCode\":\"login\",\"user\":\"a\"}"),
                    JsonParser.parseString(parts.get("jsonArg")[1]));
            assertEquals("AVATAR", parts.get("avatar")[1]);

            NetThreadPool.shutdown(); // the next task gets a new pool
            // After shutdown a fresh task must still run; it also covers a null parameter list
            // with a JSON GET.
            assertEquals("success", runAndWait(s, NetWorkAction.LOGINMOBILE_LOGIN, null, NetRequestType.REQUEST_JSONGET).kind);
        }
    }

    @Test public void fileGetWithUrlAndFileSavesTheFileAndSucceeds() throws Exception {
        File file = new File(tmp.getRoot(), "down.bin");
        try (LocalServer s = LocalServer.replying(200, "PAYLOAD")) {
            Result result = new Result();
            // This constructor takes a full URL and a target file, so the base server is not used.
            NetThreadPool.execute(new AsyncHttp(s.url("/f"), file, result, NetRequestType.REQUEST_FILEGET));
            await(result);
            // The reply text is the assertion message, so a failure shows what the server sent.
            assertEquals(result.body, "success", result.kind);
            assertEquals("PAYLOAD", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
    }

    @Test public void replyWithNonEmptyErrorCodeIsReportedAsFail() throws Exception {
        // The HTTP status is 200; only the errorCode field in the body should turn this into
        // onFail, with the body passed through unchanged.
        try (LocalServer s = LocalServer.replying(200, "{\"errorCode\":\"E7\",\"msg\":\"no\"}")) {
            Result result = runAndWait(s, NetWorkAction.CONTACTMOBILE_CONTACTLIST, null, NetRequestType.REQUEST_JSONGET);
            assertEquals("fail", result.kind);
            assertEquals("{\"errorCode\":\"E7\",\"msg\":\"no\"}", result.body);
        }
    }
}
