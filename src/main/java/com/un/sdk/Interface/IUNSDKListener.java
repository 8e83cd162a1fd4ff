package com.un.sdk.Interface;

/**
 * Results of UNSDK's checks, each as text.
 */
public interface IUNSDKListener {
    void onNetworkCheckResult(String result);

    void onNetworkInfoResult(String result);

    void onPingResult(String result);

    void onTraceRouteResult(String result);
}
