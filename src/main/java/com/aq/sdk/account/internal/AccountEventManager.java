/*
 * Routes the account module's analytics through a single submit, which logs the event and hands an
 * EventOtherInfo to AnalyticsDataApi. updateUserId keeps the current user. The one-argument and
 * error overloads attach that stored user, while the two-argument overload names a user
 * explicitly.
 */
package com.aq.sdk.account.internal;

import android.text.TextUtils;

import com.aq.sdk.base.analytics.AnalyticsDataApi;
import com.aq.sdk.base.analytics.model.EventOtherInfo;
import com.aq.sdk.base.utils.LogUtil;

/**
 * The account module's analytics points (ids 111-148, 206-280, 530-572, 602-652), with the user
 * they concern and, on failures, the code and message.
 */
public class AccountEventManager {

    private static final String TAG = "AccountEventManager";

    private static AccountEventManager manager;

    /**
     * Stays empty until updateUserId is called, so events sent before a login carry an empty user
     * id.
     */
    private String mUserId = "";

    private AccountEventManager() {
    }

    public static AccountEventManager getInstance() {
        // Created on first use and reused after that.
        if (manager == null) {
            manager = new AccountEventManager();
        }
        return manager;
    }

    public void updateUserId(String userId) {
        mUserId = userId;
    }

    public void submitEvent(int eventId) {
        submit(eventId, mUserId, "", "");
    }

    /**
     * Takes an explicit user instead of the stored one, for events about a user who is not yet the
     * current one.
     */
    public void submitEvent(int eventId, String userId) {
        submit(eventId, userId, "", "");
    }

    public void submitEvent(int eventId, String code, String message) {
        submit(eventId, mUserId, code, message);
    }

    private void submit(int eventId, String userId, String code, String message) {
        LogUtil.iT(TAG, "event " + eventId + " userId:" + userId + (TextUtils.isEmpty(code) ? "" : " code:" + code + " msg:" + message));
        EventOtherInfo otherInfo = new EventOtherInfo();
        otherInfo.userId = userId;
        // Error fields are filled only when a code is given; a message without a code is logged
        // without its text and not sent.
        if (!TextUtils.isEmpty(code)) {
            otherInfo.errCode = code;
            otherInfo.errMsg = message;
        }
        AnalyticsDataApi.submitEvent(eventId, otherInfo);
    }
}
