package com.aq.sdk.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aq.sdk.AbMixSdk;
import com.aq.sdk.model.PayInfo;
import com.aq.sdk.payment.PayTestBase;
import com.aq.sdk.share.GameTestBase;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

import stubserver.AqInitRoutes;

/**
 * Lua's role events reach the four analytics stand-ins and the SDK server; Lua's crash reports reach the server;
 * the login and pay events reach it with their user and order.
 */
public class EventJobsTest extends GameTestBase {

    private static final String[] TAGS = {"AppsFlyerStub", "StubFacebookEvents", "FirebaseAnalyticsStub", "TikTokStub"};

    /**
     * Builds a newSubmitExtraData call in which only the event type and the power vary; the role
     * id '42' and the server id '7' are the values the assertions read back.
     */
    private static String submit(String type, String power) {
        return "liblua.newSubmitExtraData(" + type + ", 'enter_game', '42', 'Hero', '1700000000', '3', 'Zone 3', '7', 'Server 7', 2, 100, '15', '" + power + "', 5, 'Guild', 'm', '7')";
    }

    @Test
    public void newSubmitExtraDataGoesToEachPlatformAndTheServer() throws Exception {
        for (String tag : TAGS) {
            assertEquals(tag, Arrays.asList("ck_install"), logged(tag));
        }

        // a power that is no number: the shell drops the event
        lua(submit("315", "many"));
        // settle lets any queued work run, so the unchanged log shows the event was dropped and
        // not just late.
        settle();
        assertEquals(Arrays.asList("ck_install"), logged("TikTokStub"));

        lua(submit("315", "999"));
        // Each platform logs two entries for this one call, so TikTokStub reaching three entries
        // (with ck_install) means both have arrived.
        waitUntil(() -> serverEvent(315) != null && logged("TikTokStub").size() == 3);
        for (String tag : TAGS) {
            assertEquals(tag, Arrays.asList("ck_install", "ck_login_role", "enter_game"), logged(tag));
        }
        assertTrue(logText("TikTokStub").contains("roleId=42"));
        JSONObject data = serverEvent(315);
        assertEquals("42", data.getJSONObject("roleInfo").getString("cpRoleId"));
        // The server gets the server id as the number 7, although Lua passed the text '7'.
        assertEquals(7, data.getJSONObject("roleInfo").getInt("cpServerId"));
    }

    @Test
    public void loginAndPayEventsReachTheServerWithTheirUserAndOrder() throws Exception {
        lua("liblua.sdkLogin(function(r) login = r end)");
        waitUntil(() -> sent(113) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the login status bar shows a while
        // The login result's user table holds the user id under a; the event must carry the same
        // id.
        String uid = new JSONObject(lua("return login")).getJSONObject("user").getString("a");
        assertEquals(uid, sent(113).getString("userId"));

        PayInfo order = PayTestBase.payInfo("gem_60");
        order.setSdkOrderId("order-1");
        allowNextCall();
        AbMixSdk.getInstance().pay(order, null);
        waitUntil(() -> sent(400) != null);
        assertEquals(uid, sent(400).getString("userId"));
        JSONObject payInfo = sent(400).getJSONObject("data").getJSONObject("payInfo");
        // Joining the three fields into one string makes a failing assertion show all of them at
        // once.
        assertEquals("gem_60 100 order-1", payInfo.getString("cpProductId") + " " + payInfo.getInt("cpPrice") + " " + payInfo.getString("sdkOrderId"));
    }

    /** The first own event of that type the server got, whole (its user with it), or null. */
    private static JSONObject sent(int type) {
        // findFirst takes the earliest matching event in the list.
        return AqInitRoutes.events.stream().filter(e -> e.optJSONObject("data").optInt("eventType") == type).findFirst().orElse(null);
    }

    @Test
    public void cpSaveCrashInfoSendsTheGamesErrorToTheServer() throws Exception {
        // text that is no JSON: the shell drops it
        lua("liblua.cpSaveCrashInfo('not json')");
        lua("liblua.cpSaveCrashInfo('{\"error_class_name\":\"battle.lua\",\"error_line_number\":12,\"content\":\"nil value\"}')");
        // Waiting for both the upload and the emptied preferences means the report was sent and
        // then cleared.
        waitUntil(() -> !AqInitRoutes.exceptions.isEmpty()
                && activity.getSharedPreferences("error_log", 0).getString("error_msg_v2", "").isEmpty());
        // Settling after the wait gives any report for the rejected text time to appear, so a
        // count of one shows it was dropped.
        settle();
        assertEquals(1, AqInitRoutes.exceptions.size());
        JSONObject report = AqInitRoutes.exceptions.get(0).getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals("battle.lua", report.getString("errorClassName"));
        assertEquals(12, report.getInt("errorLineNumber"));
        assertEquals("LuaException", report.getString("exceptionClassName"));
        assertEquals("paoyou", report.getString("tags"));
        assertEquals("", activity.getSharedPreferences("error_log", 0).getString("error_msg_v2", ""));
    }

}
