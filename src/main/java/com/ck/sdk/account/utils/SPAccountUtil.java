/*
 * Reads and writes the account's saved values in the private preferences file sp_ckaccount, one
 * key per value. Each setter writes with commit, so the value is on disk before it returns. Each
 * getter falls back to an empty string, 0 or the given default when the key is absent.
 */
package com.ck.sdk.account.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The account's stored session (preferences file sp_ckaccount): loginUid and loginToken of the token login, the
 * own account's name and password, email, token and the bind state (bit flags, see AppUtil.isBind*).
 */
public class SPAccountUtil {

    private static final String PREFERENCES_NAME = "sp_ckaccount";

    private static SharedPreferences sp(Context context) {
        // Fetched again on each call; MODE_PRIVATE keeps the file to this app.
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void setString(Context context, String key, String value) {
        // A null value is stored as an empty string. So after setLoginUid(null), getLoginUid gives
        // "", the same as if the key had never been set.
        sp(context).edit().putString(key, value == null ? "" : value).commit();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void setInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void setLoginUid(Context context, String loginUid) {
        setString(context, "login_uid", loginUid);
    }

    public static String getLoginUid(Context context) {
        return getString(context, "login_uid", "");
    }

    public static void setLoginToken(Context context, String loginToken) {
        setString(context, "login_token", loginToken);
    }

    public static String getLoginToken(Context context) {
        return getString(context, "login_token", "");
    }

    public static void setUsername(Context context, String username) {
        setString(context, "username", username);
    }

    public static String getUsername(Context context) {
        return getString(context, "username", "");
    }

    public static void setPassword(Context context, String password) {
        setString(context, "password", password);
    }

    public static String getPassword(Context context) {
        return getString(context, "password", "");
    }

    public static void setEmail(Context context, String email) {
        setString(context, "email", email);
    }

    public static String getEmail(Context context) {
        return getString(context, "email", "");
    }

    public static void setToken(Context context, String token) {
        setString(context, "token", token);
    }

    public static String getToken(Context context) {
        return getString(context, "token", "");
    }

    public static void setBindState(Context context, long bindState) {
        // Stored with putLong, so this key must be read with getLong. SharedPreferences throws
        // ClassCastException if it is read with getInt.
        sp(context).edit().putLong("bind_state", bindState).commit();
    }

    public static long getBindState(Context context) {
        return sp(context).getLong("bind_state", 0);
    }

    public static int getLoginType(Context context) {
        return getInt(context, "login_type", 0);
    }
}
