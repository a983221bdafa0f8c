/*
 * Runs JsonRequestTask and the app's Volley requests against a JDK HttpServer on a free local
 * port, started fresh for each test. The tests check what reaches the listeners for a good reply,
 * a 500, a non-JSON body, a cancelled request and a timeout. Results are handed back through
 * AtomicReferences. The await helper polls them while idling Robolectric's main looper, so that
 * callbacks posted to the main thread get to run. The /slow handler blocks on a latch that
 * stopServer releases, so a slow exchange ends when its test does.
 */
package com.welreria.telematics.asapp.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welreria.telematics.asapp.R;
import com.welreria.telematics.asapp.entity.json.DelResultInfo;
import com.welreria.telematics.asapp.entity.json.UserInfo;
import com.welreria.telematics.asapp.task.JsonRequestTask;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * JsonRequestTask and the Volley requests against a small server: /user answers the posted
 * userName, /fail answers 500, /text answers no JSON and /slow answers only after the test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RequestTest {

    private HttpServer server;
    /**
     * Counted down once, in stopServer. Until then every /slow handler thread waits on it for up
     * to 60 seconds.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private String base;
    private Application app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system choose a free port, which is read back into base after start; a
        // backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/user", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The greedy pattern keeps only the text between userName= and the next ampersand,
            // then decodes it as UTF-8. For example, x=1&userName=a+b&y=2 gives "a b".
            String name = URLDecoder.decode(form.replaceAll(".*userName=([^&]*).*", "$1"), "UTF-8");
            reply(exchange, 200, "{\"errorMessage\":\"\",\"userName\":\"" + name + "\",\"token\":\"t-1\"}");
        });
        server.createContext("/fail", exchange -> reply(exchange, 500, "{\"errorMessage\":\"down\"}"));
        server.createContext("/text", exchange -> reply(exchange, 200, "<html>maintenance</html>"));
        server.createContext("/slow", exchange -> {
            try {
                // Waits on the latch rather than a fixed sleep, so the client times out first and
                // the exchange still gets an answer once the test ends.
                release.await(60, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            reply(exchange, 200, "{}");
        });
        // A cached pool gives each exchange its own thread, so a blocked /slow handler does not
        // hold up /user, /fail or /text.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // The latch is released before stopping, so blocked /slow handlers can return; stop(0)
        // does not wait for running exchanges.
        release.countDown();
        server.stop(0);
    }

    /** Non-ASCII goes out as \\u escapes, so the reply reads the same in any platform charset. */
    private static void reply(HttpExchange exchange, int status, String body) throws java.io.IOException {
        StringBuilder ascii = new StringBuilder();
        for (char c : body.toCharArray()) {
            ascii.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        }
        byte[] bytes = ascii.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // With the body already ASCII, its byte count equals its char count. A positive length
        // sets a fixed Content-Length instead of chunked encoding.
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static <T> T await(AtomicReference<T> result, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        // Polls every 20 ms until a value arrives or the deadline passes. Each round idles the
        // main looper so that any delivery posted there runs.
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // If nothing arrived, the test fails here with the wait time in the message instead of
        // returning null.
        assertNotNull("no answer within " + seconds + " s", result.get());
        return result.get();
    }

    private Bundle runTask(String path, String tag) throws InterruptedException {
        AtomicReference<Bundle> result = new AtomicReference<Bundle>();
        AtomicReference<Object> tagBack = new AtomicReference<Object>();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userName", "张三");
        JsonRequestTask<UserInfo> task = new JsonRequestTask<UserInfo>(app, (bundle, t) -> {
            tagBack.set(t);
            result.set(bundle);
        }, base + path, params, UserInfo.class, false);
        task.setTag(tag);
        task.execute("");
        Bundle bundle = await(result, 40);
        assertEquals(tag, tagBack.get());
        return bundle;
    }

    @Test
    public void taskHandsTheParsedReplyOrTheErrorTextToItsListener() throws Exception {
        Bundle ok = runTask("/user", "login");
        assertEquals("张三", ((UserInfo) ok.getSerializable("info")).getUserName());
        assertFalse(ok.containsKey("error"));

        Bundle failed = runTask("/fail", "fail");
        assertFalse(failed.containsKey("info"));
        assertEquals("", failed.getString("error"));

        Bundle slow = runTask("/slow", "slow");
        // The /slow reply must map to the app's time_out string within the 40 seconds await
        // allows, so the task has to give up before that.
        assertEquals(app.getString(R.string.time_out), slow.getString("error"));
    }

    static class DeleteListener implements Response.Listener<DelResultInfo> {
        final AtomicReference<DelResultInfo> result = new AtomicReference<DelResultInfo>();

        @Override
        public void onResponse(DelResultInfo response) {
            result.set(response);
        }
    }

    @Test
    public void volleyRequestsPostTheFormAndDeliverTheParsedReply() throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userName", "李四");
        AtomicReference<UserInfo> user = new AtomicReference<UserInfo>();
        AtomicReference<String> text = new AtomicReference<String>();
        DeleteListener delete = new DeleteListener();
        // Three requests go to /user at once, each with no error listener; the second reads the
        // reply as a raw String.
        VolleyTool.getInstance(app).getmRequestQueue().add(
                new JsonUTF8Request<UserInfo>(base + "/user", params, UserInfo.class, user::set, null));
        VolleyTool.getInstance(app).getmRequestQueue().add(
                new JsonUTF8Request<String>(base + "/user", params, String.class, text::set, null));
        VolleyTool.getInstance(app).getmRequestQueue().add(
                new JsonArrayRequestParms<DelResultInfo>(base + "/user", params, delete, null));

        assertEquals("李四", await(user, 10).getUserName());
        assertEquals("t-1", user.get().getToken());
        assertTrue(await(text, 10).contains("\"token\":\"t-1\""));
        assertEquals("", await(delete.result, 10).getErrorMessage());
    }

    @Test
    public void volleyErrorRepliesAndTimeoutsReachTheErrorListener() throws Exception {
        AtomicReference<VolleyError> failed = new AtomicReference<VolleyError>();
        AtomicReference<VolleyError> unparsable = new AtomicReference<VolleyError>();
        AtomicReference<VolleyError> slow = new AtomicReference<VolleyError>();
        // This request is queued and then cancelled by its tag through VolleyTool. Its listener
        // throws, so any delivery after the cancel raises an AssertionError.
        JsonUTF8Request<UserInfo> cancelled = new JsonUTF8Request<UserInfo>(base + "/slow", null, UserInfo.class,
                response -> { throw new AssertionError("a cancelled request delivers nothing"); }, null);
        cancelled.setTag("page");
        VolleyTool.getInstance(app).getmRequestQueue().add(cancelled);
        VolleyTool.getInstance(app).cancel("page");
        VolleyTool.getInstance(app).getmRequestQueue().add(
                new JsonUTF8Request<UserInfo>(base + "/fail", null, UserInfo.class, null, failed::set));
        VolleyTool.getInstance(app).getmRequestQueue().add(
                new JsonUTF8Request<UserInfo>(base + "/text", null, UserInfo.class, null, unparsable::set));
        VolleyTool.getInstance(app).getmRequestQueue().add(
                new JsonUTF8Request<UserInfo>(base + "/slow", null, UserInfo.class, null, slow::set));

        // A 500 must arrive as ServerError with its status in networkResponse, and a 200 body that
        // is not JSON as ParseError. A reply that never comes must arrive as TimeoutError, which
        // gets the longer wait.
        assertTrue(await(failed, 10) instanceof ServerError);
        assertEquals(500, failed.get().networkResponse.statusCode);
        assertTrue(await(unparsable, 10) instanceof ParseError);
        assertTrue(await(slow, 20) instanceof TimeoutError);
    }
}
