/*
 * Runs network diagnostics through one shared instance that hands work to the info, ping, trace
 * route and monitoring singletons and reports back through one listener. networkCheck chains three
 * steps: the info callback starts pingTask, the ping callback starts traceTask, and each step
 * appends its text to resultString so the last callback gets the joined report. The ping, trace
 * and monitoring settings, and the static IPList, are read from fields when a run starts, so the
 * setters must be called first. setListener must also come first, because every callback calls the
 * listener without a null check.
 */
package com.un.sdk;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.un.sdk.Interface.IUNSDK;
import com.un.sdk.Interface.IUNSDKListener;
import com.un.sdk.info.UNNetworkInfo;
import com.un.sdk.monitoring.UNMonitoring;
import com.un.sdk.ping.UNPing;
import com.un.sdk.traceRoute.UNTraceRoute;

import java.util.ArrayList;
import java.util.HashMap;

public class UNSDK implements IUNSDK {
    /**
     * Static and shared by ping and trace route in both networkCheck and the standalone calls. It
     * stays null until setIPList is called and is passed on as it is.
     */
    public static ArrayList<String> IPList = null;
    private static String TAG = "UNSDK";
    /**
     * Created on the first getInstance call and reused after that, so UNSDK.getInstance() and this
     * are the same object.
     */
    private static UNSDK instance = null;
    private HashMap extraParams;
    private IUNSDKListener listener;
    private String monitoringTargetIp;
    private String monitoringUploadUrl;
    /**
     * maxDelay and maxLoss are copied from UNPing only at the end of the ping step in
     * networkCheck. The standalone ping() does not update them.
     */
    public double maxDelay;
    public double maxLoss;
    /**
     * Only networkCheck resets this. ping() and traceRoute() keep appending to whatever text is
     * already there.
     */
    private String resultString;
    public Activity mContext;
    /**
     * The defaults are 30 pings, interval 1 and timeout 1 until the matching setters change them.
     */
    private int pingTimes = 30;
    private int pingTimeInterval = 1;
    private int pingTimeout = 1;
    /**
     * Stays 0 until setMaxTraceCount is called, and monitoringSecInterval below likewise.
     */
    private int maxTraceCount;
    private int monitoringSecInterval;

    private UNSDK() {
    }

    public static UNSDK getInstance() {
        if (instance == null) {
            instance = new UNSDK();
        }
        return instance;
    }

