/*
 * A lazily created singleton whose init only writes a log line. Calling init has no other effect.
 */
package com.aq.sdk.plug;

import android.app.Activity;

import com.aq.sdk.base.utils.LogUtil;

/**
 * The anti-cheat/anti-addiction SDK slot. This version ships none.
 */
public class AppAnti {
    private static final String TAG = "AppAnti";
    private static AppAnti instance;

    private AppAnti() {
    }

    public static AppAnti getInstance() {
        if (instance == null) {
            instance = new AppAnti();
        }
        return instance;
    }

    public void init(Activity activity) {
        LogUtil.iT(TAG, "init: no anti SDK");
    }
}
