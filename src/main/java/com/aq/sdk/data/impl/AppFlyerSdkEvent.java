/*
 * Forwards the SDK's install, account, payment and game events to AppsFlyer as named ck_ events
 * carrying device, user and role fields. onApplicationCreate must run first: it reads the
 * AppsFlyer key from the SDK config, initializes and starts the AppsFlyer library, and hands the
 * AppsFlyer UID to BaseLibManager, where the Crashlytics helper reads it. Every other method
 * checks appKeyEmpty before logging, so if the key is missing or onApplicationCreate never ran
 * they only write to the local log. A failed start is reported back through the SDK's own
 * AnalyticsDataApi.
 */
package com.aq.sdk.data.impl;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.aq.sdk.base.BaseLibManager;
import com.aq.sdk.base.analytics.AnalyticsDataApi;
import com.aq.sdk.base.analytics.model.EventOtherInfo;
import com.aq.sdk.base.model.SdkConfig;
import com.aq.sdk.base.utils.CommonUtils;
import com.aq.sdk.base.utils.DeviceInfoUtil;
import com.aq.sdk.base.utils.DeviceUtil;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.data.adapter.BaseEventAdapter;
import com.aq.sdk.data.bean.EventData;
import com.aq.sdk.data.bean.PayEventData;
import com.aq.sdk.data.listener.IApplicationOnCreateCallBack;
import com.aq.sdk.internal.AbSdkImpl;
import com.aq.sdk.model.UserRoleInfo;
import com.aq.sdk.plug.AppUser;

import java.util.HashMap;
import java.util.Map;

public class AppFlyerSdkEvent extends BaseEventAdapter {
    private static final String TAG = "AppFlyerSdkEvent";
    private Activity mContext;
    private String appsFlyerAppKey;
    /**
     * Event type submitted to AnalyticsDataApi when the AppsFlyer start callback reports an error.
     */
    private final int TYPE_AF_START_FAIL = 573;

    /**
     * Keeps the activity for later events and logs ck_install; that event is logged against the
     * application field set in onApplicationCreate, not against the activity.
     */
    @Override
    public void init(Activity mContext) {
        this.mContext = mContext;
        if (appKeyEmpty()) {
            return;
        }
        LogUtil.iT(TAG, "AppsFlyer统计事件:ck_install");
        AppsFlyerLib.getInstance().logEvent(application, "ck_install", getEventValue());
    }

    @Override
    public void register(String account) {
        LogUtil.iT(TAG, "AppsFlyer注册:" + account);
        if (appKeyEmpty()) {
            return;
        }
        LogUtil.iT(TAG, "AppsFlyer统计事件:ck_complete_registration");
        Map<String, Object> eventValue = getAccountEvent(account);
        AppsFlyerLib.getInstance().logEvent(mContext, "ck_complete_registration", eventValue);
    }

    @Override
    public void login(String account) {
        LogUtil.iT(TAG, "AppsFlyer登录:" + account);
        if (appKeyEmpty()) {
            return;
        }
        LogUtil.iT(TAG, "AppsFlyer统计事件:ck_login");
        // The customer user id is set before logging ck_login, so the login event and the ones
        // after it carry this account.
        AppsFlyerLib.getInstance().setCustomerUserId(account);
        Map<String, Object> eventValue = getAccountEvent(account);
        AppsFlyerLib.getInstance().logEvent(mContext, "ck_login", eventValue);
    }

    /**
     * Account payload for register and login: uuid and androidId always, userId only when the
     * account is non-empty, so an empty account yields a two-entry map.
     */
    private Map<String, Object> getAccountEvent(String account) {
        Map<String, Object> result = new HashMap<>(3);
        result.put("uuid", DeviceUtil.getUUID(mContext));
        result.put("androidId", DeviceInfoUtil.getAndroidId(mContext));
        if (!TextUtils.isEmpty(account)) {
            result.put("userId", account);
        }
        return result;
    }

    @Override
    public void payFail(PayEventData payEventData) {
        LogUtil.iT(TAG, "AppsFlyer支付失败");
        if (appKeyEmpty()) {
            return;
        }
        LogUtil.iT(TAG, "AppsFlyer统计事件:ck_purchase_cancel");
        Map<String, Object> eventValue = getPayEventValue(payEventData);
        AppsFlyerLib.getInstance().logEvent(mContext, "ck_purchase_cancel", eventValue);
    }

