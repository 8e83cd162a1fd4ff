/*
 * Static helpers for the network check screens: tagged logging, an orientation check, dp/px
 * conversion, and a one-second tap guard whose last accepted time is shared by all callers.
 */
package com.lq;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.util.Log;

/**
 * 网络检测模块的工具方法：日志、横竖屏、dp/px 换算、防重复点击
 */
public class NetCheckUtil {

    private static long lastClickTime;

    public static void iT(String tag, String msg) {
        Log.i("LqNet_" + tag, msg);
    }

    public static boolean isLandscape(Activity context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int dip2px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * scale + 0.5f);
    }

    public static int px2dip(Context context, int px) {
        float scale = context.getResources().getDisplayMetrics().density;
        // The inverse conversion: 28 px at density 2.75 gives 10.18 + 0.5, so 10 dp.
        return (int) (px / scale + 0.5f);
    }

    /**
     * A tap within 1000 ms of the last accepted tap counts as a double click.
     */
    public static boolean isDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        long timeD = time - lastClickTime;
        // For taps at 5000, 5600 and 6100 ms, the second is rejected without moving the mark. The
        // third comes 1100 ms after 5000 and is accepted.
        if (0 < timeD && timeD < 1000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
