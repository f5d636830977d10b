/*
 * Runs one form-encoded POST per call on a new thread and hands the outcome to the main looper.
 * post starts the thread, request builds the form, sends it and reads the whole body, and the
 * handler then calls onSuccess with the body or onFailure when request returned null. request
 * catches every exception and logs it, so a failed connection, a timeout or an HTTP error status
 * reaches the callback as onFailure instead of being thrown.
 */
package com.talveren.lib.http;

import android.os.Handler;
import android.os.Looper;

import com.talveren.lib.callback.PermissionCallback;
import com.talveren.lib.util.Logger;
import com.talveren.lib.util.SignHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

/**
 * Form POST for the device plugins' own web requests, off the main thread. When a key is given
 * the form also carries "sign", the MD5 of the key and the values joined with '_' in name order.
 * The body or the failure comes back on the main thread.
 */
public class HttpHelper {

    /**
     * Bound to the main looper, so the callback runs on the UI thread whichever thread did the
     * request.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void post(final String url, final Map<String, String> params, final String key,
                            final PermissionCallback callback) {
        // A new thread for each request; no pool limits how many run at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String body = request(url, params, key);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (body == null) {
                            callback.onFailure();
                        } else {
                            callback.onSuccess(body);
                        }
                    }
                });
            }
        }).start();
    }

    private static String request(String url, Map<String, String> params, String key) {
        try {
            // The TreeMap sorts the fields by name, which fixes both the order of the values in
            // the signed text and the order of the form fields; e.g. {b=2, a=1} with key k signs
            // the text k_1_2.
            TreeMap<String, String> form = new TreeMap<>();
            if (params != null) {
                form.putAll(params);
            }
            // A null or empty key sends the form without a sign field.
            if (key != null && key.length() > 0) {
                StringBuilder signed = new StringBuilder(key);
                for (String value : form.values()) {
                    signed.append('_').append(value);
                }
                // Put in after the values are joined, so the sign is not part of its own input.
                form.put("sign", SignHelper.sign(signed.toString()));
            }
            StringBuilder data = new StringBuilder();
            for (Map.Entry<String, String> entry : form.entrySet()) {
                if (data.length() > 0) {
                    data.append('&');
                }
                // String.valueOf turns a null value into the text null.
                data.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(8000);
            conn.setReadTimeout(8000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(data.toString().getBytes(StandardCharsets.UTF_8));
            }
            // getInputStream throws on an HTTP error status, which the outer catch turns into
            // null; the connection is closed in either case.
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            // The failure is only logged; the caller sees just null and then onFailure.
            Logger.error("HttpHelper", url + " " + e);
            return null;
        }
    }
}
