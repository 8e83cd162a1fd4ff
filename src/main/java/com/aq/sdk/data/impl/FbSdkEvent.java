/*
 * Forwards the SDK's install, account, payment and game events to Facebook App Events as named ck_
 * events, with device, user and role fields packed in Bundles. init reads the Facebook app id from
 * the SDK config, initializes the Facebook SDK if needed, creates the AppEventsLogger, logs
 * ck_install and asks for a deferred app link. Every other method checks isAppIdEmpty first, and
 * the logger is created only after that same check passes in init, so init must run before any
 * event is logged. paySuccess sends ck_purchase here, while the AppsFlyer adapter only logs it
 * locally.
 */
package com.aq.sdk.data.impl;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.aq.sdk.base.BaseLibManager;
import com.aq.sdk.base.utils.CommonUtils;
import com.aq.sdk.base.utils.DeviceInfoUtil;
import com.aq.sdk.base.utils.DeviceUtil;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.data.adapter.BaseEventAdapter;
import com.aq.sdk.data.bean.EventData;
import com.aq.sdk.data.bean.PayEventData;
import com.aq.sdk.internal.AbSdkImpl;
import com.aq.sdk.model.UserRoleInfo;
import com.aq.sdk.plug.AppUser;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;

public class FbSdkEvent extends BaseEventAdapter {
    private static final String TAG = "FbSdkEvent";
    /**
     * Static, so the id read by one init is seen by every instance; it stays empty until init
     * runs.
     */
    private static String faceBooKAppId = "";
    private Activity mContext;

    AppEventsLogger logger;

