/*
 * Starts AppsFlyer when the proxy application is created, but only if an AppsFlyerAppKey is
 * configured. Its conversion listener only logs each callback and keeps no data. In test mode it
 * turns on verbose AppsFlyer logging before init.
 */
package com.ck.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.ck.sdk.utils.LogUtil;

import java.util.Map;

public class AppflyerProxyApplication implements IApplicationListener {
    protected static final String TAG = AppflyerProxyApplication.class.getSimpleName();
    private static boolean init = false;

    /**
     * 初始化AppsFlyer
     */
    @Override
    public void onProxyCreate() {
        String AppsFlyerAppKey = CKSDK.getInstance().getSDKParams().getString("AppsFlyerAppKey");
        // An empty key returns before any AppsFlyer call, so tracking never starts.
        if(TextUtils.isEmpty(AppsFlyerAppKey)){
            LogUtil.iT(TAG,"AppsFlyerAppKey is null");
            return;
        }
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                LogUtil.iT(TAG,"onInstallConversionDataLoaded");
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                LogUtil.iT(TAG,"onInstallConversionFailure");
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                LogUtil.iT(TAG,"onAppOpenAttribution");

            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                LogUtil.iT(TAG,"onAttributionFailure");
            }
        };
        LogUtil.iT(TAG,"AppsFlyerLib.getInstance().init");
        // Logging must be set before init so that init's own output is included.
        if(SDKParams.isTest() == 1){
            LogUtil.iT(TAG,"开启af日志");
            AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
            AppsFlyerLib.getInstance().setDebugLog(true);
        }
        // init registers the key and listener before startTracking begins sending sessions.
        AppsFlyerLib.getInstance().init(AppsFlyerAppKey, conversionDataListener,CKSDK.getInstance().getApplication().getApplicationContext());
        AppsFlyerLib.getInstance().startTracking(CKSDK.getInstance().getApplication(),AppsFlyerAppKey);
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onProxyAttachBaseContext(Context base) {

    }

}
