/*
 * Sends JSON bodies by HTTP POST over HttpURLConnection and parses the reply into a JSONObject.
 * The three public entry points build the body from a string map, a raw string, or
 * RequestBean.toJson(). Each one checks the URL with isUrlCorrect, configures and connects through
 * the one-argument setHttpURLConnection, writes the body, and reads the body only on HTTP 200. A
 * non-200 status or an unparsable body becomes a JSONObject with resultCode -1 and an errMsg. A
 * rejected URL or an IOException returns null, so callers have to handle both null and that error
 * object.
 */
package com.ck.sdk.utils.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.CloseUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpPostUtil {

    public static final String Content_Type_XML = "application/xml; charset=UTF-8";

    public static final String CmwapNet_IP = "10.0.0.172";//彩信网专用地址
    public static final int CmwapNet_Port = 80;

    /**
     * Both values are milliseconds, so a stalled connect or read fails after 8 seconds.
     */
    private static final int READ_TIME_OUT = 8000;
    private static final int CONNECTION_TIME_OUT = 8000;

    private static final String TAG = HttpPostUtil.class.getSimpleName();

    /**
     * * 判断Mobile类型网络是否接入的是彩信网 * *
     *
     * @return boolean
     */
    private static boolean isCmwapNet(final Context context)
    {
        boolean isCmwap = false;
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo param = connectivity.getActiveNetworkInfo();

        String extraInfo = "";
        if (param != null && param.getExtraInfo() != null) {
            extraInfo = param.getExtraInfo().toLowerCase(); /* 获取apn名称 */
        } else {
            extraInfo = "";
        }
        if (extraInfo.equalsIgnoreCase("cmwap")) {
            isCmwap = true;
        }

        return isCmwap;
    }

    /**
     * HttpURLConnection配置
     *
     * @param uRLConnection
     */
    private static void setHttpURLConnection(HttpURLConnection uRLConnection) {
        try {
            uRLConnection.setDoInput(true);
            uRLConnection.setDoOutput(true);
            uRLConnection.setRequestMethod("POST");
            uRLConnection.setConnectTimeout(CONNECTION_TIME_OUT);
            uRLConnection.setReadTimeout(READ_TIME_OUT);
            uRLConnection.setUseCaches(false);
            uRLConnection.setInstanceFollowRedirects(false);
            // 设置请求报头
            uRLConnection.setRequestProperty("Accept", "application/json;charset=UTF-8");
            uRLConnection.setRequestProperty("Pragma", "no-cache");
            uRLConnection.setRequestProperty("Cache-Control", "no-cache");
            uRLConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");

            // Connecting must come last, because HttpURLConnection refuses request property
            // changes once it is connected.
            uRLConnection.connect();

        } catch (ProtocolException e2) {
            e2.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * HttpURLConnection配置
     *
     * @param uRLConnection
     */
    private static void setHttpURLConnection(HttpURLConnection uRLConnection, String type) {
        try {
            uRLConnection.setDoInput(true);
            uRLConnection.setDoOutput(true);
            uRLConnection.setRequestMethod("POST");
            uRLConnection.setConnectTimeout(CONNECTION_TIME_OUT);
            uRLConnection.setUseCaches(false);
            uRLConnection.setInstanceFollowRedirects(false);
            // 设置请求报头
            uRLConnection.setRequestProperty("Accept", "*/*");
            uRLConnection.setRequestProperty("Pragma", "no-cache");
            uRLConnection.setRequestProperty("Cache-Control", "no-cache");
            uRLConnection.addRequestProperty("Content-Type", type);

            uRLConnection.connect();

        } catch (ProtocolException e2) {
            e2.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Each map entry becomes a string member of a flat JSON object. The Set-Cookie header is read
     * only to log whether it is present.
     */
    @SuppressWarnings({"deprecation", "resource"})
    public static JSONObject doHttpPostReturnJsonObject(final Context context, final String urlString,
                                                        HashMap<String, String> requestParam)
    {
        if (!isUrlCorrect(urlString)) return null;

        OutputStreamWriter outputStreamWriter = null;
        InputStreamReader inStreamReader = null;
        BufferedReader buffReader = null;
        JSONObject responseJSON;
        try {
            StringBuilder builder = new StringBuilder();

            URL url = new URL(urlString);
            HttpURLConnection uRLConnection = (HttpURLConnection) url.openConnection();

            setHttpURLConnection(uRLConnection);
            outputStreamWriter = new OutputStreamWriter(uRLConnection.getOutputStream());

            JSONObject reqData = new JSONObject();
            // A null map throws NullPointerException, which none of the catch blocks handle, so it
            // reaches the caller.
            for (String key : requestParam.keySet()) {
                reqData.put(key, requestParam.get(key));
            }

            LogUtil.iT(urlString + ":请求data:", reqData.toString());

            outputStreamWriter.write(reqData.toString());
            // The writer is flushed but not closed here; the finally block closes it.
            outputStreamWriter.flush();

            // Asking for the response code sends the request and reads the status line. Later
            // calls return the same cached code.
            LogUtil.iT("uRLConnection.getResponseCode()", uRLConnection.getResponseCode());
            //获取token
            String cookieVal = uRLConnection.getHeaderField("Set-Cookie");
            LogUtil.iT(TAG, "token received:" + (cookieVal != null));
            if (HttpURLConnection.HTTP_OK == uRLConnection.getResponseCode()) {
                inStreamReader = new InputStreamReader(uRLConnection.getInputStream());
                buffReader = new BufferedReader(inStreamReader, 2048); //使用专用的字符缓冲流提高读取效率

                // Lines are concatenated without separators, which is harmless for JSON because
                // raw newlines can only occur as whitespace between tokens.
                String line = buffReader.readLine();    // 使用缓冲流一行一行读
                while (line != null) {

                    builder.append(line);
                    line = buffReader.readLine();
                }
                // An empty body or a top-level array throws JSONException here and is turned into
                // the resultCode -1 object below.
                responseJSON = new JSONObject(builder.toString());
                LogUtil.iT(urlString + "  responseJSON ; ", responseJSON.toString());

            } else {
                //服务器数据有异常。
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("resultCode", -1);
                jsonObject.put("errMsg", "net err ;http ResponseCode:" + uRLConnection.getResponseCode());
                return jsonObject;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("resultCode", -1);
                jsonObject.put("errMsg", "json数据解析异常");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            return jsonObject;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;

        } catch (IOException e) {
            e.printStackTrace();
            return null;

        } finally {
            // The finally block runs on every return path, including the early error-object
            // returns, so the streams are closed on each of them.
            CloseUtils.close(inStreamReader);
            CloseUtils.close(buffReader);
            CloseUtils.close(outputStreamWriter);
        }
        // Reached only after a 200 response parsed successfully.
        return responseJSON;
    }


    /**
     *
     * @param server_url
     * @param data
     * @param context
     * @return
     */
    @SuppressWarnings("resource")
    public static JSONObject doHttpPostReturnJsonObjects(final Context context, final String server_url, final String data)
    {
        if ( !isUrlCorrect(server_url) ) return null ;


        JSONObject responseJSON;
        OutputStreamWriter outputStreamWriter = null;
        InputStreamReader inStreamReader = null;
        BufferedReader buffReader = null;


        try {
            URL url = new URL(server_url);
            HttpURLConnection uRLConnection = (HttpURLConnection) url.openConnection();

            setHttpURLConnection(uRLConnection);

            //写出参数
            outputStreamWriter = new OutputStreamWriter(uRLConnection.getOutputStream());
            outputStreamWriter.write(data);
            outputStreamWriter.flush();
            // Closing the writer completes the request body before the response code is requested.
            // The finally block closes it a second time.
            outputStreamWriter.close();

            LogUtil.iT(server_url+":", data);
            LogUtil.iT("uRLConnection.getResponseCode()", uRLConnection.getResponseCode());
            if (HttpURLConnection.HTTP_OK == uRLConnection.getResponseCode()) {
                //请求成功，获取返回数据
                inStreamReader = new InputStreamReader(uRLConnection.getInputStream());
            }else{
                //服务器数据有异常。
                JSONObject errorReply = new JSONObject();
                errorReply.put("resultCode",-1) ;
                errorReply.put("errMsg","服务器异常") ;
                // The error object carries a fixed message and no status code, unlike the other
                // two entry points.
                return errorReply;
            }

            StringBuilder response = new StringBuilder();
            buffReader = new BufferedReader(inStreamReader, 2048);          // 专用的字符缓冲流提高读取效率

            String line = buffReader.readLine();	         // 使用缓冲流一行一行读
            while(line!=null){

                response.append(line);
                line = buffReader.readLine();
            }
            responseJSON = new JSONObject(response.toString());
            LogUtil.iT(server_url+": responseJSON", responseJSON.toString());

            // The connection is disconnected only on this success path; error returns leave it to
            // the finally block's stream closing.
            uRLConnection.disconnect();

        } catch (JSONException e1) {
            e1.printStackTrace();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("resultCode", -1);
                jsonObject.put("errMsg", "数据解析异常");
                // The error object is returned from inside the try. The outer return is reached
                // only if building it failed, and it then returns null.
                return jsonObject;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;

        } catch (IOException e) {
            e.printStackTrace();
            return null;

        } finally {
            CloseUtils.close(inStreamReader);
            CloseUtils.close(buffReader);
            CloseUtils.close(outputStreamWriter);
        }

        return responseJSON;
    }

    @SuppressWarnings("resource")
    public static JSONObject doHttpPostReturnJsonObject(final Context context, final RequestBean data) {
        if (!isUrlCorrect(data.getApiUrl())) return null;

        OutputStreamWriter outputStreamWriter = null;
        InputStreamReader inStreamReader = null;
        BufferedReader buffReader = null;
        JSONObject responseJSON;
        try {
            StringBuilder builder = new StringBuilder();

            URL url = new URL(data.getApiUrl());
            HttpURLConnection uRLConnection = (HttpURLConnection) url.openConnection();
            String params = data.toJson();

            setHttpURLConnection(uRLConnection);
            outputStreamWriter = new OutputStreamWriter(uRLConnection.getOutputStream());
            LogUtil.iT(data.getApiUrl() + " 请求data:", params);

            outputStreamWriter.write(params);
            outputStreamWriter.flush();
            // Same ordering as the string variant: closing the body first, then reading the
            // status.
            outputStreamWriter.close();
            LogUtil.iT("uRLConnection.getResponseCode()", uRLConnection.getResponseCode());
            if (HttpURLConnection.HTTP_OK == uRLConnection.getResponseCode()) {
                inStreamReader = new InputStreamReader(uRLConnection.getInputStream());
                buffReader = new BufferedReader(inStreamReader, 2048); //使用专用的字符缓冲流提高读取效率

                String line = buffReader.readLine();    // 使用缓冲流一行一行读
                while (line != null) {

                    builder.append(line);
                    line = buffReader.readLine();
                }
                responseJSON = new JSONObject(builder.toString());
                LogUtil.iT(data.getApiUrl() + " : responseJSON", responseJSON.toString());
            } else {
                //服务器数据有异常。
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("resultCode", -1);
                jsonObject.put("errMsg", "net err ;http ResponseCode:" + uRLConnection.getResponseCode());
                return jsonObject;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("resultCode", -1);
                jsonObject.put("errMsg", "json data pase err");
                return jsonObject;
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            return jsonObject;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;

        } catch (IOException e) {
            e.printStackTrace();
            return null;

        } finally {
            CloseUtils.close(inStreamReader);
            CloseUtils.close(buffReader);
            CloseUtils.close(outputStreamWriter);
        }
        return responseJSON;
    }

    //校验URL
    private static boolean isUrlCorrect(String url) {
        return url != null && url.startsWith("http");
    }
}
