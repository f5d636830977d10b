/*
 * Runs ApiManager against a local HttpServer on a free loopback port, given through
 * setRestApiHost, and records each result in outcome through one shared PermissionCallback. The
 * login test checks that the POST to PATH_LOGIN carries the bean's fields plus the time served at
 * PATH_TIME, and that the reply body reaches onSuccess unchanged. The second test targets a port
 * with no listener and expects onFailure. waitForOutcome must run after each request, because it
 * idles the main looper where callbacks may be posted.
 */
package com.talveren.corelibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.talveren.corelibrary.Bean.LoginBean;
import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.json.JsonUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiManagerTest {

    /**
     * Only the login test sets this; the refused-connection test leaves it null, which tearDown
     * checks for.
     */
    private HttpServer server;

    /** What the callback got: "ok:<body>" or "failure". */
    private volatile String outcome;

    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onSuccess(String body) {
            outcome = "ok:" + body;
        }

        @Override
        public void onFailure() {
            outcome = "failure";
        }
    };

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void loginPostsTheBeanAndDeliversTheReply() throws Exception {
        final Map<String, String> seen = new ConcurrentHashMap<>();
        // Port 0 lets the system pick a free port, which is read back later through getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each request's method and body are stored under its path, so the login POST can be found
        // afterwards. A ConcurrentHashMap is used because the server thread writes while the test
        // thread reads.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            seen.put(path, exchange.getRequestMethod() + " " + body);
            // PATH_TIME gets a time object; every other path, login included, gets the same
            // success reply.
            String reply = ApiManager.PATH_TIME.equals(path) ? "{\"time\":\"2026-12-14 10:00:00\"}"
                    : "{\"r\":200,\"uid\":42,\"token\":\"tok\"}";
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();

        ApiManager api = new ApiManager();
        api.setRestApiHost("http://127.0.0.1:" + server.getAddress().getPort());
        LoginBean bean = new LoginBean();
        bean.setUser("alice");
        bean.setPsw("secret");
        api.loginRequest(bean, callback);
        waitForOutcome();

        assertEquals("ok:{\"r\":200,\"uid\":42,\"token\":\"tok\"}", outcome);
        String request = seen.get(ApiManager.PATH_LOGIN);
        assertTrue(request, request.startsWith("POST "));
        // substring(5) drops the five characters of "POST " and leaves the JSON body.
        JsonObject json = JsonUtil.fromJson2(request.substring(5), JsonObject.class);
        assertEquals("alice", json.get("user").getAsString());
        assertEquals("secret", json.get("psw").getAsString());
        assertEquals("2026-12-14 10:00:00", json.getAsJsonObject("api").get("t").getAsString());
        assertEquals("YOUR_APP_ID", json.getAsJsonObject("api").get("appId").getAsString());
        assertTrue(json.has("datVc"));
    }

    @Test
    public void refusedConnectionReachesOnFailure() throws Exception {
        int port;
        // Binding port 0 and closing the socket straight away yields a port with nothing
        // listening, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        ApiManager api = new ApiManager();
        api.setRestApiHost("http://127.0.0.1:" + port);
        api.getHomeListRequest("tok", 42, callback);
        waitForOutcome();

        assertEquals("failure", outcome);
    }

    /**
     * Polls for up to 10 s, idling the main looper each round so posted callbacks run. On timeout
     * it returns quietly, and the assertion that follows reports null.
     */
    private void waitForOutcome() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (outcome == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }
}
