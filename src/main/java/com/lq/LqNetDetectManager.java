/*
 * A singleton that runs network probes against a set of targets and gathers their answers into one
 * JSON object. init stores the default targets and sets up the config. Each detection builds a
 * Collector that counts the expected answers and starts the probes. When the count reaches zero,
 * the Collector stores the object as the last result and hands it to the listener. Probes answer
 * through callbacks, so the result arrives asynchronously, and a detection whose probes never
 * answer never calls the listener.
 */
package com.lq;

import android.content.Context;
import android.text.TextUtils;

import com.lq.config.LqConfigManager;
import com.lq.itfaces.LqMtrListener;
import com.lq.itfaces.LqNetDetectSdkListener;
import com.lq.itfaces.LqPingListener;
import com.lq.model.LqConfig;
import com.lq.model.LqPingConfig;
import com.lq.model.LqUserInfo;
import com.lq.mtr.LqMtr;
import com.lq.ping.LqPing;

import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs the network diagnosis with the Aliyun probes (LqPing: icmp, tcp, http; LqMtr) and reports
 * their results in one JSON object once every probe that has a target has answered.
 */
public class LqNetDetectManager {
    private static final String TAG = LqNetDetectManager.class.getSimpleName();

    private static LqNetDetectManager instance;
    private LqPingConfig mPingConfig;
    private JSONObject mLastResult;

    private LqNetDetectManager() {
    }

    public static synchronized LqNetDetectManager getInstance() {
        if (instance == null) {
            instance = new LqNetDetectManager();
        }
        return instance;
    }

    /**
     * Sets up the diagnosis SDK with the credentials and the user, and keeps the default targets.
     */
    public void init(Context context, LqConfig config, LqUserInfo userInfo, LqPingConfig pingConfig) {
        // Used by startNetworkDetect and as the source of times in startCustomDetect; it is null
        // until init runs.
        mPingConfig = pingConfig;
        LqConfigManager.initConfig(context, config, userInfo);
    }

    /** 默认检测：探测初始化时下发的目标 */
    public void startNetworkDetect(LqNetDetectSdkListener listener) {
        detect(mPingConfig == null ? new LqPingConfig() : mPingConfig, listener);
    }

    /** 自定义检测：icmp 和 mtr 探测地址的主机，tcp 探测其端口，http 用其协议和端口 */
    public void startCustomDetect(URL url, LqNetDetectSdkListener listener) {
        LqPingConfig config = new LqPingConfig();
        config.domains.add(url.getHost());
        // times is copied from the init config, or 0 before init.
        config.times = mPingConfig == null ? 0 : mPingConfig.times;
        config.tcpDomain = url.getHost();
        config.tcpPort = url.getPort() < 0 ? url.getDefaultPort() : url.getPort();
        config.httpPingDomain = url.getHost();
        config.httpPingProtocol = url.getProtocol();
        detect(config, listener);
    }

    /** The last detection's results, null before the first one ends. */
    public JSONObject getLastResult() {
        return mLastResult;
    }

    private void detect(LqPingConfig config, LqNetDetectSdkListener listener) {
        // A probe type runs only when it has a target.
        boolean icmp = config.domains != null && !config.domains.isEmpty();
        boolean tcp = !TextUtils.isEmpty(config.tcpDomain);
        boolean http = !TextUtils.isEmpty(config.httpPingDomain);
        // icmp counts twice because it starts both an icmp ping and an mtr trace, and each answers
        // once. For example, one domain plus a tcp host and no http host gives 2 + 1 + 0 = 3
        // answers to wait for.
        final Collector collector = new Collector((icmp ? 2 : 0) + (tcp ? 1 : 0) + (http ? 1 : 0), listener);
        NetCheckUtil.iT(TAG, "detect icmp:" + icmp + " tcp:" + tcp + " http:" + http);
        // With no targets nothing would ever call put(), so the empty result is delivered
        // immediately.
        if (collector.pending == 0) {
            collector.finish();
            return;
        }
        // One LqPing per probe, since each keeps its own counters.
        LqPingListener pingListener = new LqPingListener() {
            @Override
            public void onPingResult(JSONObject result) {
                collector.put("ping", result);
            }

            @Override
            public void onTcpPingResult(JSONObject result) {
                collector.put("tcpPing", result);
            }

            @Override
            public void onHttpPingResult(JSONObject result) {
                collector.put("httpPing", result);
            }
        };
        if (icmp) {
            new LqPing(config, pingListener).startPing();
            // The mtr probe gets its own copy of the domain list.
            new LqMtr(new ArrayList<>(config.domains), new LqMtrListener() {
                @Override
                public void onMtrResult(JSONObject result) {
                    collector.put("mtr", result);
                }
            }).startMtr();
        }
        if (tcp) {
            new LqPing(config, pingListener).startTcpPing();
        }
        if (http) {
            new LqPing(config, pingListener).startHttpPing();
        }
    }

    /**
     * Collects probe answers under their keys and calls finish() when the last expected answer
     * arrives.
     */
    private class Collector {
        private final JSONObject result = new JSONObject();
        private final LqNetDetectSdkListener listener;
        private int pending;

        Collector(int pending, LqNetDetectSdkListener listener) {
            this.pending = pending;
            this.listener = listener;
        }

        /**
         * Synchronized because probes may answer from different threads. The decrement and the
         * zero check must happen together so that only one answer sees the count reach zero.
         */
        synchronized void put(String key, JSONObject value) {
            try {
                result.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (--pending == 0) {
                finish();
            }
        }

        void finish() {
            NetCheckUtil.iT(TAG, "detect result:" + result);
            // Replaces the previous detection's result, which CheckResultPage reads when copying.
            mLastResult = result;
            if (listener != null) {
                listener.onNetworkDetectResult(result);
            }
        }
    }
}
