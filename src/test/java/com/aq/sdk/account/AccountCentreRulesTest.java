/*
 * Tests the rules beneath the account centre's jobs, reusing AccountCentreTest's game, guest,
 * centre and assertToast, AccountJobsTest's lua and waitForLua, and AccountTestSupport's UI
 * helpers. They check that a bind screen closed with nothing bound reports 0 to Lua only, and that
 * bind refusals and network failures toast their message with a code while the rows stay bindable.
 * They also check that a Facebook user without a Facebook token is sent to switch account instead
 * of getting friends, and that closing each page returns to the one before. StubServer is stopped
 * after every test.
 */
package com.aq.sdk.account;

import static com.aq.sdk.account.AccountCentreTest.assertToast;
import static com.aq.sdk.account.AccountCentreTest.centre;
import static com.aq.sdk.account.AccountCentreTest.game;
import static com.aq.sdk.account.AccountCentreTest.guest;
import static com.aq.sdk.account.AccountJobsTest.lua;
import static com.aq.sdk.account.AccountJobsTest.waitForLua;
import static com.aq.sdk.account.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.aq.sdk.AbMixSdk;
import com.aq.sdk.account.bean.PlatformAccount;
import com.aq.sdk.account.callback.BindAccountCallback;
import com.aq.sdk.account.internal.AccountManager;
import com.aq.sdk.account.internal.PlatformManager;
import com.aq.sdk.callback.IFbFriendsCallBack;
import com.facebook.AccessToken;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.StubServer;

/**
 * The rules the account centre's jobs rest on: what a bind screen reports when closed, bind refusals and network
 * errors, Facebook friends of a user signed out of Facebook, and where closing a page leads.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreRulesTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void aBindScreenTheGameOpenedAndClosedWithNothingBoundTellsItNotBoundAndNoOneElse() throws Exception {
        game();
        lua("liblua.sdkLogin(function(r) user = r end)");
        waitForLua("user ~= nil");
        // a callback left by an earlier bind (the login flow's) must not hear the game's bind
        final boolean[] stale = new boolean[1];
        // The planted callback only raises a flag, so any call to it fails the last assertion.
        PlatformManager.getInstance().setBindAccountCallback(new BindAccountCallback() {
            @Override
            public void bindSuccess(List<PlatformAccount> accountList) {
                stale[0] = true;
            }

            @Override
            public void bindFail() {
                stale[0] = true;
            }
        });
        lua("liblua.bindAccount(function() bound = liblua.getBindAccount() end)");
        // The bind screen is closed at once, with nothing bound.
        click(await("rv_bind_account"), "iv_bind_account_close");
        waitForLua("bound ~= nil");
        // tostring(bound) is "0" when getBindAccount reports nothing bound.
        assertEquals("0", lua("return tostring(bound)"));
        assertFalse(stale[0]);
    }

    @Test
    public void bindRefusalsAndNetworkErrorsShowTheirMessageAndLeaveTheRowToBind() throws Exception {
        Activity activity = guest();
        String token = AccountManager.getInstance().getUserInfo().token;
        // With this token the server refuses the bind, and the toast shows its message followed by
        // its code in parentheses.
        AccountManager.getInstance().getUserInfo().token = "expired";
        Dialog bind = centre(activity, "Bind account", "rv_bind_account");
        row(bind, "rv_bind_account", "Bind Facebook").performClick();
        assertToast("Login expired(A0230)");
        // the refused platform is signed out again
        assertNull(AccessToken.getCurrentAccessToken());

        // The real token is restored and the server stopped, so the Google bind fails on the
        // network instead; its toast is the base_net_tips_text string plus "(1A0001)".
        AccountManager.getInstance().getUserInfo().token = token;
        StubServer.stop();
        row(bind, "rv_bind_account", "Bind Google").performClick();
        assertToast(string(activity, "base_net_tips_text") + "(1A0001)");
        // Both rows are still found under their unbound labels after the two failures.
        row(bind, "rv_bind_account", "Bind Facebook");
        row(bind, "rv_bind_account", "Bind Google");
        // Neither failure bound anything, so the user is still a guest.
        assertTrue(AccountManager.getInstance().getUserInfo().guest());
    }

    @Test
    public void aFacebookUserSignedOutOfFacebookIsSentToSwitchAccountForFriends() throws Exception {
        Activity game = game();
        openLogin(game, "Facebook", "tv_login_status");
        awaitLogin();
        // Clearing the current token leaves the user logged in through Facebook but signed out of
        // Facebook.
        AccessToken.setCurrentAccessToken(null);
        final String[] failed = new String[1];
        AbMixSdk.getInstance().getFbFriends(new IFbFriendsCallBack() {
            @Override
            public void fbFriendsSuccess(JSONArray friends) {
                failed[0] = "success";
            }

            @Override
            public void fbFriendsFail(String msg) {
                failed[0] = msg;
            }
        });
        // getFbFriends answers with a tips dialog instead of a result.
        Dialog tips = await("btn_fb_friends_confirm");
        assertEquals(string(game, "account_string_fb_login_invalid_tips"), text(tips, "tv_fb_friends_red_tips"));
        assertEquals(string(game, "account_string_switch_account"), text(tips, "btn_fb_friends_confirm"));
        click(tips, "btn_fb_friends_confirm");
        await("rv_switch");
        // Being sent to switch account calls neither friends callback.
        assertNull(failed[0]);
    }

    @Test
    public void closingAPageGoesBackOneStep() throws Exception {
        Activity activity = guest();
        // Closing the security items page leads back to the centre awaited next.
        click(centre(activity, "Account security", "rv_center_items"), "iv_center_items_close");
        row(await("rv_center"), "rv_center", "Bind account").performClick();
        Dialog bind = await("rv_bind_account");
        row(bind, "rv_bind_account", "Bind email account").performClick();
        // The bind list hides while the email bind page is shown, and closing that page shows it
        // again.
        assertFalse(bind.isShowing());
        click(await("btn_bind_game_next"), "iv_bind_game_email_close");
        click(await("rv_bind_account"), "iv_bind_account_close");
        row(await("rv_center"), "rv_center", "Switch account").performClick();
        // Confirming the switch tips opens the switch page, and closing that returns to the
        // centre.
        click(await("btn_switch_tip_confirm"), "btn_switch_tip_confirm");
        click(await("rv_switch"), "iv_switch_close");
        await("rv_center");
    }
}