    /**
     * Reads payEventData only for the log line; no appKeyEmpty check runs and nothing is sent to
     * AppsFlyer.
     */
    @Override
    public void paySuccess(PayEventData payEventData) {
        //支付成功已改为服务端上报，本地不再上报
        LogUtil.iT(TAG, "已改为服务端上报 AppsFlyer支付成功 currency:" + payEventData.currency + ", price:" + payEventData.price);
    }

    /**
     * Builds the cancel payload from the order id, the signed-in user id and the current role. The
     * price goes through CommonUtils.intTo2Point and an empty or null currency falls back to CNY,
     * so an order with currency null is sent with currencyCode CNY. Role fields are added only
     * when AppUser holds role info.
     */
    private Map<String, Object> getPayEventValue(PayEventData payEventData) {
        Map<String, Object> map = new HashMap<>(7);
        map.put("uuid", DeviceUtil.getUUID(mContext));
        map.put("androidId", DeviceInfoUtil.getAndroidId(mContext));
        map.put("sdkOrderId", payEventData.orderId);

        String account = AbSdkImpl.getInstance().getUserId();
        if (!TextUtils.isEmpty(account)) {
            map.put("userId", account);
        }
        String money = CommonUtils.intTo2Point(payEventData.price);
        String currency = payEventData.currency;
        if (TextUtils.isEmpty(currency)) {
            currency = "CNY";
        }
        map.put("price", money);
        map.put("currencyCode", currency);
        UserRoleInfo mExtraData = AppUser.getInstance().getExtraData();
        if (mExtraData != null) {
            map.put("serverId", String.valueOf(mExtraData.getServerId()));
            map.put("roleId", mExtraData.getRoleId());
            map.put("roleLevel", mExtraData.getRoleLevel());
        }
        return map;
    }

    @Override
    public void setEvent(int type, EventData eventData) {
        LogUtil.iT(TAG, "AppsFlyer setEvent 事件 type=" + type);
        if (appKeyEmpty()) {
            return;
        }
        // The payload is built before the type check and eventData is never read here; role fields
        // come from AppUser. Types other than 315, 1001 and 101 build the map and then log
        // nothing.
        Map<String, Object> eventValue = getEventValue();
        if (type == 315) {//登录角色
            LogUtil.iT(TAG, "AppsFlyer统计事件:ck_login_role");
            AppsFlyerLib.getInstance().logEvent(mContext, "ck_login_role", eventValue);
        } else if (type == 1001) {//完成新手教程
            LogUtil.iT(TAG, "AppsFlyer统计事件:ck_tutorial_completed");
            AppsFlyerLib.getInstance().logEvent(mContext, "ck_tutorial_completed", eventValue);
        } else if (type == 101) {//创建角色
            LogUtil.iT(TAG, "AppsFlyer统计事件:ck_create_role");
            AppsFlyerLib.getInstance().logEvent(mContext, "ck_create_role", eventValue);
        }
    }

    /**
     * Game-defined events go out under their own name with the shared payload; an empty name is
     * dropped the same way a missing key is.
     */
    @Override
    public void setEvent(String eventName) {
        LogUtil.iT(TAG, "cp自定义事件 setEvent eventName:" + eventName);
        if (appKeyEmpty() || TextUtils.isEmpty(eventName)) {
            return;
        }
        LogUtil.iT(TAG, "AppsFlyer统计事件:" + eventName);
        Map<String, Object> eventValue = getEventValue();
        AppsFlyerLib.getInstance().logEvent(mContext, eventName, eventValue);
    }

    /**
     * Shared payload for install, role and custom events. Device ids are read through the
     * application field that onApplicationCreate sets, which lets init use it. userId and the
     * server, role and level fields are added only when present.
     */
    private Map<String, Object> getEventValue() {
        Map<String, Object> map = new HashMap<>(4);
        map.put("uuid", DeviceUtil.getUUID(application));
        map.put("androidId", DeviceInfoUtil.getAndroidId(application));
        String account = AbSdkImpl.getInstance().getUserId();
        if (!TextUtils.isEmpty(account)) {
            map.put("userId", account);
        }
        UserRoleInfo mExtraData = AppUser.getInstance().getExtraData();
        if (mExtraData != null) {
            map.put("serverId", String.valueOf(mExtraData.getServerId()));
            map.put("roleId", mExtraData.getRoleId());
            map.put("roleLevel", mExtraData.getRoleLevel());
        }
        return map;
    }

