package com.aq.sdk.utils;

import android.app.Activity;
import android.os.Process;

import com.aq.sdk.base.BaseLibManager;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.itfaces.IApplicationListener;

/**
 * Small helpers of the SDK core.
 */
public class AbCommonUtil {
    private static final String TAG = "AbCommonUtil";
    private static long lastCallTime;

    /**
     * True for a second call within 1 s of the last accepted one.
     */
    public static boolean isDoubleCall() {
        long time = System.currentTimeMillis();
        long gap = time - lastCallTime;
        if (0 < gap && gap < 1000) {
            return true;
        }
        lastCallTime = time;
        return false;
    }

    /**
     * Closes the game: finishes the current activity and ends the process.
     */
    public static void killGame() {
        LogUtil.iT(TAG, "killGame");
        Activity activity = BaseLibManager.getInstance().getActivity();
        if (activity != null) {
            activity.finish();
        }
        Process.killProcess(Process.myPid());
    }

    /**
     * Creates the application listener named in meta-data; null when the class can't be made.
     */
    public static IApplicationListener newApplicationInstance(String className) {
        try {
            return (IApplicationListener) Class.forName(className).newInstance();
        } catch (Exception e) {
            LogUtil.iT(TAG, "newApplicationInstance " + className + " failed: " + e);
            return null;
        }
    }
}
