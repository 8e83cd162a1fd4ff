/*
 * Forwards the SDK's lifecycle, account, payment, role and ad callbacks to Firebase Analytics as
 * ck_-prefixed events, and copies user and role identifiers into Crashlytics custom keys.
 * onApplicationCreate resolves the google_api_key resource id, and that id decides whether each
 * other method does anything. init stores the Activity and creates the FirebaseAnalytics instance
 * that all later logging calls go through, so init must run before them. Each event carries a
 * Bundle from one of the builder helpers, holding uuid, androidId and, when known, the userId and
 * role data. init also fetches Remote Config and turns the will_pay and will_lost flags into
 * events.
 */
package com.aq.sdk.data.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.aq.sdk.base.utils.DeviceInfoUtil;
import com.aq.sdk.base.utils.DeviceUtil;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.ResUtil;
import com.aq.sdk.data.adapter.BaseEventAdapter;
import com.aq.sdk.data.bean.EventData;
import com.aq.sdk.data.bean.PayEventData;
import com.aq.sdk.data.firebase.AbFirebaseCrashlyticsImp;
import com.aq.sdk.data.listener.IApplicationOnCreateCallBack;
import com.aq.sdk.internal.AbSdkImpl;
import com.aq.sdk.model.UserRoleInfo;
import com.aq.sdk.plug.AppUser;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.json.JSONObject;

public class FirebaseSdkEvent extends BaseEventAdapter {
    protected static final String TAG = FirebaseSdkEvent.class.getSimpleName();
    /**
     * Used both as a user property name and as a Bundle parameter key by the ad impression and
     * click handlers, each time with the value 0.0.0.0.
     */
    private static String EVENTTYPE_CUSTZ_IP = "custz_ip";//key
    private static String EVENTTYPE_CUSTZ_AD_CLICK = "custz_ad_click";
    private static String EVENTTYPE_CUSTZ_AD_IMPRESSION = "custz_ad_impression";
    //firebase 的key
    private int googleApiKey;
    /**
     * Remote Config parameter names, also reused verbatim as the Analytics event names logged when
     * the matching flag is true.
     */
    public static final String WILL_PAY = "will_pay";
    public static final String WILL_LOST = "will_lost";
    /**
     * Set by init and read by every Bundle helper to get device identifiers; it is null until init
     * runs.
     */
    private Activity mContext;

    // Firebase 事件统计
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onApplicationCreate(Application application, IApplicationOnCreateCallBack callBack) {
        // Stores a resource identifier, not the key text. isAppIdEmpty treats 0 as absent and each
        // later method returns early on it, so if this never runs, init and every logging call do
        // nothing.
        this.googleApiKey = ResUtil.getStringId(application, "google_api_key");
        LogUtil.iT(TAG, "google_api_key:" + googleApiKey);
        if (isAppIdEmpty()) {
            LogUtil.e(TAG, "google_app_id 为空:");
            return;
        }
        // Crashlytics is set up only when the resource is present, the same check used by every
        // logging method.
        AbFirebaseCrashlyticsImp.getInstance().init(application);
    }

