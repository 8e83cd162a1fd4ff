package com.aq.sdk.base.utils.log;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.aq.sdk.base.utils.LogUtil;

/**
 * Notes at start which app the SDK logs for and whether it is a debug build.
 */
public class LogcatApi {

    private static final String TAG = "LogcatApi";
    private static LogcatApi sInstance;

    public static LogcatApi getInstance() {
        if (sInstance == null) {
            sInstance = new LogcatApi();
        }
        return sInstance;
    }

    public void init(Application application) {
        boolean debuggable = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        LogUtil.iT(TAG, "init " + application.getPackageName() + " debuggable:" + debuggable);
    }
}
