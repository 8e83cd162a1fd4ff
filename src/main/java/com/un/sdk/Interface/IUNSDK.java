/*
 * Declares a network diagnostics service. setListener names the receiver of results, the setters
 * configure ping, trace route, target IPs and monitoring, and the action methods, all without
 * arguments or return values, start the checks.
 */
package com.un.sdk.Interface;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Network check, info, ping, trace route and monitoring, with their settings.
 */
public interface IUNSDK {
    void setListener(IUNSDKListener listener);

    boolean checkState(Activity activity);

    void networkCheck();

    void networkMonitoring();

    void networkInfo();

    void ping();

    void traceRoute();

    void setPingTimes(int pingTimes);

    void setPingTimeInterval(int pingTimeInterval);

    void setPingTimeout(int pingTimeout);

    void setMaxTraceCount(int maxTraceCount);

    void setIPList(ArrayList<String> list);

    void setMonitoringSecInterval(int monitoringSecInterval);

    void setMonitoringTargetIp(String monitoringTargetIp);

    void setMonitoringUploadUrl(String monitoringUploadUrl);

    void setMonitoringExtinction(HashMap extinction);

    void setActivity(Activity activity);
}
