/*
 * Sends a POST with a plain-text UTF-8 body through one shared OkHttpClient and reports the
 * outcome to a Callback. postString() returns a builder, build() turns it into a RequestCall, and
 * execute() hands the request to the singleton, which enqueues it asynchronously. onBefore runs
 * first on the main thread. The reply is parsed on okhttp's thread by parseNetworkResponse. Then
 * onResponse or onError runs on the main thread, followed by onAfter.
 */
package com.ck.sdk.account.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.ck.sdk.account.http.okhttp.callback.Callback;
import com.ck.sdk.utils.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a string body with okhttp3 and hands the reply to a Callback on the main thread:
 * OkHttpUtils.postString().url(url).content(json).build().execute(callback).
 */
public class OkHttpUtils {

    private static final String TAG = "OkHttpUtils";
    private static final MediaType TEXT = MediaType.parse("text/plain;charset=utf-8");
    /**
     * Created lazily by getInstance. Every RequestCall goes through it, so all requests share one
     * client with its dispatcher and connection pool.
     */
    private static OkHttpUtils instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    /** Cancels the queued and running requests made with this tag. */
    public void cancelTag(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }

    public static class PostStringBuilder {
        private String url;
        private String content;

        public PostStringBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostStringBuilder content(String content) {
            this.content = content;
            return this;
        }

        public RequestCall build() {
            // Sent as text/plain in UTF-8 whatever the content is, for example a JSON string.
            return new RequestCall(new Request.Builder().url(url).post(RequestBody.create(TEXT, content)).build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        public void execute(Callback callback) {
            getInstance().execute(request, callback);
        }
    }

    @SuppressWarnings("unchecked")
    private void execute(final Request request, final Callback callback) {
        // Every request reports id 0 to its callback.
        final int id = 0;
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request, id);
            }
        });
        LogUtil.iT(TAG, "post " + request.url());
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, call, e, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A call cancelled after its reply arrived is reported as an error and is not
                    // parsed.
                    if (call.isCanceled()) {
                        fail(callback, call, new IOException("Canceled"), id);
                    } else if (!response.isSuccessful()) {
                        fail(callback, call, new IOException("request failed, response code " + response.code()), id);
                    } else {
                        final Object result = callback.parseNetworkResponse(response, id);
                        onMain(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResponse(result, id);
                                callback.onAfter(id);
                            }
                        });
                    }
                } catch (Exception e) {
                    fail(callback, call, e, id);
                } finally {
                    // The finally block frees the connection whether parsing succeeded, threw or
                    // was skipped. The parsed result is already held, so the posted onResponse
                    // does not need the body.
                    response.close();
                }
            }
        });
    }

    private void fail(final Callback callback, final Call call, final Exception e, final int id) {
        LogUtil.iT(TAG, "fail " + call.request().url() + " " + e);
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
                callback.onAfter(id);
            }
        });
    }

    private void onMain(Runnable runnable) {
        // Runs at once when already on the main thread, so onBefore finishes before execute
        // returns when called from the UI. Otherwise the runnable is queued on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
