// Stand-in for Glide's RequestBuilder: one image request into one ImageView.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestBuilder {
    private static final String TAG = "GlideStub";
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "glide-stub");
        t.setDaemon(true);
        return t;
    });
    // The latest request per view, so a late answer for a reused view is dropped.
    private static final Map<ImageView, RequestBuilder> CURRENT = new WeakHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private int placeholderId;

    RequestBuilder(String url) {
        this.url = url;
    }

    public RequestBuilder placeholder(int resourceId) {
        placeholderId = resourceId;
        return this;
    }

    /**
     * Unlike Glide's into, there is no main-thread check and nothing is cached, so each call
     * fetches and decodes the image again.
     */
    public void into(ImageView view) {
        if (placeholderId != 0) {
            view.setImageResource(placeholderId);
        }
        synchronized (CURRENT) {
            CURRENT.put(view, this);
        }
        LOADER.execute(() -> {
            Bitmap bitmap = decode();
            MAIN.post(() -> {
                synchronized (CURRENT) {
                    if (CURRENT.get(view) != this) {
                        return;
                    }
                    CURRENT.remove(view);
                }
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                } else {
                    Log.w(TAG, "no image from " + url);
                }
            });
        });
    }

    /** Drops the view's pending request and its image. */
    static void clear(ImageView view) {
        synchronized (CURRENT) {
            CURRENT.remove(view);
        }
        view.setImageDrawable(null);
    }

    private Bitmap decode() {
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(15000);
                try (InputStream in = conn.getInputStream()) {
                    // Decoded at full size, not scaled down to the view as Glide does.
                    return BitmapFactory.decodeStream(in);
                } finally {
                    conn.disconnect();
                }
            }
            String path = url.startsWith("file:") ? Uri.parse(url).getPath() : url;
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            Log.w(TAG, "load failed " + url + ": " + e);
            return null;
        }
    }
}
