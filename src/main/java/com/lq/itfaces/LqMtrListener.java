/*
 * Receives one MTR route-trace result as a JSON object.
 */
package com.lq.itfaces;

import org.json.JSONObject;

/**
 * mtr 结果回调
 */
public interface LqMtrListener {
    void onMtrResult(JSONObject result);
}
