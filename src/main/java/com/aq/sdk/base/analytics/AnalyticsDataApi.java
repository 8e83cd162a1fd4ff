/*
 * Gathers an ordered map from BaseLibManager state plus the optional extra info and hands it to
 * NetApiClient.submitEvent. The outcome is only logged, so callers get no feedback.
 */
package com.aq.sdk.base.analytics;

import android.content.Context;

import com.aq.sdk.base.BaseLibManager;
import com.aq.sdk.base.NetApiClient;
import com.aq.sdk.base.analytics.model.EventOtherInfo;
import com.aq.sdk.base.interfaces.ITaskListener;
import com.aq.sdk.base.model.ResponseResult;
import com.aq.sdk.base.utils.LogUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The SDK's own event reports: the event type, the game's last action and role, and the user, error
 * details and order if any, sent to the SDK server.
 */
public class AnalyticsDataApi {

    private static final String TAG = "AnalyticsDataApi";

    public static void submitEvent(int eventType) {
        submitEvent(eventType, null);
    }

    public static void submitEvent(final int eventType, EventOtherInfo otherInfo) {
        Context context = BaseLibManager.getInstance().getContext();
        // Before BaseLibManager has a context, the event is dropped, not queued.
        if (context == null) {
            LogUtil.iT(TAG, "no context, event dropped:" + eventType);
            return;
        }
        // LinkedHashMap keeps the keys in insertion order when the map is serialised.
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("eventType", eventType);
        data.put("lastAction", BaseLibManager.GAME_LAST_ACTION);
        data.put("roleInfo", BaseLibManager.getInstance().getGameRoleInfo());
        if (otherInfo != null) {
            data.put("errCode", otherInfo.errCode);
            data.put("errMsg", otherInfo.errMsg);
            data.put("payInfo", otherInfo.payInfo);
        }
        // A non-empty userId in otherInfo replaces the logged-in user for this single request.
        NetApiClient.submitEvent(context, otherInfo == null ? null : otherInfo.userId, data, new ITaskListener<Object>() {
            @Override
            public void onSuccess(ResponseResult<Object> result) {
                LogUtil.iT(TAG, "event " + eventType + " sent:" + result.code);
            }

            @Override
            public void onFailed(Throwable throwable) {
                LogUtil.iT(TAG, "event " + eventType + " failed:" + throwable);
            }
        });
    }
}