    @Override
    public void init(Activity mContext) {
        this.mContext = mContext;
        // Read under the config key exactly as written here; an empty result stops init before the
        // Facebook SDK or the logger is touched.
        faceBooKAppId = BaseLibManager.getInstance().getSdkConfig().getString("FackBooKAappId");
        LogUtil.iT(TAG, "FB初始化 faceBooKAppId :" + faceBooKAppId);
        LogUtil.iT(TAG, "FB初始化 isInitialized:" + FacebookSdk.isInitialized());

        if (isAppIdEmpty()) {
            LogUtil.e(TAG, "faceBooKAppId 为空:");
            return;
        }

        // Facebook SDK初始化
        if (!FacebookSdk.isInitialized()) {
            // Setup and app activation run only when the SDK is not yet initialized; a repeated
            // init skips them but still creates a new logger and logs ck_install again.
            FacebookSdk.setApplicationId(faceBooKAppId);
            FacebookSdk.sdkInitialize(mContext.getApplication());
            AppEventsLogger.activateApp(mContext.getApplication());
        }
        // App event debug logging is enabled only when AbSdkImpl.isTest() is true.
        if (AbSdkImpl.getInstance().isTest()) {
            // 测试debug
            FacebookSdk.setIsDebugEnabled(true);
            FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }

        // 初始化Facebook事件日志
        logger = AppEventsLogger.newLogger(mContext);

        LogUtil.iT(TAG, "FB统计事件 :ck_install");
        logger.logEvent("ck_install", getEventValue());

        //获取FB的延迟深度链接
        AppLinkData.fetchDeferredAppLinkData(mContext, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                // A null result or a link without a target URI is ignored. Otherwise the last path
                // segment goes to AppUser.onInitIntent; for a target whose path ends in /abc the
                // value passed is abc.
                if (appLinkData == null) {
                    return;
                }
                Uri targetUri = appLinkData.getTargetUri();
                if (targetUri != null) {
                    LogUtil.iT(TAG, "onDeferredAppLinkDataFetched:targetUri-- " + targetUri);
                    String code = targetUri.getLastPathSegment();
                    LogUtil.iT(TAG, "onDeferredAppLinkDataFetched:lastPathSegment-- " + code);
                    AppUser.getInstance().onInitIntent(code);
                }
            }
        });
    }

    @Override
    public void register(String account) {
        LogUtil.iT(TAG, "FB注册：" + account);
        if (isAppIdEmpty()) {
            return;
        }
        LogUtil.iT(TAG, "FB统计事件:ck_complete_registration");
        logger.logEvent("ck_complete_registration", getAccountEventValue(account));
    }

    @Override
    public void login(String account) {
        LogUtil.iT(TAG, "FB登录：" + account);
        if (isAppIdEmpty()) {
            return;
        }
        LogUtil.iT(TAG, "FB统计事件:ck_login");
        logger.logEvent("ck_login", getAccountEventValue(account));
    }

    /**
     * Same shape as the AppsFlyer account payload: uuid and androidId always, userId only when the
     * account is non-empty.
     */
    private Bundle getAccountEventValue(String account) {
        Bundle bundle = new Bundle();
        bundle.putString("uuid", DeviceUtil.getUUID(mContext));
        bundle.putString("androidId", DeviceInfoUtil.getAndroidId(mContext));
        if (!TextUtils.isEmpty(account)) {
            bundle.putString("userId", account);
        }
        return bundle;
    }

    @Override
    public void payFail(PayEventData payEventData) {
        LogUtil.iT(TAG, "FB支付失败");
        if (isAppIdEmpty()) {
            return;
        }
        LogUtil.iT(TAG, "FB统计事件:ck_purchase_cancel");
        logger.logEvent("ck_purchase_cancel", getPayEventValue(payEventData));
    }

    /**
     * Unlike payFail, this sends ck_purchase, using the same payment Bundle.
     */
    @Override
    public void paySuccess(PayEventData payEventData) {
        LogUtil.iT(TAG, "FB统计支付成功");
        if (isAppIdEmpty()) {
            return;
        }
        LogUtil.iT(TAG, "FB统计事件:ck_purchase");
        logger.logEvent("ck_purchase", getPayEventValue(payEventData));
    }

    /**
     * price is the CommonUtils.intTo2Point result stored as a string, and an empty or null
     * currency becomes CNY. Role fields come from AppUser and are skipped when it holds none.
     */
    private Bundle getPayEventValue(PayEventData payEventData) {
        Bundle bundle = new Bundle();
        bundle.putString("uuid", DeviceUtil.getUUID(mContext));
        bundle.putString("androidId", DeviceInfoUtil.getAndroidId(mContext));
        bundle.putString("sdkOrderId", payEventData.orderId);
        String account = AbSdkImpl.getInstance().getUserId();
        if (!TextUtils.isEmpty(account)) {
            bundle.putString("userId", account);
        }
        String money = CommonUtils.intTo2Point(payEventData.price);
        String currency = payEventData.currency;
        if (TextUtils.isEmpty(currency)) {
            currency = "CNY";
        }
        // 请注意，货币参数应为小数点后两位的数值
        bundle.putString("price", money);
        bundle.putString("currencyCode", currency);
        UserRoleInfo mExtraData = AppUser.getInstance().getExtraData();
        if (mExtraData != null) {
            bundle.putString("serverId", String.valueOf(mExtraData.getServerId()));
            bundle.putString("roleId", mExtraData.getRoleId());
            bundle.putString("roleLevel", mExtraData.getRoleLevel());
        }
        return bundle;
    }

    @Override
    public void setEvent(int type, EventData eventData) {
        LogUtil.iT(TAG, "FB统计进入事件统计 setEvent type:" + type);

        if (isAppIdEmpty()) {
            return;
        }

        // Role fields for these typed events come from eventData, not AppUser; a null eventData
        // leaves only the device and user fields. Types other than 315, 1001 and 101 build the
        // Bundle and log nothing.
        Bundle eventValue = getEventValue(eventData);

        if (type == 315) {//登录角色
            LogUtil.iT(TAG, "FB统计事件:ck_login_role");
            logger.logEvent("ck_login_role", eventValue);
        } else if (type == 1001) {//完成新手教程
            LogUtil.iT(TAG, "FB统计事件:ck_tutorial_completed");
            logger.logEvent("ck_tutorial_completed", eventValue);
        } else if (type == 101) {//创建角色
            LogUtil.iT(TAG, "FB统计事件:ck_create_role");
            logger.logEvent("ck_create_role", eventValue);
        }
    }

    /**
     * Fills the role fields from the event itself, with serverId converted to a string.
     */
    private Bundle getEventValue(EventData eventData) {
        Bundle bundle = new Bundle();
        bundle.putString("uuid", DeviceUtil.getUUID(mContext));
        bundle.putString("androidId", DeviceInfoUtil.getAndroidId(mContext));
        String account = AbSdkImpl.getInstance().getUserId();
        if (!TextUtils.isEmpty(account)) {
            bundle.putString("userId", account);
        }
        if (eventData != null) {
            bundle.putString("serverId", String.valueOf(eventData.serverId));
            bundle.putString("roleId", eventData.roleId);
            bundle.putString("roleLevel", eventData.roleLevel);
        }
        return bundle;
    }

    /**
     * Custom events use the no-argument getEventValue, so their role fields come from AppUser
     * rather than from any EventData.
     */
    @Override
    public void setEvent(String eventName) {
        LogUtil.iT(TAG, "cp自定义事件 setEvent eventName=" + eventName);
        if (isAppIdEmpty() || TextUtils.isEmpty(eventName)) {
            return;
        }
        LogUtil.iT(TAG, "FB统计事件:" + eventName);
        logger.logEvent(eventName, getEventValue());
    }

    /**
     * Same fields as getEventValue(EventData), but the server, role and level come from AppUser's
     * current role info and are skipped when there is none.
     */
    private Bundle getEventValue() {
        Bundle bundle = new Bundle();
        bundle.putString("uuid", DeviceUtil.getUUID(mContext));
        bundle.putString("androidId", DeviceInfoUtil.getAndroidId(mContext));
        String account = AbSdkImpl.getInstance().getUserId();
        if (!TextUtils.isEmpty(account)) {
            bundle.putString("userId", account);
        }
        UserRoleInfo mExtraData = AppUser.getInstance().getExtraData();
        if (mExtraData != null) {
            bundle.putString("serverId", String.valueOf(mExtraData.getServerId()));
            bundle.putString("roleId", mExtraData.getRoleId());
            bundle.putString("roleLevel", mExtraData.getRoleLevel());
        }
        return bundle;
    }

    /**
     * 判断appId是否为空
     */
    private boolean isAppIdEmpty() {
        // True whenever init has not yet read a non-empty id, including before init has run at
        // all.
        if (TextUtils.isEmpty(faceBooKAppId)) {
            return true;
        }
        return false;
    }
}
