package com.aq.sdk.base.utils;

import android.app.Activity;

import com.aq.sdk.base.utils.file.SpUtil;

/**
 * Gets the advertising id before init goes on.
 */
public class AdIdUtil {

    private static final String TAG = "AdIdUtil";

    /**
     * No advertising-id service is linked in this build, so the stored id (if any) is kept; the
     * callback then runs on the main thread.
     */
    public static void getIdfa(final Activity activity, final Runnable callback) {
        LogUtil.iT(TAG, "adId:" + SpUtil.getAdId(activity));
        activity.runOnUiThread(callback);
    }
}