    @Override
    public void init(Activity context) {
        this.mContext = context;
        LogUtil.iT(TAG, "google_api_key:" + googleApiKey);
        if (isAppIdEmpty()) {
            LogUtil.e(TAG, "google_app_id 为空:");
            return;
        }
        // The only place this field is assigned; register, login, payment, event and ad methods
        // all call through it, so init must come before them.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        //firebase统计事件Ck_Install
        LogUtil.iT(TAG, "Firebase统计事件 :ck_install");
        // The install event uses the parameterless helper, so its role fields come from AppUser's
        // stored role data, if there is any.
        mFirebaseAnalytics.logEvent("ck_install", getEventValue());
        //firebase远程配置
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // The listener is bound to the Activity, so the Tasks API removes it if the Activity stops
        // before the fetch completes.
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(context, new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        // Flags are read whether or not the fetch succeeded. getBoolean then
                        // returns the last activated value, or false when none exists, so a failed
                        // first fetch logs neither event.
                        LogUtil.iT(TAG, "Remote Config Fetch :" + task.isSuccessful());
                        // will_pay
                        boolean willPay = mFirebaseRemoteConfig.getBoolean(WILL_PAY);
                        if (willPay) {
                            LogUtil.iT(TAG, "will_pay: true");
                            mFirebaseAnalytics.logEvent(WILL_PAY, new Bundle());
                        }else {
                            LogUtil.iT(TAG, "will_pay: false");
                        }
                        // will_lost
                        boolean willLost = mFirebaseRemoteConfig.getBoolean(WILL_LOST);
                        if (willLost) {
                            LogUtil.iT(TAG, "will_lost: true");
                            mFirebaseAnalytics.logEvent(WILL_LOST, new Bundle());
                        }else {
                            LogUtil.iT(TAG, "will_lost: false");
                        }
                    }
                });

        AbFirebaseCrashlyticsImp.getInstance().setIdFa(context);
    }


    @Override
    public void register(String userId) {
        LogUtil.iT(TAG, "Firebase注册");
        if (isAppIdEmpty()) {
            return;
        }
        //ck_complete_registration
        LogUtil.iT(TAG, "Firebase统计事件:ck_complete_registration");
        // Registration and login share getAccountEventValue, which uses the userId argument rather
        // than the one held by AbSdkImpl.
        mFirebaseAnalytics.logEvent("ck_complete_registration", getAccountEventValue(userId));
        // Writes the same userId key that login writes, so Crashlytics reports carry the most
        // recent account.
        AbFirebaseCrashlyticsImp.getInstance().setCustomKey("userId", userId);
    }

    @Override
    public void login(String userId) {
        LogUtil.iT(TAG, "Firebase登录");
        if (isAppIdEmpty()) {
            return;
        }
        //ck_login
        LogUtil.iT(TAG, "Firebase统计事件:ck_login");
        mFirebaseAnalytics.logEvent("ck_login", getAccountEventValue(userId));
        //自定义log
        AbFirebaseCrashlyticsImp.getInstance().setCustomKey("userId", userId);
    }

    /**
     * Builds the account Bundle; a null or empty userId is left out rather than stored as an empty
     * string.
     */
    private Bundle getAccountEventValue(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("uuid", DeviceUtil.getUUID(mContext));
        bundle.putString("androidId", DeviceInfoUtil.getAndroidId(mContext));
        if (!TextUtils.isEmpty(userId)) {
            bundle.putString("userId", userId);
        }


        return bundle;
    }

    @Override
    public void payFail(PayEventData data) {
        LogUtil.iT(TAG, "Firebase统计支付失败");
        if (isAppIdEmpty()) {
            return;
        }
        //ck_purchase_cancel
        LogUtil.iT(TAG, "Firebase统计事件:ck_purchase_cancel");
        mFirebaseAnalytics.logEvent("ck_purchase_cancel", getPayCancelEventValue(data));
    }

    /**
     * Builds the Bundle for a failed or cancelled purchase; it reads data fields directly, so data
     * must not be null.
     */
    private Bundle getPayCancelEventValue(PayEventData data) {
        Bundle bundle = new Bundle();
        bundle.putString("uuid", DeviceUtil.getUUID(mContext));
        bundle.putString("androidId", DeviceInfoUtil.getAndroidId(mContext));
        bundle.putString("sdkOrderId", data.orderId);
        String userId = AbSdkImpl.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            bundle.putString("userId", userId);
        }

        //价格以分为单位，换算成元；货币类型为空时默认CNY
        double price = data.price * 0.01;
        String currency;
        if (TextUtils.isEmpty(data.currency)) {
            currency = "CNY";
        }else {
            currency = data.currency;
        }
        // Example: price 1999 with an empty currency gives 19.99, with CNY under both currencyCode
        // and currency; with currency USD, both keys hold USD.
        bundle.putString("currencyCode", currency);
        bundle.putDouble("price", price);
        bundle.putString("currency", currency);
        // The SDK order id is sent twice, as sdkOrderId and as transaction_id.
        bundle.putString("transaction_id", data.orderId);
        bundle.putString("item_id", data.productId);
        bundle.putString("item_name", data.productName);
        //角色数据
        UserRoleInfo roleInfo = AppUser.getInstance().getExtraData();
        // Role fields come from AppUser's stored role data, not from the payment record; when
        // nothing is stored they are left out.
        if (roleInfo != null) {
            bundle.putString("serverId", String.valueOf(roleInfo.getServerId()));
            bundle.putString("roleId", roleInfo.getRoleId());
            bundle.putString("roleLevel", roleInfo.getRoleLevel());
        }

        return bundle;
    }

    @Override
    public void paySuccess(PayEventData data) {
        LogUtil.iT(TAG, "Firebase统计支付成功");
        if (isAppIdEmpty()) {
            return;
        }
        //ck_purchase
        LogUtil.iT(TAG, "Firebase统计事件:ck_purchase");
        mFirebaseAnalytics.logEvent("ck_purchase", getPayEventValue(data));
    }

    /**
     * Has the same fields as getPayCancelEventValue, plus value, which repeats the converted
     * price.
     */
    private Bundle getPayEventValue(PayEventData data) {
        Bundle bundle = new Bundle();
        bundle.putString("uuid", DeviceUtil.getUUID(mContext));
        bundle.putString("androidId", DeviceInfoUtil.getAndroidId(mContext));
        bundle.putString("sdkOrderId", data.orderId);
        String userId = AbSdkImpl.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            bundle.putString("userId", userId);
        }

        //价格以分为单位，换算成元；货币类型为空时默认CNY
        double price = data.price * 0.01;
        String currency;
        if (TextUtils.isEmpty(data.currency)) {
            currency = "CNY";
        }else {
            currency = data.currency;
        }
        bundle.putString("currencyCode", currency);
        bundle.putDouble("price", price);
        bundle.putDouble("value", price);
        bundle.putString("currency", currency);
        bundle.putString("transaction_id", data.orderId);
        bundle.putString("item_id", data.productId);
        bundle.putString("item_name", data.productName);
        //角色数据
        UserRoleInfo roleInfo = AppUser.getInstance().getExtraData();
        if (roleInfo != null) {
            bundle.putString("serverId", String.valueOf(roleInfo.getServerId()));
            bundle.putString("roleId", roleInfo.getRoleId());
            bundle.putString("roleLevel", roleInfo.getRoleLevel());
        }


        return bundle;
    }

    @Override
    public void setEvent(int eventId, EventData eventData) {
        LogUtil.iT(TAG, "Firebase统计 事件 type:" + eventId);
        if (isAppIdEmpty()) {
            return;
        }
        // The Bundle is built before the id is checked, so an unrecognised id still reads the
        // device and user ids but logs nothing.
        Bundle eventValue = getEventValue(eventData);
        // Only 315, 1001 and 101 are mapped to events; 315 also copies the EventData role fields
        // into Crashlytics custom keys, but only when eventData is non-null.
        if (eventId == 315) {
            //ck_login_role
            LogUtil.iT(TAG, "Firebase统计事件:ck_login_role");
            mFirebaseAnalytics.logEvent("ck_login_role", eventValue);
            //自定义log
            if (eventData != null) {
                AbFirebaseCrashlyticsImp.getInstance().setCustomKey("roleId", eventData.roleId);
                AbFirebaseCrashlyticsImp.getInstance().setCustomKey("serverId", eventData.serverId);
                AbFirebaseCrashlyticsImp.getInstance().setCustomKey("roleLevel", eventData.roleLevel);
            }
        } else if (eventId == 1001) {
            //ck_tutorial_completed
            LogUtil.iT(TAG, "Firebase统计事件:ck_tutorial_completed");
            mFirebaseAnalytics.logEvent("ck_tutorial_completed", eventValue);
        } else if (eventId == 101) {
            //ck_create_role
            LogUtil.iT(TAG, "Firebase统计事件:ck_create_role");
            mFirebaseAnalytics.logEvent("ck_create_role", eventValue);
        }
    }

    /**
     * Unlike the parameterless overload, this takes role fields from the caller's EventData. A
     * null EventData leaves them out, and serverId is turned into a string with String.valueOf.
     */
    private Bundle getEventValue(EventData data) {
        Bundle bundle = new Bundle();
        bundle.putString("uuid", DeviceUtil.getUUID(mContext));
        bundle.putString("androidId", DeviceInfoUtil.getAndroidId(mContext));
        String userId = AbSdkImpl.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            bundle.putString("userId", userId);
        }

        //角色数据
        if (data != null) {
            bundle.putString("serverId", String.valueOf(data.serverId));
            bundle.putString("roleId", data.roleId);
            bundle.putString("roleLevel", data.roleLevel);
        }


        return bundle;
    }

    @Override
    public void setEvent(String eventName) {
        LogUtil.iT(TAG, "cp自定义事件 setEvent eventName:" + eventName);
        if (isAppIdEmpty()) {
            return;
        }
        // Null or empty names are dropped without logging an event; any other name is logged as
        // given, with the parameterless Bundle.
        if (!TextUtils.isEmpty(eventName)) {
            LogUtil.iT(TAG, "Firebase统计事件:" + eventName);
            mFirebaseAnalytics.logEvent(eventName, getEventValue());
        }
    }

    /**
     * Role fields come from AppUser's stored role data; this builder is used by init and by the
     * setEvent overload that takes a name.
     */
    private Bundle getEventValue() {
        Bundle bundle = new Bundle();
        bundle.putString("uuid", DeviceUtil.getUUID(mContext));
        bundle.putString("androidId", DeviceInfoUtil.getAndroidId(mContext));
        String userId = AbSdkImpl.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            bundle.putString("userId", userId);
        }

        //角色数据
        UserRoleInfo userRoleInfo = AppUser.getInstance().getExtraData();
        if (userRoleInfo != null) {
            bundle.putString("serverId", String.valueOf(userRoleInfo.getServerId()));
            bundle.putString("roleId", userRoleInfo.getRoleId());
            bundle.putString("roleLevel", userRoleInfo.getRoleLevel());
        }


        return bundle;
    }

    @Override
    public void onImpression(String key, JSONObject json) {
        LogUtil.iT(TAG, "onImpression key:" + key + ",json:" + json);
        if (isAppIdEmpty()) {
            return;
        }
        // Only the mopub and ironsource keys produce an event; any other key is only written to
        // the log.
        if ("mopub".equals(key) || "ironsource"
                .equals(key)) {//mopub、ironsource的广告事件厂商
            Bundle bundle = new Bundle();
            // optString returns an empty string for a missing key, so every listed parameter is
            // present even when the JSON lacks it; with null json only custz_ip is sent.
            if (json != null) {
                bundle.putString("adunit_id", json.optString("adunit_id"));
                bundle.putString("adunit_name", json.optString("adunit_name"));
                bundle.putString("app_version", json.optString("app_version"));
                bundle.putString("currency", json.optString("currency"));
                bundle.putString("publisher_revenue", json.optString("publisher_revenue"));
                bundle.putString("network_name", json.optString("network_name"));
                bundle.putString("adunit_format", json.optString("adunit_format"));
                bundle.putString("id", json.optString("id"));
                bundle.putString("publisher_revenue", json.optString("publisher_revenue"));
                bundle.putString("network_placement_id", json.optString("network_placement_id"));
                bundle.putString("adgroup_id", json.optString("adgroup_id"));
                bundle.putString("adgroup_name", json.optString("adgroup_name"));
                bundle.putString("adgroup_type", json.optString("adgroup_type"));
                bundle.putString("adgroup_priority", json.optString("adgroup_priority"));
                bundle.putString("country", json.optString("country"));
                bundle.putString("precision", json.optString("precision"));
            }
            LogUtil.iT(TAG, "onImpression ip:0.0.0.0");
            // The fixed address is written both as a user property, which stays on the user for
            // later events, and as a parameter of this event.
            mFirebaseAnalytics.setUserProperty(EVENTTYPE_CUSTZ_IP, "0.0.0.0");
            bundle.putString(EVENTTYPE_CUSTZ_IP, "0.0.0.0");
            mFirebaseAnalytics.logEvent(EVENTTYPE_CUSTZ_AD_IMPRESSION, bundle);
        }
    }

    @Override
    public void onAdClick(String adName) {
        LogUtil.iT(TAG, "onAdClick adName:" + adName);
        if (isAppIdEmpty()) {
            return;
        }
        // Here the ad name selects the network; unlike onImpression, the click event carries only
        // custz_ip.
        if ("mopub".equals(adName) || "ironsource".equals(adName)) {//mopub、ironsource的广告事件厂商
            LogUtil.iT(TAG, "onImpression ip:0.0.0.0");
            mFirebaseAnalytics.setUserProperty(EVENTTYPE_CUSTZ_IP, "0.0.0.0");
            Bundle bundle = new Bundle();
            bundle.putString(EVENTTYPE_CUSTZ_IP, "0.0.0.0");
            mFirebaseAnalytics.logEvent(EVENTTYPE_CUSTZ_AD_CLICK, bundle);
        }

    }

    /**
     * The check every public method runs first; 0 is also the field's default value, so this is
     * true if onApplicationCreate never ran.
     */
    private boolean isAppIdEmpty() {
        //如果为空则为0
        return googleApiKey == 0;
    }


}