    @Override
    public void onApplicationCreate(Application application, IApplicationOnCreateCallBack callBack) {
        // The application is stored before the key check, so it is set even when the key turns out
        // to be empty.
        this.application = application;
        LogUtil.iT(TAG, "onApplicationCreate");
        final SdkConfig sdkConfig = BaseLibManager.getInstance().getSdkConfig();
        // The key comes from SdkConfig under AppsFlyerAppKey; an empty value ends setup here and
        // leaves every other method of this class inert.
        appsFlyerAppKey = sdkConfig.getString("AppsFlyerAppKey");
        LogUtil.iT(TAG, "AppsFlyerAppKey :" + appsFlyerAppKey);
        if (appKeyEmpty()) {
            LogUtil.e(TAG, "appsFlyerAppKey 为空 :");
            return;
        }
        // 第一步初始化SDK
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            // The conversion and attribution callbacks only log; no attribution data is stored
            // anywhere.
            @Override
            public void onConversionDataSuccess(Map<String, Object> map) {
                LogUtil.iT(TAG, "onConversionDataSuccess:" + map);
                //  在这里可以获取转化数据中的键值对
            }

            @Override
            public void onConversionDataFail(String s) {
                LogUtil.iT(TAG, "onConversionDataFail:" + s);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> map) {
                LogUtil.iT(TAG, "onAppOpenAttribution");
            }

            @Override
            public void onAttributionFailure(String s) {
                LogUtil.iT(TAG, "onAttributionFailure");
            }
        };
        LogUtil.iT(TAG, "AppsFlyerLib.getInstance().init");
        // Verbose AppsFlyer logging is enabled only when the config's test flag equals 1.
        if (sdkConfig.isTest() == 1) {
            // 打开应用内日志
            LogUtil.iT(TAG, "开启af日志");
            AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.VERBOSE);
            AppsFlyerLib.getInstance().setDebugLog(true);
        }
        AppsFlyerLib.getInstance().setCollectAndroidID(true);
        AppsFlyerLib.getInstance().init(appsFlyerAppKey, conversionListener, AbSdkImpl.getInstance().getApplication().getApplicationContext());
        // Start follows init with the same key, and the UID is read right after and handed to
        // BaseLibManager, where the Crashlytics helper's setIdFa picks it up.
        startAfSdk();
        String afId = AppsFlyerLib.getInstance().getAppsFlyerUID(application);
        LogUtil.iT(TAG, "AppsFlyer appsFlyerUID:" + afId);
        BaseLibManager.getInstance().setAfId(afId);
    }

    /**
     * 启动af的 sdk
     */
    private void startAfSdk() {
        // Starts AppsFlyer on the SDK's Application with the stored key. Success is only logged;
        // on error the numeric code, converted to a string, and the message are packed into an
        // EventOtherInfo and submitted as TYPE_AF_START_FAIL.
        LogUtil.iT(TAG, "start");
        Application app = AbSdkImpl.getInstance().getApplication();
        AppsFlyerLib.getInstance().start(app, appsFlyerAppKey, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                LogUtil.iT(TAG, "start onSuccess");
            }

            @Override
            public void onError(int i, String s) {
                LogUtil.iT(TAG, "start onError:" + i + ":" + s);
                //上传af启动失败的情况
                EventOtherInfo otherInfo = new EventOtherInfo();
                otherInfo.errCode = String.valueOf(i);
                otherInfo.errMsg = s;
                AnalyticsDataApi.submitEvent(TYPE_AF_START_FAIL, otherInfo);
            }
        });
    }

    /**
     * True when the key is null or empty, which is also its state before onApplicationCreate runs.
     */
    private boolean appKeyEmpty() {
        if (TextUtils.isEmpty(appsFlyerAppKey)) {
            return true;
        }
        return false;
    }
}
