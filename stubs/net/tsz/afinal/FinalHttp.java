/*
 * Stand-in for afinal's FinalHttp (the afinal library is not served by any registry): a small
 * working replacement for its file download. The download runs on a background thread over
 * HttpURLConnection; the callbacks run on the main thread, with progress at most once a second.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * Once started, a download here cannot be stopped, because the method returns nothing; afinal's
 * download returns an HttpHandler whose stop() ends it.
 */
public class FinalHttp {
    private static final int TIMEOUT = 10 * 1000;
    private static final long PROGRESS_RATE = 1000;

    /**
     * Saves url to the file target, then hands that file to onSuccess.
     */
    public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    final int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        final String message = conn.getResponseMessage();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onFailure(new IOException("HTTP " + code + " " + message), code, message);
                            }
                        });
                        return;
                    }
                    final long count = conn.getContentLengthLong();
                    final File file = new File(target);
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    long current = 0;
                    long lastProgress = System.currentTimeMillis();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            current += n;
                            long now = System.currentTimeMillis();
                            if (now - lastProgress >= PROGRESS_RATE) {
                                lastProgress = now;
                                postLoading(handler, callBack, count, current);
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    postLoading(handler, callBack, count, current);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(file);
                        }
                    });
                } catch (final IOException e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e, 0, e.getMessage());
                        }
                    });
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }, "FinalHttp-download").start();
    }

    private static void postLoading(Handler handler, final AjaxCallBack<File> callBack, final long count, final long current) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(count, current);
            }
        });
    }
}
