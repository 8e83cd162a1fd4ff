/*
 * Forwards the SDK's lifecycle, account, role and payment callbacks to the TikTok Business SDK as
 * ck_-prefixed events. onApplicationCreate reads ttAppId from the SDK config, then initialises
 * TikTok tracking with automatic in-app purchase tracking and starts it. The stored ttAppId
 * decides whether each later method does anything. init stores the Activity that the event
 * builders use for uuid and androidId, so it must run before account, role or payment events. Each
 * event is a TTBaseEvent built from device ids, the current userId when it is non-empty, and role
 * data taken from EventData or from AppUser.
 */
package com.aq.sdk.data.impl;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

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
import com.tiktok.TikTokBusinessSdk;
import com.tiktok.appevents.base.TTBaseEvent;

public class TikTokSdkEvent extends BaseEventAdapter {
    private static final String TAG = TikTokSdkEvent.class.getSimpleName();
    private String ttAppId;
    private Activity mContext;

    @Override
    public void onApplicationCreate(Application application, IApplicationOnCreateCallBack callBack) {
        // Read only here; if onApplicationCreate never runs, ttAppId stays null and every method
        // returns early.
        ttAppId = AbSdkImpl.getInstance().getStringConfig("ttAppId");
        LogUtil.iT(TAG, "onApplicationCreate ttAppId:" + ttAppId);
        if (isAppIdEmpty()) {
            LogUtil.e(TAG, " ttAppId 为空:");
            return;
        }
        // The package name is passed as the app id, and ttAppId is passed as the TikTok app id.
        TikTokBusinessSdk.TTConfig ttConfig = new TikTokBusinessSdk.TTConfig(application)
                .setAppId(application.getPackageName())
                .setTTAppId(ttAppId)
                .enableAutoIapTrack();
        // Debug mode and verbose logging are turned on only when AbSdkImpl reports a test build.
        if (AbSdkImpl.getInstance().isTest()) {
            LogUtil.iT(TAG, "打开测试模式");
                /*
                open debug mode to see test events in test event page
                Warning: turn off this mode when publish app
                 */
            ttConfig.openDebugMode();
            // set log level to see more logs
            ttConfig.setLogLevel(TikTokBusinessSdk.LogLevel.DEBUG);
        }
        // Tracking starts right after initialisation, during Application creation, before init
        // supplies an Activity.
        TikTokBusinessSdk.initializeSdk(ttConfig);
        TikTokBusinessSdk.startTrack();
    }

    @Override
    public void init(Activity context) {
        this.mContext = context;
        LogUtil.iT(TAG, "tiktok init");
        if (isAppIdEmpty()) {
            return;
        }
        //ck_install
        LogUtil.iT(TAG, "tiktok统计事件:ck_install");
        // Uses the single-argument builder, so role properties come from AppUser's stored role
        // data.
        TikTokBusinessSdk.trackTTEvent(getTtBaseEvent("ck_install"));
    }

    @Override
    public void register(String userId) {
        LogUtil.iT(TAG, "tiktok注册：" + userId);
        if (isAppIdEmpty()) {
            return;
        }
        //ck_complete_registration
        LogUtil.iT(TAG, "tiktok统计事件:ck_complete_registration");
        TikTokBusinessSdk.trackTTEvent(getAccountTtBaseEvent("ck_complete_registration",
                userId));
    }

    @Override
    public void login(String userId) {
        LogUtil.iT(TAG, "tiktok登录：" + userId);
        if (isAppIdEmpty()) {
            return;
        }
        //ck_login
        LogUtil.iT(TAG, "tiktok统计事件:ck_login");
        TikTokBusinessSdk.trackTTEvent(getAccountTtBaseEvent("ck_login",
                userId));
    }

    /**
     * Takes userId from the caller rather than from AbSdkImpl; a null or empty id is left out.
     */
    private TTBaseEvent getAccountTtBaseEvent(String eventName,String userId) {
        String uuid = DeviceUtil.getUUID(mContext);
        String androidId = DeviceInfoUtil.getAndroidId(mContext);
        TTBaseEvent.Builder builder = TTBaseEvent.newBuilder(eventName)
                .addProperty("uuid", uuid)
                .addProperty("androidId", androidId);
        if (!TextUtils.isEmpty(userId)) {
            builder.addProperty("userId", userId);
        }
        return builder.build();
    }

    @Override
    public void setEvent(int eventId, EventData eventData) {
        LogUtil.iT(TAG, "tiktok 统计事件 setEvent type：" + eventId + ",data:" + eventData);
        if (isAppIdEmpty()) {
            return;
        }
        // Only 101, 1001 and 315 are mapped to events; any other id logs nothing.
        if (eventId == 101) {
            //ck_create_role
            LogUtil.iT(TAG, "tiktok统计事件:ck_create_role");
            TikTokBusinessSdk.trackTTEvent(getTtBaseEvent("ck_create_role", eventData));
        } else if (eventId == 1001) {
            //ck_tutorial_completed
            LogUtil.iT(TAG, "tiktok统计事件:ck_tutorial_completed");
            TikTokBusinessSdk.trackTTEvent(getTtBaseEvent("ck_tutorial_completed", eventData));
        } else if (eventId == 315) {
            //ck_login_role
            LogUtil.iT(TAG, "tiktok统计事件:ck_login_role");
            TikTokBusinessSdk.trackTTEvent(getTtBaseEvent("ck_login_role", eventData));
        }
    }

