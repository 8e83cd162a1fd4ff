/*
 * Queries a JSON geolocation endpoint at ipApiUrl with an HTTP GET, in two ways. getNetworkInfo
 * runs the request on a new thread and reports through NetworkInfoListener: code 4 with the reply
 * JSON, its country fields renamed, or code 5 with a fixed error text. getIsp starts the same
 * request on a worker thread but blocks its caller on a CountDownLatch. It returns the reply's isp
 * value with spaces turned to hyphens, or "error". Both methods use the static URL and the lazily
 * created singleton.
 */
package com.un.sdk.info;

import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class UNNetworkInfo {
    private static final String TAG = "UNMonitoring";
    /** The ip-api address; the property "un.ipapi.url" (or tests) points it elsewhere. */
    public static String ipApiUrl = System.getProperty("un.ipapi.url", "http://ip-api.com/json/?lang=zh-CN");
    private static UNNetworkInfo instance;

    private UNNetworkInfo() {
        //防止实例化
    }

    public static UNNetworkInfo getInstance() {
        if (instance == null) {
            instance = new UNNetworkInfo();
        }
        return instance;
    }

    /**
     * A null listener returns at once without any request, since there is nowhere to deliver a
     * result. The method returns before the request finishes, and the listener is called from the
     * worker thread, not the caller's.
     */
    public void getNetworkInfo(final NetworkInfoListener listener) {
        if (listener == null) return ;

        new Thread(new Runnable(){
            @Override
            public void run() {
                String result = "";
                HttpURLConnection url = null;
                try {
                    URL route = new URL(ipApiUrl);
                    // Wrapping the connection with Firebase Performance lets its request timing be
                    // recorded.
                    url = (HttpURLConnection) FirebasePerfUrlConnection.instrument(route.openConnection());
                    url.setConnectTimeout(5000);  //设置连接超时时间
                    url.setRequestMethod("GET");  //设置请求方式为GET
                    url.connect();
                    // Any status other than 200, including a redirect, takes the error branch with
                    // code 5.
                    if(200 == url.getResponseCode()) {//判断http的连接状态，正常为200
                        //得到服务器返回的响应内容
                        BufferedReader responseBuffer =
                                new BufferedReader(new InputStreamReader(url.getInputStream()),8192);
                        String strRead = null;
                        while ((strRead = responseBuffer.readLine()) != null) {
                            // Lines are joined without separators; JSON parsing is unaffected
                            // because line breaks between tokens are only whitespace.
                            result += strRead;
                        }
                        responseBuffer.close();
                        JSONObject resultObj = dealDangerWord(result);
                        Log.d(TAG, " =====+++++ GET Suc  " + url.getResponseCode() + "  " + resultObj.toString());
                        // Code 4 marks success and 5 marks failure for listeners.
                        listener.onResult(4, resultObj.toString());
                    } else{
                        Log.d(TAG, " =====+++++ GET Fail  " + url.getResponseCode());
                        listener.onResult(5, "get network info error !!!");
                    }
                }catch(Exception e){
                    Log.d(TAG,"GET请求出现异常:" + e);
                    e.printStackTrace();
                    listener.onResult(5, "get network info error !!!");
                }
                finally {
                    if (url != null) {
                        url.disconnect();  //关闭连接
                    }
                }
            }
        }).start();
    }

    /**
     * Renames country to region and countryCode to regionCode on the parsed reply. For example,
     * {"country":"X","countryCode":"XX","isp":"Y"} becomes an object holding isp "Y", region "X"
     * and regionCode "XX". If the text is not valid JSON, the exception is printed and an empty
     * object is returned, so the listener still gets code 4 with "{}".
     */
    private JSONObject dealDangerWord(String result) {
        JSONObject root = new JSONObject();
        try {
            JSONObject json = new JSONObject(result);
            root = json;
            String country = json.optString("country");
            String countryCode = json.optString("countryCode");
            // optString returns "" rather than null for a missing key, so both renames always run,
            // and a reply without country gets region set to "".
            if (country != null) {
                root.put("region", country);
                root.remove("country");
            }
            if (countryCode != null) {
                root.put("regionCode",countryCode);
                root.remove("countryCode");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    public interface NetworkInfoListener {
        void onResult(int errCode, String msg);
    }

    /**
     * Blocks the calling thread until the worker has set a result, which happens only after the
     * request succeeds or fails. It returns "error" on a non-200 status or on a network or JSON
     * failure. If the wait is interrupted, it returns whatever has been set so far, which is "" if
     * the worker has not finished.
     */
    public String getIsp() {
        final CountDownLatch latch = new CountDownLatch(1);
        // Each call keeps its own result so a value from another call is not returned.
        final String[] ispResult = {""};
        new Thread(new Runnable(){
            @Override
            public void run() {
                String result = "";
                HttpURLConnection url = null;

                try {
                    URL route = new URL(ipApiUrl);
                    url = (HttpURLConnection) FirebasePerfUrlConnection.instrument(route.openConnection());
                    url.setConnectTimeout(5000);  //设置连接超时时间
                    url.setRequestMethod("GET");  //设置请求方式为GET
                    url.connect();
                    if(200 == url.getResponseCode()) {//判断http的连接状态，正常为200
                        //得到服务器返回的响应内容
                        BufferedReader responseBuffer =
                                new BufferedReader(new InputStreamReader(url.getInputStream()),8192);
                        String strRead = null;
                        while ((strRead = responseBuffer.readLine()) != null) {
                            result += strRead;
                        }
                        responseBuffer.close();
                        JSONObject resultObj = new JSONObject(result);
                        ispResult[0] = formatIsp(resultObj.optString("isp"));
                    } else{
                        ispResult[0] = "error";
                    }
                }catch(Exception e){
                    Log.d(TAG,"GET请求出现异常:" + e);
                    e.printStackTrace();
                    ispResult[0] = "error";
                }finally {
                    // Counting down before disconnect lets the caller resume as soon as the result
                    // has been assigned.
                    latch.countDown();
                    if (url != null) {
                        url.disconnect();  //关闭连接
                    }
                }
            }
        }).start();
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return ispResult[0];
    }

    /**
     * Replaces every space with a hyphen, e.g. "Example Net Co" becomes "Example-Net-Co".
     * replaceAll takes a regex, but a single space matches itself literally. The contains check
     * only skips the replace when there is nothing to change.
     */
    private String formatIsp(String isp) {
        if (isp.contains(" ")) {
            isp = isp.replaceAll(" ", "-");
        }
        return isp;
    }
}
