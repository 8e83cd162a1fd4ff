/*
 * Runs the account flows end to end under Robolectric against the stub server, driving them the
 * way the game does through Lua and the way a player does through the login dialogs. The tests
 * share state from AccountTestSupport: the login array filled by CALLBACK, read through
 * awaitLogin, plus helpers that open, wait for, type into and click dialogs by view name. Before
 * each new login in a test, login[0] is set back to null so an earlier result is not taken for the
 * new one. The Lua tests start the stub server and GameActivity themselves, and tearDown stops the
 * server after every test.
 */
package com.aq.sdk.account;

import static com.aq.sdk.account.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aq.sdk.account.constants.PlatformType;
import com.aq.sdk.account.internal.AccountManager;
import com.aq.sdk.account.internal.LoginFlowManager;
import com.aq.sdk.account.utils.AccountDao;
import com.aq.sdk.base.utils.ResUtil;
import com.aq.sdk.internal.AbSdkImpl;
import com.torvoto.Lua;
import com.torvoto.activity.GameActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import stubserver.StubServer;

/**
 * The account jobs as the game and the user drive them: Lua's login and logout, and the login screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * JUnit runs this even when a test fails midway, so a server left running cannot carry into
     * the next test.
     */
    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Globals set in one chunk stay visible to later chunks, which waitForLua and luaLogin depend
     * on.
     */
    static String lua(String code) {
        return Lua.run(code);
    }

    /**
     * tostring turns nil into "nil" and false into "false", so only a true value ends the wait.
     * For example, waitForLua("inited") keeps getting "nil" until onSDKInitComplete sets inited.
     * The condition also serves as waitUntil's label.
     */
    static void waitForLua(String condition) throws Exception {
        waitUntil(condition, () -> "true".equals(lua("return tostring(" + condition + ")")));
    }

    /** Logs in from Lua; returns what the callback got (user.a = uid, session.a = token). */
    private static JSONObject luaLogin(String name) throws Exception {
        // The result goes into a global with the given name, so each call needs a fresh name;
        // reusing "first" would let the wait pass at once on the old value.
        lua("liblua.sdkLogin(function(r) " + name + " = r end)");
        waitForLua(name + " ~= nil");
        // Returning the callback's table gives JSON text, which is parsed here.
        return new JSONObject(lua("return " + name));
    }

    @Test
    public void luaLoginRegistersAGuestFirstAndLogsInByTokenNext() throws Exception {
        StubServer.start();
        Robolectric.buildActivity(GameActivity.class).setup();
        // The Lua handler for onSDKInitComplete is defined before sdkInit runs, and no login
        // starts until init has reported.
        lua("function onSDKInitComplete(code) inited = true end liblua.sdkInit()");
        waitForLua("inited");

        JSONObject first = luaLogin("first");
        String uid = first.getJSONObject("user").getString("a");
        String token = first.getJSONObject("session").getString("a");
        // A guest's first login gets an all-digit uid and a non-empty token.
        assertTrue(uid, uid.matches("\\d+"));
        assertNotEquals("", token);

        // The second login must return the same uid and token, so it reuses the stored session
        // rather than registering a new guest.
        JSONObject next = luaLogin("second");
        assertEquals(uid, next.getJSONObject("user").getString("a"));
        assertEquals(token, next.getJSONObject("session").getString("a"));
    }

    @Test
    public void loginScreenSignsInWithEachPlatformOfTheConfig() throws Exception {
        Activity activity = setUp();
        // Order matters: the last entry is the one checked afterwards as the recent first row.
        String[] platforms = {"Facebook", "Google", "Play Games", "VK", "LINE"};
        for (String platform : platforms) {
            Dialog loginDialog = openLogin(activity, platform, "rv_login");
            // The last platform's sign-in starts an activity for a result. The test hands the
            // captured intent back with request code 1 and RESULT_OK so the flow can finish.
            if (platform.equals("LINE")) {
                Intent lineLogin = shadowOf(activity).getNextStartedActivityForResult().intent;
                AbSdkImpl.getInstance().onActivityResult(1, Activity.RESULT_OK, lineLogin);
            }
            // Each platform has to show the success status text; the platform name serves as the
            // assertion message.
            assertEquals(platform, string(activity, "account_string_login_suc"), text(await("tv_login_status"), "tv_login_status"));
            assertTrue(platform + " " + login[0], awaitLogin().startsWith("ok:"));
            // A successful sign-in also closes the login dialog it started from.
            assertFalse(loginDialog.isShowing());
        }
        // the last way used comes first, marked recent
        LoginFlowManager.getInstance().setLogout(activity, true);
        AccountManager.getInstance().login(activity, CALLBACK);
        // Row 0 of the login list is the row that should carry the recent mark.
        View first = ((ViewGroup) view(await("rv_login"), "rv_login")).getChildAt(0);
        assertEquals(View.VISIBLE, first.findViewById(ResUtil.getViewId(activity, "tv_login_item_recent")).getVisibility());
        assertEquals("LINE", ((TextView) first.findViewById(ResUtil.getViewId(activity, "tv_login_item"))).getText().toString());
    }

    @Test
    public void playGamesRecallSignsThePlayerInToTheSameAccountEachTime() throws Exception {
        Activity activity = setUp();
        // recall last used: its "Play Games" row comes first
        AccountDao.getInstance().setLoginType(activity, PlatformType.PGS_RECALL);
        openLogin(activity, "Play Games", "rv_login");
        // The login result reads like "ok:123:..." so split(":")[1] yields the uid, here "123".
        String uid = awaitLogin().split(":")[1];
        // Recall sign-in should record a "pgs" entry first in the user's account list.
        assertEquals("pgs", AccountManager.getInstance().getUserInfo().accountList.get(0).getType());
        openLogin(activity, "Play Games", "rv_login");
        // A second recall sign-in lands on the same uid.
        assertEquals(uid, awaitLogin().split(":")[1]);
    }

    @Test
    public void emailAccountSignsUpLogsInResetsItsPasswordAndIsForgotten() throws Exception {
        Activity activity = setUp();
        // nanoTime makes the address differ on each run, so registration is not refused as an
        // existing address.
        String email = "ann" + System.nanoTime() + "@example.com";
        Dialog passwordLogin = openLogin(activity, "Email account", "btn_password_login");
        click(passwordLogin, "tv_password_register");
        Dialog verify = await("btn_register_next");
        type(verify, "et_register_email", email);
        // The purpose "register" together with the address selects which issued code gets entered.
        enterCode(verify, "btn_register_code", "et_register_code", "register", email);
        click(verify, "btn_register_next");
        Dialog setPassword = await("btn_register_confirm");
        type(setPassword, "et_register_password", "abc12345");
        type(setPassword, "et_register_password_confirm", "abc12345");
        click(setPassword, "btn_register_confirm");
        // Finishing registration logs in, and this uid is the reference for the reset and re-login
        // below.
        String uid = awaitLogin().split(":")[1];

        // forgot the password: reset it by email, then log in with the new one
        passwordLogin = openLogin(activity, "Email account", "btn_password_login");
        // The password screen opens prefilled with the last address used.
        assertEquals(email, text(passwordLogin, "et_customer_edit"));
        click(passwordLogin, "tv_password_reset");
        Dialog reset = await("btn_reset_next");
        type(reset, "et_reset_email", email);
        enterCode(reset, "btn_reset_code", "et_reset_code", "resetPassword", email);
        click(reset, "btn_reset_next");
        Dialog newPassword = await("btn_reset_password_confirm");
        type(newPassword, "et_reset_password", "xyz98765");
        type(newPassword, "et_reset_password_confirm", "xyz98765");
        click(newPassword, "btn_reset_password_confirm");
        // After the new password is confirmed, the password login screen comes back.
        passwordLogin = await("btn_password_login");
        type(passwordLogin, "cet_password_account", email);
        type(passwordLogin, "cet_password_password", "xyz98765");
        click(passwordLogin, "btn_password_login");
        // Logging in with the new password must reach the account created above.
        assertEquals(uid, awaitLogin().split(":")[1]);

        // the saved account in the list under the field can be deleted
        passwordLogin = openLogin(activity, "Email account", "btn_password_login");
        // The end icon of the account field opens a popup that lists saved accounts.
        view(passwordLogin, "cet_password_account").findViewById(ResUtil.getViewId(activity, "iv_customer_edit_end")).performClick();
        ListView list = (ListView) ResUtil.getViewByRootView(
                shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView(), activity, "lv_list");
        // The adapter builds row 0 directly, so the popup list does not have to be laid out first.
        View saved = list.getAdapter().getView(0, null, list);
        assertEquals(email, ((TextView) saved.findViewById(ResUtil.getViewId(activity, "tv_item_account"))).getText().toString());
        saved.findViewById(ResUtil.getViewId(activity, "iv_item_account")).performClick();
        // Deleting the only saved account empties the stored list and clears the field.
        assertTrue(AccountDao.getInstance().getGameAccountList(activity).isEmpty());
        assertEquals("", text(passwordLogin, "et_customer_edit"));
    }

    @Test
    public void tthAccountLogsInFromTheLoginScreenAndIsRemembered() throws Exception {
        Activity activity = setUp();
        // A unique account name per run means the first login creates a fresh account.
        String account = "tth" + System.nanoTime();
        Dialog tth = openLogin(activity, "TTH account", "btn_tth_login_confirm");
        type(tth, "cet_tth_login_account", account);
        type(tth, "cet_tth_login_password", "secret-1");
        click(tth, "btn_tth_login_confirm");
        String uid = awaitLogin().split(":")[1];

        tth = openLogin(activity, "TTH account", "btn_tth_login_confirm");
        // The account is remembered: confirming the prefilled screen without retyping the password
        // logs into the same uid.
        assertEquals(account, text(tth, "et_customer_edit"));
        click(tth, "btn_tth_login_confirm");
        assertEquals(uid, awaitLogin().split(":")[1]);
    }

    @Test
    public void afterLoginRefundBanThenBindTipsThenPhoneVerification() throws Exception {
        Activity activity = setUp();
        AccountManager.getInstance().login(activity, CALLBACK);
        String uid = awaitLogin().split(":")[1];
        // These settings go to the stub server for this uid: a one-hour ban with its detail text,
        // plus the realNameInfoTag flag.
        flags("{userId:'" + uid + "', banSeconds:3600, banDetail:'Refunded purchases', realNameInfoTag:true}");
        // An old date makes today count as a new day for the guest.
        AccountDao.getInstance().setGuestLoginTime(activity, "2000/01/01");

        // banned: the ban first; closing it leads to the bind tips of a guest's first login of the day
        login[0] = null;
        AccountManager.getInstance().login(activity, CALLBACK);
        Dialog ban = await("btn_refund_ban_close");
        assertEquals("Refunded purchases", text(ban, "tv_refund_ban_content"));
        // The ban runs for 3600 seconds and a few seconds pass before the check, so only the
        // 00:59: prefix is fixed. For example, 3600 minus 2 seconds shows 00:59:58.
        assertTrue(text(ban, "tv_refund_ban_time"), text(ban, "tv_refund_ban_time").contains("00:59:"));
        click(ban, "btn_refund_ban_close");
        click(await("btn_bind_account_tips_cancel"), "btn_bind_account_tips_cancel");
        // After the tips are cancelled, login still completes for the same uid.
        assertTrue(awaitLogin().startsWith("ok:" + uid));

        // no ban, same day: the phone verification form
        flags("{userId:'" + uid + "', banSeconds:0}");
        login[0] = null;
        AccountManager.getInstance().login(activity, CALLBACK);
        click(await("btn_verify_phone_tips_confirm"), "btn_verify_phone_tips_confirm");
        Dialog form = await("btn_verify_phone_confirm");
        type(form, "et_verify_phone_name", "Nguyen Van A");
        click(form, "tv_verify_phone_calendar");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so month 0 is January and the field should read
        // 15/01/1990.
        picker.updateDate(1990, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the date-set listener write the field before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("15/01/1990", text(form, "tv_verify_phone_calendar"));
        type(form, "et_verify_phone_mobile", "0912345678");
        enterCode(form, "btn_verify_phone_code", "et_verify_phone_code", "sms", "0912345678");
        click(form, "btn_verify_phone_confirm");
        assertTrue(awaitLogin().startsWith("ok:" + uid));

        // verified: the next login goes straight through
        login[0] = null;
        AccountManager.getInstance().login(activity, CALLBACK);
        // Once the phone is verified, no dialog appears and the callback gets the same uid.
        assertTrue(awaitLogin().startsWith("ok:" + uid));
    }

    @Test
    public void luaLogoutReachesItsCallbackAndTheNextLoginShowsTheLoginScreen() throws Exception {
        StubServer.start();
        Robolectric.buildActivity(GameActivity.class).setup();
        lua("function onSDKInitComplete(code) inited = true end liblua.sdkInit()");
        waitForLua("inited");
        luaLogin("first");
        // Lua reports logout as supported before logout is tried.
        assertEquals("true", lua("return tostring(liblua.isSupportLogout())"));

        // The logout callback is registered before logout is called, so the wait below can see it
        // fire.
        lua("liblua.setSdkLogout(function() loggedOut = true end) liblua.logout()");
        waitForLua("loggedOut");
        // Logging out clears the user info.
        assertEquals(null, AccountManager.getInstance().getUserInfo());

        lua("liblua.sdkLogin(function(r) second = r end)");
        await("rv_login");
        // After logout, sdkLogin shows the login screen and does not call back, so second stays
        // nil.
        assertEquals("nil", lua("return tostring(second)"));
    }
}
