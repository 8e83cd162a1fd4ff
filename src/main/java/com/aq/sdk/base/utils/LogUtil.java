package com.aq.sdk.base.utils;

import android.util.Log;

/**
 * SDK logging to logcat, one tag per class.
 */
public class LogUtil {

    public static void iT(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
