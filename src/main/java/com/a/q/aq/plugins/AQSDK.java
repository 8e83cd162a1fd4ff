package com.a.q.aq.plugins;

import com.aq.sdk.AbMixSdk;

/**
 * The SDK as a whole: release() frees what it holds.
 */
public class AQSDK {
    private static AQSDK instance;

    private AQSDK() {
    }

    public static AQSDK getInstance() {
        if (instance == null) {
            instance = new AQSDK();
        }
        return instance;
    }

    public void release() {
        AbMixSdk.getInstance().release();
    }
}
