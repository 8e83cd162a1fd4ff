package com.a.q.aq.utils;

import com.aq.sdk.base.utils.LogUtil;

/**
 * Logging of the game-facing API; the SDK's LogUtil does the work.
 */
public class AQLogUtil {
    public static void iT(String tag, String msg) {
        LogUtil.iT(tag, msg);
    }
}
