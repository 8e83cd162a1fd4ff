/*
 * Sends one blocking HTTP POST with a JSON body and the RequestHeader's extra headers, then parses
 * the whole reply as a JSONObject. Each call opens and closes its own connection, and nothing is
 * shared between calls. Because it blocks, it belongs on a worker thread, such as inside
 * BaseThread.async; Android refuses network I/O on its main thread.
 */
package com.aq.sdk.base.thread.utils;

import com.aq.sdk.base.model.RequestHeader;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.file.CloseUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POSTs a JSON body and returns the JSON reply.
 */
public class HttpPostUtil {

    private static final String TAG = "HttpPostUtil";
    /**
     * Ten seconds, used both for connecting and for each read; a stall past it throws
     * SocketTimeoutException, an IOException.
     */
    private static final int TIME_OUT = 10000;

    /**
     * Blocks until the reply is read. A failed connection, a status other than 200 or a reply that
     * is not JSON throws (unchecked), so the caller's async callback gets onFailed.
     */
    public static JSONObject postBackJson(String url, String data, RequestHeader header) {
        LogUtil.iT(TAG, "post " + url + " data:" + data);
        HttpURLConnection connection = null;
        OutputStream out = null;
        InputStream in = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setConnectTimeout(TIME_OUT);
            connection.setReadTimeout(TIME_OUT);
            connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            connection.setRequestProperty("Accept", "application/json");
            // Header entries are set after the defaults, so one with the same name replaces
            // Content-Type or Accept.
            if (header != null) {
                for (Map.Entry<String, String> entry : header.getHeaders().entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            out = connection.getOutputStream();
            // A null body sends zero bytes and is still a POST.
            out.write(data == null ? new byte[0] : data.getBytes(StandardCharsets.UTF_8));
            out.flush();
            // getResponseCode sends the request and waits for the status line.
            int status = connection.getResponseCode();
            // Only exactly 200 passes; 201 or 204, for example, also throw here.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("http status " + status + " from " + url);
            }
            in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            String reply = new String(body.toByteArray(), StandardCharsets.UTF_8);
            LogUtil.iT(TAG, "reply " + url + " :" + reply);
            // An empty reply or a non-object reply such as "[]" throws JSONException, which is
            // rethrown below.
            return new JSONObject(reply);
        } catch (IOException | JSONException e) {
            LogUtil.e(TAG, "post " + url + " failed:" + e);
            // Wrapped unchecked so the method declares no exceptions; the cause keeps the original
            // one.
            throw new RuntimeException(e);
        } finally {
            // Runs on success and on failure alike; the streams close before disconnect releases
            // the connection.
            CloseUtils.close(out);
            CloseUtils.close(in);
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
