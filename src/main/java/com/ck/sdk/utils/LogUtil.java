package com.ck.sdk.utils;

import android.util.Log;

/**
 * The SDK's log (logcat, info level).
 */
public class LogUtil {

    public static void iT(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
