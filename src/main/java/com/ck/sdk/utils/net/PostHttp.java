/*
 * Sends one blocking JSON POST with HttpURLConnection and reads the reply body as UTF-8 text.
 * Every failure is logged and turned into null, so callers only need a null check. Failures
 * include a bad URL, a timeout, an I/O error and any status other than 200. Must run off the main
 * thread, since the call blocks on the network.
 */
package com.ck.sdk.utils.net;

import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.CloseUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * POSTs JSON and returns the reply body as text.
 */
public class PostHttp {

    private static final String TAG = "PostHttp";

    /** The body of an HTTP 200 reply, else null. */
    public static String sendPost(String url, JSONObject params) {
        HttpURLConnection connection = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Connecting and reading each wait at most 8 seconds; a timeout raises an IOException,
            // which ends in null.
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            // The body is the JSON text of params encoded as UTF-8, matching the declared charset.
            out.write(params.toString().getBytes("UTF-8"));
            out.close();
            // Any other status, even 201 or 204, is treated as a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtil.iT(TAG, url + " http " + connection.getResponseCode());
                return null;
            }
            in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            return body.toString("UTF-8");
        } catch (IOException e) {
            LogUtil.iT(TAG, url + " " + e);
            return null;
        } finally {
            // Runs on every outcome, so the stream is closed and the connection released even
            // after an error.
            CloseUtils.close(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
