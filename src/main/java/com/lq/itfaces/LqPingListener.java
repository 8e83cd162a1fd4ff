package com.lq.itfaces;

import org.json.JSONObject;

/**
 * ping / tcp ping / http ping 结果回调
 */
public interface LqPingListener {
    void onPingResult(JSONObject result);

    void onTcpPingResult(JSONObject result);

    void onHttpPingResult(JSONObject result);
}
