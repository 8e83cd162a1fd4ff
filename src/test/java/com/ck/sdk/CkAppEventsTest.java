/*
 * Checks, by the text the analytics stubs log under their tags, that CKAppEvents forwards install,
 * login, purchase and level events to each network it serves. role builds the level report from
 * CkUserTest's role with a chosen call type and level.
 */
package com.ck.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.plugin.CKAppEvents;

import org.junit.Test;

public class CkAppEventsTest extends CkTestBase {

    @Test
    public void eventsReachAppsFlyerFacebookAndFirebase() {
        // These install entries are checked before the test calls anything, so SDK start in the
        // test base produced them.
        assertTrue(logged("AppsFlyerStub", "startTracking devKey=local-appsflyer-key"));
        assertTrue(logged("AppsFlyerStub", "trackEvent ck_install"));
        assertTrue(logged("StubFacebookEvents", "logEvent ck_install"));
        CKAppEvents.getInstance().login("u1");
        assertTrue(logged("AppsFlyerStub", "trackEvent af_login {af_content_id=u1}"));
        assertTrue(logged("FirebaseAnalyticsStub", "logEvent login"));
        PayParams pay = CkPayTest.params("gem60", 600);
        pay.setCurrency("USD");
        CKAppEvents.getInstance().paySucess(pay);
        // Price 600 becomes revenue 6.0 in both the AppsFlyerStub and StubFacebookEvents logs, so
        // price is divided by 100.
        assertTrue(logged("AppsFlyerStub", "af_revenue=6.0"));
        assertTrue(logged("StubFacebookEvents", "logPurchase 6.0 USD"));
        // Level 30 reaches all three tags under the same ck_important_level_30 name.
        CKAppEvents.getInstance().setEvent(role(10, "30"));
        assertTrue(logged("AppsFlyerStub", "trackEvent ck_important_level_30"));
        assertTrue(logged("StubFacebookEvents", "logEvent ck_important_level_30"));
        assertTrue(logged("FirebaseAnalyticsStub", "logEvent ck_important_level_30"));
    }

    @Test
    public void levelUpsFollowEachNetworksLevels() {
        // Each network keeps its own level list. Of 6, 10, 22 and 26, AppsFlyerStub logs 10 and 22
        // but not 26, FirebaseAnalyticsStub logs 6 but not 10, and StubFacebookEvents logs 10 but
        // not 6.
        for (String level : new String[]{"6", "10", "22", "26"}) {
            CKAppEvents.getInstance().setEvent(role(1, level));
        }
        assertTrue(logged("AppsFlyerStub", "af_level_achieved_10"));
        assertTrue(logged("AppsFlyerStub", "af_level_achieved_22"));
        assertFalse(logged("AppsFlyerStub", "af_level_achieved_26"));
        assertTrue(logged("FirebaseAnalyticsStub", "ck_important_level_6"));
        assertFalse(logged("FirebaseAnalyticsStub", "ck_important_level_10"));
        assertTrue(logged("StubFacebookEvents", "fb_mobile_level_achieved_10"));
        assertFalse(logged("StubFacebookEvents", "fb_mobile_level_achieved_6"));
    }

    /**
     * Starts from CkUserTest's role and changes only the call type and level, keeping its other
     * fields.
     */
    private static UserExtraData role(int callType, String level) {
        UserExtraData data = CkUserTest.role();
        data.setCallType(callType);
        data.setRoleLevel(level);
        return data;
    }
}
