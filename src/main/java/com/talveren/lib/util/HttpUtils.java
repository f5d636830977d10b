/*
 * get and post both go through request, which opens one connection, writes a JSON body only when
 * one is given, reads the whole reply as UTF-8 and disconnects in finally. A null jsonBody means
 * GET, so post with a null body sends a GET.
 */
package com.talveren.lib.util;

import com.talveren.lib.callback.HttpCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking HTTP on the calling thread; the callback gets the body, or null when the request
 * failed.
 */
public class HttpUtils {

    /**
     * Used for both the connect and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT = 8000;

    public static void get(String url, HttpCallback callback) {
        callback.onResponse(request(url, null));
    }

    public static void post(String url, String jsonBody, HttpCallback callback) {
        callback.onResponse(request(url, jsonBody));
    }

    public static String request(String url, String jsonBody) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Without a body the connection keeps its default method, GET.
            if (jsonBody != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(jsonBody.getBytes(StandardCharsets.UTF_8));
                }
            }
            // An HTTP error status throws here and yields null like any other IOException.
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } catch (IOException e) {
            Logger.error("HttpUtils", url + " " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
