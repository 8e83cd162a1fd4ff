/*
 * Receives one finished network-detection result as a JSON object.
 */
package com.lq.itfaces;

import org.json.JSONObject;

/**
 * 网络检测结果回调
 */
public interface LqNetDetectSdkListener {
    void onNetworkDetectResult(JSONObject result);
}
