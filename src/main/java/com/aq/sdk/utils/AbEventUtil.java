package com.aq.sdk.utils;

import android.content.Context;

import com.aq.sdk.base.analytics.AnalyticsDataApi;
import com.aq.sdk.base.analytics.model.EventOtherInfo;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.model.PayInfo;

/**
 * The SDK's own analytics events (type numbers: 1 start, 400 pay start, 528 native share, ...).
 */
public class AbEventUtil {
    private static final String TAG = "AbEventUtil";

    public static void submitEvent(int type) {
        AnalyticsDataApi.submitEvent(type);
    }

    public static void submitPayEvent(int type, PayInfo payInfo, String errCode, String errMsg) {
        LogUtil.iT(TAG, "submitPayEvent " + type + " " + payInfo);
        EventOtherInfo otherInfo = new EventOtherInfo();
        otherInfo.errCode = errCode;
        otherInfo.errMsg = errMsg;
        otherInfo.payInfo = payInfo;
        AnalyticsDataApi.submitEvent(type, otherInfo);
    }

    public static void initEventDb(Context context) {
        // this version keeps no event store: AnalyticsDataApi sends each event at once
        LogUtil.iT(TAG, "initEventDb");
    }
}