    /**
     * Role properties come from the caller's EventData and are skipped when it is null. serverId
     * is added as it is, while the builders that use AppUser turn it into a string with
     * String.valueOf.
     */
    private TTBaseEvent getTtBaseEvent(String eventName, EventData eventData) {
        String uuid = DeviceUtil.getUUID(mContext);
        String androidId = DeviceInfoUtil.getAndroidId(mContext);
        String userId = AbSdkImpl.getInstance().getUserId();
        TTBaseEvent.Builder builder = TTBaseEvent.newBuilder(eventName)
                .addProperty("uuid", uuid)
                .addProperty("androidId", androidId);
        if (!TextUtils.isEmpty(userId)) {
            builder.addProperty("userId", userId);
        }
        if (eventData != null) {
            builder.addProperty("serverId", eventData.serverId);
            builder.addProperty("roleId", eventData.roleId);
            builder.addProperty("roleLevel", eventData.roleLevel);
        }
        return builder.build();
    }

    @Override
    public void setEvent(String eventName) {
        LogUtil.iT(TAG, "cp自定义事件 setEvent:" + eventName);
        if (isAppIdEmpty()) {
            return;
        }
        // Null or empty names are ignored; any other name becomes the event name as given.
        if (!TextUtils.isEmpty(eventName)) {
            LogUtil.iT(TAG, "tiktok统计事件:" + eventName);
            TikTokBusinessSdk.trackTTEvent(getTtBaseEvent(eventName));
        }
    }

    private TTBaseEvent getTtBaseEvent(String eventName) {
        String uuid = DeviceUtil.getUUID(mContext);
        String androidId = DeviceInfoUtil.getAndroidId(mContext);
        String userId = AbSdkImpl.getInstance().getUserId();
        TTBaseEvent.Builder builder = TTBaseEvent.newBuilder(eventName)
                .addProperty("uuid", uuid)
                .addProperty("androidId", androidId);
        if (!TextUtils.isEmpty(userId)) {
            builder.addProperty("userId", userId);
        }
        //角色数据
        UserRoleInfo roleInfo = AppUser.getInstance().getExtraData();
        if (roleInfo != null) {
            builder.addProperty("serverId", String.valueOf(roleInfo.getServerId()));
            builder.addProperty("roleId", roleInfo.getRoleId());
            builder.addProperty("roleLevel", roleInfo.getRoleLevel());
        }
        return builder.build();
    }

    @Override
    public void payFail(PayEventData data) {
        LogUtil.iT(TAG, "tiktok支付失败：");
        if (isAppIdEmpty()) {
            return;
        }
        //ck_purchase_cancel
        LogUtil.iT(TAG, "tiktok统计事件：ck_purchase_cancel");
        TikTokBusinessSdk.trackTTEvent(getPayEventValue("ck_purchase_cancel",data));
    }

    @Override
    public void paySuccess(PayEventData data) {
        LogUtil.iT(TAG, "tiktok支付成功：");
        if (isAppIdEmpty()) {
            return;
        }
        //ck_purchase
        LogUtil.iT(TAG, "tiktok统计事件：ck_purchase");
        TikTokBusinessSdk.trackTTEvent(getPayEventValue("ck_purchase",data));
    }

    /**
     * Order data is added only for a non-null PayEventData. The price goes through
     * CommonUtils.intTo2Point, and currencyCode is sent as given, without the CNY default the
     * Firebase adapter applies.
     */
    private TTBaseEvent getPayEventValue(String eventName, PayEventData data) {
        String uuid = DeviceUtil.getUUID(mContext);
        String androidId = DeviceInfoUtil.getAndroidId(mContext);
        String userId = AbSdkImpl.getInstance().getUserId();
        TTBaseEvent.Builder builder = TTBaseEvent.newBuilder(eventName)
                .addProperty("uuid", uuid)
                .addProperty("androidId", androidId);
        if (!TextUtils.isEmpty(userId)) {
            builder.addProperty("userId", userId);
        }
        //订单数据
        if (data != null) {
            builder.addProperty("sdkOrderId", data.orderId);
            builder.addProperty("price", CommonUtils.intTo2Point(data.price));
            builder.addProperty("currencyCode", data.currency);
        }

        //角色数据
        UserRoleInfo roleInfo = AppUser.getInstance().getExtraData();
        if (roleInfo != null) {
            builder.addProperty("serverId", String.valueOf(roleInfo.getServerId()));
            builder.addProperty("roleId", roleInfo.getRoleId());
            builder.addProperty("roleLevel", roleInfo.getRoleLevel());

        }

        return builder.build();
    }

    /**
     * Both null and empty count as missing.
     */
    private boolean isAppIdEmpty() {
        return TextUtils.isEmpty(ttAppId);
    }
}
