/*
 * Stores the SDK's values in one private preferences file; each call opens a PreferencesHelper on
 * it and reads or writes a single key. Strings read as "" and times as 0 until they are set.
 */
package com.aq.sdk.base.utils.file;

import android.content.Context;

/**
 * The SDK's own stored values: user id, start times, device ids.
 */
public class SpUtil {

    private static final String SP_NAME = "aq_sdk_sp";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_FIRST_START_TIME = "first_start_time";
    private static final String KEY_CURRENT_START_TIME = "current_start_time";
    private static final String KEY_UUID = "uuid";
    private static final String KEY_AD_ID = "ad_id";

    /**
     * A new helper on each call is cheap, because the platform caches the preferences file by
     * name.
     */
    private static PreferencesHelper sp(Context context) {
        return new PreferencesHelper(context, SP_NAME);
    }

    public static boolean setUserId(Context context, String userId) {
        return sp(context).setString(KEY_USER_ID, userId);
    }

    public static String getUserId(Context context) {
        return sp(context).getString(KEY_USER_ID, "");
    }

    public static long getFirstStartTime(Context context) {
        // 0 until setFirstStartTime has stored a time.
        return sp(context).getLong(KEY_FIRST_START_TIME, 0);
    }

    public static void setFirstStartTime(Context context, long time) {
        // The commit result is dropped here, unlike setUserId, which returns it.
        sp(context).setLong(KEY_FIRST_START_TIME, time);
    }

    public static void setCurrentStartTime(Context context, long time) {
        sp(context).setLong(KEY_CURRENT_START_TIME, time);
    }

    public static String getUUID(Context context) {
        return sp(context).getString(KEY_UUID, "");
    }

    public static void setUUID(Context context, String uuid) {
        sp(context).setString(KEY_UUID, uuid);
    }

    public static String getAdId(Context context) {
        return sp(context).getString(KEY_AD_ID, "");
    }

    public static void setAdId(Context context, String adId) {
        sp(context).setString(KEY_AD_ID, adId);
    }
}
