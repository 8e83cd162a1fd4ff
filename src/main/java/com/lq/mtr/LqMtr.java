/*
 * Runs an mtr probe through the NetworkDiagnosis singleton for every domain in the list and
 * reports to the listener once enough completion callbacks have come back. startMtr resets the
 * shared counter and starts one probe per domain. Each callback goes through parseMtrData, which
 * increments the counter and fires the listener only when the counter reaches twice the domain
 * count. The probe output is only logged; the listener receives a fixed object naming the method
 * and a success status.
 */
package com.lq.mtr;

import android.util.Log;

import com.aliyun.sls.android.network_diagnosis.INetworkDiagnosis;
import com.aliyun.sls.android.network_diagnosis.NetworkDiagnosis;
import com.lq.NetCheckUtil;
import com.lq.itfaces.LqMtrListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LqMtr {
    private static final String TAG = LqMtr.class.getSimpleName();

    private LqMtrListener mListener;
    private ArrayList<String> mDomains;
    /**
     * Number of completion callbacks seen since the last startMtr.
     */
    private int count;

    public LqMtr(ArrayList<String> domains, LqMtrListener listener) {
        mDomains = domains;
        mListener = listener;
    }

    /** 开始执行mtr探测
     *
     */
    public void startMtr() {
        // An empty list returns before resetting or probing, so the listener is not called.
        if (mDomains.size() == 0) {
            Log.d(TAG, "startMtr:  未获取到探测ip，请检查传入参数 domains");
            return;
        }
        resetProcessData();
        for (String domain : mDomains) {
            mtr(domain);
        }
    }

    private void resetProcessData() {
        count = 0;
    }

    private void mtr(String domain) {
        NetCheckUtil.iT(TAG, "start mtr ");
        NetworkDiagnosis.getInstance().mtr(domain, new INetworkDiagnosis.Callback() {
            @Override
            public void onComplete(INetworkDiagnosis.Type type, String result) {
                NetCheckUtil.iT(TAG, "ali mtr onComplete: " + result);
                parseMtrData(result);
            }
        });
    }

    private void parseMtrData(String result) {
        count++;
        // For example, three domains fire the listener on the sixth callback; later callbacks pass
        // that exact value and do not report again.
        int total = mDomains.size() * 2;
        NetCheckUtil.iT(TAG, "total"+total);
        if (count == total) {
            try {
                JSONObject resultObj = new JSONObject();
                resultObj.put("method", "mtr");
                resultObj.put("status", "success");
                callbackMtr(resultObj);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.d(TAG, "parseMtrData: 组装回调数据时发生异常");
                callbackMtr(new JSONObject());
            }
        }
    }

    private void callbackMtr(JSONObject jsonObject) {
        if (mListener != null) {
            mListener.onMtrResult(jsonObject);
        }
    }
}