    @Override
    public void setListener(IUNSDKListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean checkState(Activity activity) {
        boolean wifi;
        boolean mobileConnected;
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService("connectivity");
        // network type 1 is wifi, 0 is mobile; a type the device lacks yields null
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(1);
        wifi = wifiInfo != null && wifiInfo.isConnected();
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(0);
        mobileConnected = mobileInfo != null && mobileInfo.isConnected();
        // The device counts as online if either wifi or mobile is connected. No other network type
        // is checked.
        return wifi || mobileConnected;
    }

    @Override
    public void networkCheck() {
        System.out.println(" networkCheck ======= called ");
        // Cleared so that text from an earlier check is not added to the start of this one.
        this.resultString = "";
        System.out.println(" networkCheck ======= step 1 ");
        UNNetworkInfo.getInstance().getNetworkInfo(new UNNetworkInfo.NetworkInfoListener() {
            @Override
            public void onResult(int code, String jsonStr) {
                // code 4 ends the info step and moves on to ping; other codes are passed on as they are
                if (code == 4) {
                    UNSDK unsdk = UNSDK.this;
                    // For example, if the info text is "A", resultString becomes "A\n" before the
                    // ping step appends its own line.
                    unsdk.resultString = unsdk.resultString + jsonStr + "\n";
                    UNSDK.this.pingTask();
                    return;
                }
                // Any other code sends only this callback's text to the listener, without the
                // gathered report, and does not move on to the next step.
                UNSDK.getInstance().listener.onNetworkCheckResult(jsonStr);
            }
        });
    }

    private void pingTask() {
        System.out.println(" networkCheck ======= step 2 ");
        UNPing.getInstance().setListener(new UNPing.UNPingListener() {
            @Override
            public void onResult(int code, String log) {
                // code 6 ends the ping step and moves on to trace route
                if (code == 6) {
                    UNSDK unsdk = UNSDK.this;
                    unsdk.resultString = unsdk.resultString + log + "\n";
                    UNSDK.this.maxLoss = UNPing.getInstance().maxLoss;
                    UNSDK.this.maxDelay = UNPing.getInstance().maxAverageDelay;
                    UNSDK.this.traceTask();
                    return;
                }
                // The same rule applies here: a code other than 6 forwards just this log and does
                // not start trace route.
                UNSDK.getInstance().listener.onNetworkCheckResult(log);
            }
        });
        // getInstance() returns this object, so these are the same fields that ping() reads
        // through this.
        UNPing.getInstance().pingConfig(IPList, getInstance().pingTimes, getInstance().pingTimeInterval, getInstance().pingTimeout);
        UNPing.getInstance().run();
    }

    private void traceTask() {
        System.out.println(" networkCheck ======= step 3 ");
        UNTraceRoute.getInstance().setListener(new UNTraceRoute.UNTraceRouteListener() {
            @Override
            public void onResult(int code, String log) {
                // Each trace callback appends its log and sends the whole gathered string. If the
                // callback fires more than once, the listener gets the text again each time, and
                // it grows.
                UNSDK.this.resultString = UNSDK.this.resultString + log;
                UNSDK.getInstance().listener.onNetworkCheckResult(UNSDK.this.resultString);
            }
        });
        UNTraceRoute.getInstance().traceRouteConfig(IPList, getInstance().maxTraceCount);
        UNTraceRoute.getInstance().run();
    }

    /**
     * Stops only ping and trace route. Monitoring is stopped separately through
     * networkMonitoringStop.
     */
    public void cancel() {
        UNPing.getInstance().cancel();
        UNTraceRoute.getInstance().cancel();
    }

    @Override
    public void networkMonitoring() {
        // The interval, target and upload URL must be set before this call. extraParams reaches
        // UNMonitoring through its extinction field.
        UNMonitoring.getInstance().monitoringConfig(this.monitoringSecInterval, this.monitoringTargetIp, this.monitoringUploadUrl);
        UNMonitoring.getInstance().extinction = this.extraParams;
        UNMonitoring.getInstance().run();
    }

    public void networkMonitoringStop() {
        UNMonitoring.getInstance().closeHandler();
    }

    public void networkMonitoringStart() {
        UNMonitoring.getInstance().startHandler();
    }

    @Override
    public void networkInfo() {
        System.out.println(" networkInfo ======= called ");
        UNNetworkInfo.getInstance().getNetworkInfo(new UNNetworkInfo.NetworkInfoListener() {
            @Override
            public void onResult(int code, String jsonStr) {
                // Every result code is forwarded here, unlike the info step inside networkCheck.
                UNSDK.getInstance().listener.onNetworkInfoResult(jsonStr);
            }
        });
    }

    @Override
    public void ping() {
        System.out.println(" ping ======= called ");
        UNPing.getInstance().setListener(new UNPing.UNPingListener() {
            @Override
            public void onResult(int code, String log) {
                System.out.println(" ping ======= result " + log);
                UNSDK.getInstance().listener.onPingResult(log);
                // The listener gets only this log, and it is sent before the log is appended to
                // the shared text.
                UNSDK.this.resultString = UNSDK.this.resultString + log;
            }
        });
        UNPing.getInstance().pingConfig(IPList, this.pingTimes, this.pingTimeInterval, this.pingTimeout);
        UNPing.getInstance().run();
    }

    @Override
    public void traceRoute() {
        System.out.println(" traceRoute ======= called ");
        UNTraceRoute.getInstance().setListener(new UNTraceRoute.UNTraceRouteListener() {
            @Override
            public void onResult(int code, String log) {
                UNSDK.getInstance().listener.onTraceRouteResult(log);
                UNSDK.this.resultString = UNSDK.this.resultString + log;
            }
        });
        UNTraceRoute.getInstance().traceRouteConfig(IPList, this.maxTraceCount);
        UNTraceRoute.getInstance().run();
    }

    /**
     * Ints are passed by value to pingConfig when a run starts, so a change made here applies only
     * to later runs.
     */
    @Override
    public void setPingTimes(int pingTimes) {
        this.pingTimes = pingTimes;
    }

    @Override
    public void setPingTimeInterval(int pingTimeInterval) {
        this.pingTimeInterval = pingTimeInterval;
    }

    @Override
    public void setPingTimeout(int pingTimeout) {
        this.pingTimeout = pingTimeout;
    }

    @Override
    public void setMaxTraceCount(int maxTraceCount) {
        this.maxTraceCount = maxTraceCount;
    }

    @Override
    public void setIPList(ArrayList<String> list) {
        // Stores the caller's list reference. Changes the caller makes to that list later are seen
        // by the next ping or trace run.
        IPList = list;
    }

    @Override
    public void setMonitoringSecInterval(int monitoringSecInterval) {
        this.monitoringSecInterval = monitoringSecInterval;
    }

    @Override
    public void setMonitoringTargetIp(String monitoringTargetIp) {
        this.monitoringTargetIp = monitoringTargetIp;
    }

    @Override
    public void setMonitoringUploadUrl(String monitoringUploadUrl) {
        this.monitoringUploadUrl = monitoringUploadUrl;
    }

    @Override
    public void setMonitoringExtinction(HashMap extraParams) {
        this.extraParams = extraParams;
    }

    @Override
    public void setActivity(Activity activity) {
        // Stored in mContext, which no code here reads.
        this.mContext = activity;
    }
}
