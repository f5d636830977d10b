/*
 * Stand-in for afinal's FinalBitmap (the afinal library is not served by any registry): a small
 * working replacement for its display call. It shows the loading bitmap, loads the image on a
 * background thread from an http(s) URL, a file path or Base64 image data (the app also keeps
 * avatars as Base64 text), and sets it on the view on the main thread, or the failed bitmap when
 * it can't be loaded. Nothing is cached.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalBitmap {
    private static final int TIMEOUT = 10 * 1000;

    private final Context context;

    private FinalBitmap(Context context) {
        this.context = context;
    }

    public static FinalBitmap create(Context ctx) {
        return new FinalBitmap(ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx);
    }

    public void display(final View imageView, final String uri, Bitmap loadingBitmap, final Bitmap loadfailBitmap) {
        setBitmap(imageView, loadingBitmap);
        final Handler handler = new Handler(Looper.getMainLooper());
        // Earlier loads for the same view are not cancelled here, unlike afinal, so on a reused
        // view a slower earlier load can replace the newer image.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setBitmap(imageView, bitmap != null ? bitmap : loadfailBitmap);
                    }
                });
            }
        }, "FinalBitmap-load").start();
    }

    private void setBitmap(View view, Bitmap bitmap) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackground(bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null);
        }
    }

    private static Bitmap load(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return null;
        }
        try {
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                try {
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        return null;
                    }
                    InputStream in = conn.getInputStream();
                    try {
                        return BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } finally {
                    conn.disconnect();
                }
            }
            if (new File(uri).isFile()) {
                return BitmapFactory.decodeFile(uri);
            }
            // data:image/...;base64,... or bare Base64 text
            String data = uri.startsWith("data:") ? uri.substring(uri.indexOf(',') + 1) : uri;
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }
}
