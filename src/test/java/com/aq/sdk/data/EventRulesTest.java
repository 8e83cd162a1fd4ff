package com.aq.sdk.data;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.aq.sdk.AbMixSdk;
import com.aq.sdk.internal.AbSdkImpl;
import com.aq.sdk.model.PayInfo;
import com.aq.sdk.model.UserRoleInfo;
import com.aq.sdk.share.GameTestBase;

import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Which event each analytics platform sends for each SDK call.
 */
public class EventRulesTest extends GameTestBase {

    private static final String AF = "AppsFlyerStub", FB = "StubFacebookEvents", FIREBASE = "FirebaseAnalyticsStub", TT = "TikTokStub";

    @Test
    public void accountAndPayEventsAndAppsFlyerLeavesPurchasesToTheServer() throws Exception {
        // the first login registers a guest and logs in with it
        lua("login = nil liblua.sdkLogin(function(r) login = r end)");
        // Up to 100 rounds of 100 ms looper time plus a 10 ms sleep each; if the login never
        // arrives the loop ends quietly, and the assertions below then fail.
        for (int i = 0; i < 100 && lua("return login") == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the login status bar shows a while
            Thread.sleep(10);
        }
        PayInfo pay = new PayInfo();
        pay.setSdkOrderId("o-1");
        pay.setCpPrice(199);
        pay.setCpProductId("gem_60");
        // Success and then failure on the same order: FB, FIREBASE and TT log ck_purchase and then
        // ck_purchase_cancel, while AF logs only the cancel.
        AbSdkImpl.getInstance().onPaySuccess(pay);
        AbSdkImpl.getInstance().onPayFail(pay, "cancelled");

        List<String> all = Arrays.asList("ck_install", "ck_complete_registration", "ck_login", "ck_purchase", "ck_purchase_cancel");
        assertEquals(all, logged(FB));
        assertEquals(all, logged(FIREBASE));
        assertEquals(all, logged(TT));
        assertEquals(Arrays.asList("ck_install", "ck_complete_registration", "ck_login", "ck_purchase_cancel"), logged(AF));
        // cents as money; no currency given: CNY
        assertTrue(logText(FB).contains("price=1.99"));
        assertTrue(logText(FIREBASE).contains("value=1.99"));
        assertTrue(logText(FIREBASE).contains("currency=CNY"));
    }

    @Test
    public void onlyRoleTypes101And315And1001ReachThePlatformsWhileTheServerGetsEveryType() throws Exception {
        UserRoleInfo role = new UserRoleInfo();
        role.setRoleId("42");
        role.setServerId(7);
        // 101 and 1001 are logged as ck_create_role and ck_tutorial_completed in call order; type
        // 2 adds nothing to the platform logs.
        AbMixSdk.getInstance().setEvent(101, null, role);
        AbMixSdk.getInstance().setEvent(1001, "", role);
        AbMixSdk.getInstance().setEvent(2, null, role);
        for (String tag : new String[]{AF, FB, FIREBASE, TT}) {
            assertEquals(tag, Arrays.asList("ck_install", "ck_create_role", "ck_tutorial_completed"), logged(tag));
        }
        waitUntil(() -> serverEvent(101) != null && serverEvent(1001) != null && serverEvent(2) != null);
        // Type 2 still reaches the server, carrying the role's id.
        assertEquals("42", serverEvent(2).getJSONObject("roleInfo").getString("cpRoleId"));
    }

    @Test
    public void adEventsGoOnlyToFirebaseAndOnlyForItsAdNetworks() throws Exception {
        JSONObject impression = new JSONObject().put("adunit_id", "unit-1").put("publisher_revenue", "0.01");
        // Each kind of ad event is sent for two networks, but the FIREBASE log gains only one of
        // each, so one network of each pair is filtered out; AF logs none of them.
        UniversalDataApi.getInstance().onImpression("ironsource", impression);
        UniversalDataApi.getInstance().onImpression("admob", impression);
        UniversalDataApi.getInstance().onAdClick("mopub");
        UniversalDataApi.getInstance().onAdClick("admob");
        assertEquals(Arrays.asList("ck_install", "custz_ad_impression", "custz_ad_click"), logged(FIREBASE));
        assertEquals(Arrays.asList("ck_install"), logged(AF));
        assertTrue(logText(FIREBASE).contains("adunit_id=unit-1"));
    }
}
