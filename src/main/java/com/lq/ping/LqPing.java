/*
 * Runs ICMP, TCP and HTTP ping probes through the NetworkDiagnosis singleton, using the hosts and
 * ports in an LqPingConfig, and reports the results to an LqPingListener. ICMP and TCP results go
 * through parseData, which keeps the largest avg and loss seen, and setupResultObject wraps those
 * two values for the listener. HTTP results are passed on as parsed JSON without aggregation. Each
 * start method first calls resetProcessData. The counter and maxima are shared fields, so
 * callbacks from overlapping runs update the same values.
 */
package com.lq.ping;

import android.util.Log;

import com.aliyun.sls.android.network_diagnosis.INetworkDiagnosis;
import com.aliyun.sls.android.network_diagnosis.NetworkDiagnosis;
import com.lq.NetCheckUtil;
import com.lq.itfaces.LqPingListener;
import com.lq.model.LqPingConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class LqPing {

    private static final String TAG = LqPing.class.getSimpleName();

    private LqPingConfig mConfig;
    private LqPingListener mListener;
    /**
     * Counts ICMP callbacks in the current run; the listener fires when it equals the domain
     * count.
     */
    private int count;
    /**
     * Running maxima, stored as the text from the result rather than as reformatted floats.
     */
    private String avgString;
    private String lossString;

    private static final String AVG_KEY = "avg";
    private static final String LOSS_KEY = "loss";
    private static final int DEFAULT_TIMEOUT = 1000;


    public LqPing(LqPingConfig config, LqPingListener listener) {
        mConfig = config;
        mListener = listener;
    }

    /** 开始执行icmp检测
     *
     */
    public void startPing() {
        if (mConfig.domains.size() == 0) {
            Log.d(TAG, "startPing:  未获取到探测ip，请检查传入参数 domains");
            return;
        }
        // Clearing before probing matters because the callbacks only ever raise the maxima.
        resetProcessData();
        for (String domain : mConfig.domains) {
            ping(domain, mConfig.times);
        }
    }

    /** 开始tcp ping 检测
     *
     */
    public void startTcpPing() {
        if (mConfig.tcpDomain.length() == 0) {
            Log.d(TAG, "startTcpPing:  未获取到探测ip，请检查传入参数 tcpDomain");
            return;
        }
        resetProcessData();
        // A single probe is started here, so the listener is called on the first callback.
        tcpPing(mConfig.tcpDomain, mConfig.tcpPort);
    }

    /** 开始 http ping 检测
     *
     */
    public void startHttpPing() {
        if (mConfig.httpPingDomain.length() == 0) {
            Log.d(TAG, "startHttpPing:  未获取到探测ip，请检查传入参数 httpPingDomain");
            return;
        }
        resetProcessData();
        // The HTTP probe reuses tcpPort as its port.
        httpPing(mConfig.httpPingProtocol, mConfig.httpPingDomain, mConfig.tcpPort);
    }

    private void resetProcessData() {
        count = 0;
        avgString = "0";
        lossString = "0";
    }

    /**
     * The count parameter is the number of echo requests per host and shadows the counter field,
     * which this method does not change.
     */
    private void ping(String domain, int count) {
        NetworkDiagnosis.getInstance().ping(domain, count, DEFAULT_TIMEOUT, new INetworkDiagnosis.Callback() {
            @Override
            public void onComplete(INetworkDiagnosis.Type type, String result) {
                NetCheckUtil.iT(TAG, "ali ping  onComplete " + result);
                dealPingProcess(result);
            }
        });
    }

    private void tcpPing(String domain, int port) {
        NetworkDiagnosis.getInstance().tcpPing(domain, port, new INetworkDiagnosis.Callback() {
            @Override
            public void onComplete(INetworkDiagnosis.Type type, String result) {
                NetCheckUtil.iT(TAG, "ali tcpPing  onComplete " + result);
                dealTcpPingProcess(result);
            }
        });
    }

    private void httpPing(String protocol, String domain, int port) {
        String url = protocol + "://" + domain;
        if (port >= 0) {
            url += ":"+port;
        }
        NetworkDiagnosis.getInstance().http(url, new INetworkDiagnosis.Callback() {
            @Override
            public void onComplete(INetworkDiagnosis.Type type, String result) {
                NetCheckUtil.iT(TAG, "ali httpPing onComplete: " + result);
                dealHttpPingProcess(result);
            }
        });
    }

    private void dealPingProcess(String result) {
        count++;
        parseData(result);
        // Only the callback that brings the counter to the list size reports. With two domains,
        // the second callback triggers the report, carrying the maxima of both results.
        if (count == mConfig.domains.size()) {
            callbackPing();
        }
    }

    private void dealTcpPingProcess(String result) {
        parseData(result);
        callbackTcpPing();
    }

    private void dealHttpPingProcess(String result) {
        JSONObject resObj;
        try {
            resObj = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG, "dealHttpPingProcess: 解析源数据失败，非json object");
            // Output that is not JSON still reaches the listener, as an empty object.
            resObj = new JSONObject();
        }
        callbackHttpPing(resObj);
    }

    private void parseData(String result) {
        try {
            JSONObject resultObj = new JSONObject(result);
            // A value that is not a number makes Float.valueOf throw NumberFormatException,
            // which is caught below together with JSONException.
            float avgFloat = Float.valueOf(String.valueOf(resultObj.get(AVG_KEY)));
            float lossFloat = Float.valueOf(String.valueOf(resultObj.get(LOSS_KEY)));
            // Values are compared as numbers but stored as text. For example, an avg of 12.5 beats
            // the initial "0" and is stored as "12.5", and a later 8 leaves it unchanged. A result
            // that fails to parse leaves the earlier maxima as they were, so if no result parses,
            // both stay "0".
            if (Float.valueOf(avgString) < avgFloat) {
                avgString = String.valueOf(resultObj.get(AVG_KEY));
            }
            if (Float.valueOf(lossString) < lossFloat) {
                lossString = String.valueOf(resultObj.get(LOSS_KEY));
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            Log.d(TAG, "parseData: 解析返回数据发生异常，非正常成功数据返回");
        }
    }

    /**
     * If put fails, the object is still returned with whatever keys were added before the failure.
     */
    private JSONObject setupResultObject() {
        JSONObject resultObj = new JSONObject();
        try {
            resultObj.put(AVG_KEY, avgString);
            resultObj.put(LOSS_KEY, lossString);
            return resultObj;
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG, "parseData: 组装最终回调的数据发生异常");
            return resultObj;
        }
    }

    private void callbackPing() {
        if (mListener != null) {
            mListener.onPingResult(setupResultObject());
        }
    }

    private void callbackTcpPing() {
        if (mListener != null) {
            mListener.onTcpPingResult(setupResultObject());
        }
    }

    private void callbackHttpPing(JSONObject jsonObject) {
        if (mListener != null) {
            mListener.onHttpPingResult(jsonObject);
        }
    }

}
