/*
 * Attaches identifying custom keys to Crashlytics crash reports through one lazily created shared
 * instance. init must run first: it fetches the FirebaseCrashlytics instance, writes the device
 * and app identifiers as one batch and sets the user id. Until init runs the field stays null and
 * every other method does nothing.
 */
package com.aq.sdk.data.firebase;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.aq.sdk.base.BaseLibManager;
import com.aq.sdk.base.utils.DeviceInfoUtil;
import com.aq.sdk.base.utils.DeviceUtil;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.internal.AbSdkImpl;
import com.google.firebase.crashlytics.CustomKeysAndValues;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Map;

/**
 * 自定义键值
 * 将自定义键值对添加到崩溃报告中。
 */
public class AbFirebaseCrashlyticsImp {
    private static final String TAG = "AbFirebaseCrashlyticsImp";
    private FirebaseCrashlytics firebaseCrashlytics;
    private static AbFirebaseCrashlyticsImp instance;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static AbFirebaseCrashlyticsImp getInstance() {
        if (instance == null) {
            instance = new AbFirebaseCrashlyticsImp();
        }
        return instance;
    }

    public void init(Context context) {
        LogUtil.iT(TAG, "init");
        // All five keys go in one batch, so a report carries both device ids together with the app
        // id, sub-app id and channel that AbSdkImpl reports at init time.
        CustomKeysAndValues keysAndValues = new CustomKeysAndValues.Builder()
                .putString("uuid", DeviceUtil.getUUID(context))
                .putString("androidId", DeviceInfoUtil.getAndroidId(context))
                .putInt("gameId", AbSdkImpl.getInstance().getSdkAppId())
                .putInt("childGameId", AbSdkImpl.getInstance().getSubSdkAppId())
                .putInt("channelId", AbSdkImpl.getInstance().getCurrChannel())
                .build();

        firebaseCrashlytics = FirebaseCrashlytics.getInstance();
        if (firebaseCrashlytics != null) {
            // Keys and user id are written only when getInstance returns non-null; the user id is
            // the same Android id stored under the androidId key.
            firebaseCrashlytics.setCustomKeys(keysAndValues);
            // 设置用于标识用户的字符串，使崩溃更容易追踪
            firebaseCrashlytics.setUserId(DeviceInfoUtil.getAndroidId(context));
        }
    }

    /**
     * Adds the AppsFlyer id that AppFlyerSdkEvent stored in BaseLibManager, plus the device ad id;
     * the activity is used only to read the ad id.
     */
    public void setIdFa(Activity context) {
        if (firebaseCrashlytics != null) {
            firebaseCrashlytics.setCustomKey("afId", BaseLibManager.getInstance().getAfId());
            firebaseCrashlytics.setCustomKey("idfa", DeviceInfoUtil.getAdId(context));
        }
    }

    public void setCustomKey(String key, String value) {
        if (firebaseCrashlytics != null) {
            firebaseCrashlytics.setCustomKey(key, value);
        }
    }

    /**
     * Copies only entries whose key and value are both non-empty, one setCustomKey call each; for
     * example {"a": "", "b": "1"} sets just b.
     */
    public void setCustomKeys(Map<String, String> map) {
        if (firebaseCrashlytics != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    firebaseCrashlytics.setCustomKey(entry.getKey(), entry.getValue());
                }
            }
        }
    }
}
