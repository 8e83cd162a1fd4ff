package com.aq.sdk.callback;

/**
 * Result of AbMixSdk.init, given once the init chain ends.
 */
public interface ISdkBaseCallBack {
    void onInitSuccess();

    void onInitFail(String msg);
}
