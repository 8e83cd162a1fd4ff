/*
 * Robolectric tests that drive the account centre both from Lua through liblua and from the UI,
 * tapping rows by label and views by resource id name. They check the dialogs shown, toasts, Lua
 * globals and AccountManager's user info. Each test starts from freshServer() and stops StubServer
 * afterwards. The static helpers game, guest, centre, assertToast, loadedUrl and bindEmailAccount
 * are also used by AccountCentreRulesTest. After each step that runs asynchronously, await,
 * waitUntil or waitForLua polls before the next step reads the UI or state.
 */
package com.aq.sdk.account;

import static com.aq.sdk.account.AccountJobsTest.lua;
import static com.aq.sdk.account.AccountJobsTest.waitForLua;
import static com.aq.sdk.account.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.aq.sdk.AbMixSdk;
import com.aq.sdk.account.activity.LogoffAccountActivity;
import com.aq.sdk.account.activity.WebServiceActivity;
import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.constants.PlatformType;
import com.aq.sdk.account.internal.AccountManager;
import com.aq.sdk.base.utils.ResUtil;
import com.aq.sdk.callback.IFbFriendsCallBack;
import com.aq.sdk.plug.AppService;
import com.torvoto.activity.GameActivity;

import com.facebook.AccessToken;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The account centre's jobs as the game and the user drive them: the centre, binding, switching, security,
 * creator codes, customer service and Facebook friends.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCentreTest {

    @Before
    public void startAnew() throws Exception {
        freshServer();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /** The game started and its SDK inited from Lua. */
    static Activity game() throws Exception {
        // The server is started before GameActivity is built, so the Lua init below can reach it.
        StubServer.start();
        Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Lua defines the global onSDKInitComplete, which sets inited, then calls sdkInit;
        // waitForLua polls until inited is true. The code argument is ignored.
        lua("function onSDKInitComplete(code) inited = true end liblua.sdkInit()");
        waitForLua("inited");
        return game;
    }

    /** Logged in as a new guest. */
    static Activity guest() throws Exception {
        // This setUp is AccountTestSupport's helper from the static import; this class's own
        // @Before method is startAnew.
        Activity activity = setUp();
        AccountManager.getInstance().login(activity, CALLBACK);
        // awaitLogin blocks until the login callback has reported.
        awaitLogin();
        return activity;
    }

    /** Opens the account centre and taps one of its items; returns the view it opens. */
    static Dialog centre(Activity activity, String item, String shownIdName) throws Exception {
        AccountManager.getInstance().showAccountCenter(activity);
        // The item is found by its label among the centre's rows and tapped.
        row(await("rv_center"), "rv_center", item).performClick();
        return await(shownIdName);
    }

    static void assertToast(String expected) throws Exception {
        // It polls until the latest toast has exactly this text, so an earlier toast with other
        // text does not count.
        waitUntil("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String loadedUrl(Class<? extends Activity> type, Intent intent, String webViewIdName) {
        // Building the started page from the Intent runs its WebView load, and the URL it loaded
        // is returned.
        Activity page = Robolectric.buildActivity(type, intent).setup().get();
        WebView webView = page.findViewById(ResUtil.getViewId(page, webViewIdName));
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** Binds an email account to the user from the centre; a confirmation that differs is refused first. */
    static void bindEmailAccount(Activity activity, String email) throws Exception {
        Dialog bind = centre(activity, "Bind account", "rv_bind_account");
        row(bind, "rv_bind_account", "Bind email account").performClick();
        Dialog verify = await("btn_bind_game_next");
        type(verify, "et_bind_game_email", email);
        enterCode(verify, "btn_bind_game_code", "et_bind_game_code", "register", email);
        click(verify, "btn_bind_game_next");
        Dialog password = await("btn_bind_game_confirm");
        type(password, "et_bind_game_password", "abc12345");
        // The confirmation lacks the last character, so the password page must refuse it.
        type(password, "et_bind_game_confirm", "abc1234");
        click(password, "btn_bind_game_confirm");
        assertToast(string(activity, "account_string_reset_password_different"));
        type(password, "et_bind_game_confirm", "abc12345");
        click(password, "btn_bind_game_confirm");
        // Both must hold: the bind list is showing again, and the user's account is now the email.
        waitUntil("bound", () -> showing("rv_bind_account") != null && email.equals(AccountManager.getInstance().getUserInfo().getAccount()));
        bind = showing("rv_bind_account");
        // Once bound, the row's label changes and it can no longer be tapped.
        assertFalse(row(bind, "rv_bind_account", "Email account bound").isEnabled());
        click(bind, "iv_bind_account_close");
    }

    @Test
    public void luaOpensTheCentreWithItsItemsTheUidToCopyAndTheServiceBadge() throws Exception {
        Activity game = game();
        // tostring turns the Lua boolean into "true".
        assertEquals("true", lua("return tostring(liblua.isCanShowUserCenter())"));
        // before a login (a fresh start) the centre shows no account
        AccountManager.getInstance().setUserInfo(null);
        lua("liblua.showUserCenter()");
        Dialog centre = await("rv_center");
        // With no user info the account text is empty.
        assertEquals("", text(centre, "tv_center_account"));
        click(centre, "iv_center_close");

        lua("liblua.sdkLogin(function(r) user = r end)");
        waitForLua("user ~= nil");
        String uid = AccountManager.getInstance().getUserInfo().userId;
        lua("liblua.showUserCenter()");
        centre = await("rv_center");
        assertEquals(uid, text(centre, "tv_center_account"));
        // Looking each item up checks that the centre offers it.
        for (String item : new String[]{"Bind account", "Switch account", "Account security", "More"}) {
            row(centre, "rv_center", item);
        }
        // An unread count of 2 shows the service badge; 0 makes it INVISIBLE, not GONE.
        AppService.getInstance().onUnreadServiceMessages(2);
        assertEquals(View.VISIBLE, view(centre, "iv_center_service_red").getVisibility());
        AppService.getInstance().onUnreadServiceMessages(0);
        assertEquals(View.INVISIBLE, view(centre, "iv_center_service_red").getVisibility());

        click(centre, "iv_center_copy");
        ClipboardManager clipboard = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the uid on the clipboard as the first clip item.
        assertEquals(uid, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(centre, "iv_center_service");
        // The Intent the centre started is built into WebServiceActivity to get the URL its
        // WebView loaded.
        String url = loadedUrl(WebServiceActivity.class, shadowOf(game).getNextStartedActivity(), "wv_service");
        assertTrue(url, url.startsWith("http://127.0.0.1:" + StubServer.PORT + "/customer_service/index.html?AppId=10086&"));
        // The & on both sides checks the whole userId parameter, not a prefix, and that another
        // parameter follows.
        assertTrue(url, url.contains("&userId=" + uid + "&"));
    }

    @Test
    public void luaBindsFacebookAndHearsItsResult() throws Exception {
        Activity game = game();
        lua("liblua.sdkLogin(function(r) user = r end)");
        waitForLua("user ~= nil");
        assertEquals("true", lua("return tostring(liblua.isSupportBind())"));
        // Nothing is bound before the bind.
        assertFalse(AbMixSdk.getInstance().isAccountBound(game));

        lua("liblua.bindAccount(function() bound = liblua.getBindAccount() end)");
        Dialog bind = await("rv_bind_account");
        // The tips line shows when the game opens the bind screen.
        assertEquals(View.VISIBLE, view(bind, "tv_bind_account_tips").getVisibility());
        row(bind, "rv_bind_account", "Bind Facebook").performClick();
        waitForLua("bound ~= nil");
        // After the Facebook bind, getBindAccount reports 1.
        assertEquals("1", lua("return tostring(bound)"));
        assertTrue(AbMixSdk.getInstance().isAccountBound(game));
        // the bound row can't be bound again
        assertFalse(row(bind, "rv_bind_account", "Facebook bound").isEnabled());
        click(bind, "iv_bind_account_close");
        // Closing the screen hides it.
        assertFalse(bind.isShowing());
        // a later Facebook sign-in comes back to this account
        String again = new JSONObject(http("/sdk/user/login/facebook",
                "{data:{accessToken:'" + AccessToken.getCurrentAccessToken().getToken() + "'}}")).getJSONObject("data").getString("userId");
        assertEquals(AccountManager.getInstance().getUserInfo().userId, again);
    }

    @Test
    public void guestBindsAnEmailAccountAndChangesItsPasswordByTheEmailsCode() throws Exception {
        Activity activity = guest();
        // The nanoTime suffix gives each run an email the server has not seen.
        String email = "amy" + System.nanoTime() + "@example.com";
        bindEmailAccount(activity, email);
        String uid = AccountManager.getInstance().getUserInfo().userId;

        row(await("rv_center"), "rv_center", "Account security").performClick();
        row(await("rv_center_items"), "rv_center_items", "Change password").performClick();
        Dialog byEmail = await("btn_change_password_email_code");
        // Confirming before entering a code only shows the enter-OTP toast.
        click(byEmail, "btn_change_password_confirm");
        assertToast(string(activity, "account_string_enter_otp"));
        enterCode(byEmail, "btn_change_password_email_code", "et_change_password_code", "changePassword", email);
        click(byEmail, "btn_change_password_confirm");
        Dialog change = await("et_change_password");
        type(change, "et_change_password", "new12345");
        type(change, "et_change_password_confirm", "new12345");
        // A new token is the sign that the password change succeeded.
        String oldToken = AccountManager.getInstance().getUserInfo().token;
        click(change, "btn_change_password_confirm");
        waitUntil("new token", () -> !oldToken.equals(AccountManager.getInstance().getUserInfo().token));
        await("rv_center_items");

        Dialog login = openLogin(activity, "Email account", "btn_password_login");
        type(login, "cet_password_account", email);
        type(login, "cet_password_password", "new12345");
        click(login, "btn_password_login");
        // awaitLogin's result has the uid as its second colon-separated field, so the new password
        // logs in to the same account.
        assertEquals(uid, awaitLogin().split(":")[1]);
    }

    @Test
    public void anEmailAccountBindsAnotherEmailButNotOneInUse() throws Exception {
        Activity activity = guest();
        String email = "bea" + System.nanoTime() + "@example.com";
        bindEmailAccount(activity, email);
        row(await("rv_center"), "rv_center", "Account security").performClick();
        Dialog security = await("rv_center_items");
        // An email account's security page offers these items.
        for (String item : new String[]{"Change password", "Network test", "Delete account"}) {
            row(security, "rv_center_items", item);
        }
        row(security, "rv_center_items", "Email").performClick();
        Dialog bindEmail = await("btn_bind_email_confirm");
        assertEquals(email, text(bindEmail, "tv_current_email"));
        type(bindEmail, "et_bind_email", email);
        // Asking for a code for the email already bound is refused with a toast.
        click(bindEmail, "btn_bind_email_code");
        assertToast(string(activity, "account_string_email_already_bound"));

        String other = "new-" + email;
        type(bindEmail, "et_bind_email", other);
        enterCode(bindEmail, "btn_bind_email_code", "et_bind_email_code", "bindEmail", other);
        click(bindEmail, "btn_bind_email_confirm");
        waitUntil("email bound", () -> other.equals(AccountManager.getInstance().getUserInfo().getEmail()));
        // Confirming closes the dialog, and the security page returns.
        assertFalse(bindEmail.isShowing());
        await("rv_center_items");
    }

    @Test
    public void aGuestsSecurityPageTestsTheNetworkAndOpensTheDeletionPageOnlyWhenConfirmed() throws Exception {
        Activity activity = guest();
        UserInfo user = AccountManager.getInstance().getUserInfo();
        Dialog security = centre(activity, "Account security", "rv_center_items");
        // A guest's security page has only two rows, Network test and Delete account.
        assertEquals(2, ((ViewGroup) view(security, "rv_center_items")).getChildCount());
        row(security, "rv_center_items", "Network test").performClick();
        // The network check dialog is dismissed directly.
        await("tv_net_check_start_check").dismiss();

        row(security, "rv_center_items", "Delete account").performClick();
        click(await("btn_tips_cancel"), "btn_tips_cancel");
        // Cancelling starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        row(security, "rv_center_items", "Delete account").performClick();
        click(await("btn_tips_confirm"), "btn_tips_confirm");
        // Confirming closes the security page and starts the deletion page.
        assertFalse(security.isShowing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ActivityController<LogoffAccountActivity> page = Robolectric.buildActivity(LogoffAccountActivity.class, intent).setup();
        String url = shadowOf((WebView) page.get().findViewById(ResUtil.getViewId(activity, "web_logoff_account"))).getLastLoadedUrl();
        // The deletion page loads the server's logoff URL with the user's id and token.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + StubServer.PORT + "/account/logoff?userId=" + user.userId + "&token=" + user.token + "&"));
        // closing the page goes back to the security page
        page.pause().stop().destroy();
        await("rv_center_items");
    }

    @Test
    public void aGuestIsWarnedBeforeSwitchingSwitchesToGoogleAndALogoutReachesLua() throws Exception {
        Activity game = game();
        lua("liblua.sdkLogin(function(r) user = r end)");
        waitForLua("user ~= nil");
        String guestUid = AccountManager.getInstance().getUserInfo().userId;
        // set after the login, so it may take the login function's released ref
        lua("liblua.setSdkLogout(function(r) switched = tostring(r) end)");

        // The switch tips are first closed, then opened again and confirmed.
        Dialog tips = centre(game, "Switch account", "btn_switch_tip_confirm");
        click(tips, "iv_switch_tips_close");
        tips = centre(game, "Switch account", "btn_switch_tip_confirm");
        click(tips, "btn_switch_tip_confirm");
        Dialog switchDialog = await("rv_switch");
        // A guest sees the switch page's tips line.
        assertEquals(View.VISIBLE, view(switchDialog, "tv_switch_tips").getVisibility());
        // a guest logging out is warned; closing the warning goes back
        click(switchDialog, "tv_switch");
        // Closing the logout warning returns to the switch page.
        click(await("btn_logout_tip_confirm"), "iv_logout_tips_close");
        switchDialog = await("rv_switch");
        row(switchDialog, "rv_switch", "Google").performClick();
        // the switch reaches the game as a logout (no login result), and its next login logs in the new user
        waitForLua("switched ~= nil");
        // The logout callback got nil, which tostring renders as "nil".
        assertEquals("nil", lua("return switched"));
        // The logout callback is replaced and the game logs in again.
        lua("liblua.setSdkLogout(function() loggedOut = true end) liblua.sdkLogin(function(r) switchedUser = r end)");
        waitForLua("switchedUser ~= nil");
        String googleUid = new JSONObject(lua("return switchedUser")).getJSONObject("user").getString("a");
        // The new login is a different user from the guest, and it is the user AccountManager now
        // holds.
        assertNotEquals(guestUid, googleUid);
        assertEquals(googleUid, AccountManager.getInstance().getUserInfo().userId);

        // not a guest now: the switch page opens at once, and its logout reaches the game
        switchDialog = centre(game, "Switch account", "rv_switch");
        click(switchDialog, "tv_switch");
        waitForLua("loggedOut");
        // The logout leaves no user info.
        assertNull(AccountManager.getInstance().getUserInfo());
    }

    @Test
    public void creatorCodeIsBoundAfterAWrongOneAndUnbound() throws Exception {
        Activity activity = guest();
        String code = "CR" + System.nanoTime();
        // The server is told of the creator code before the user tries it.
        http("/stub/account/creator", "{creatorCode:'" + code + "'}");
        row(centre(activity, "More", "rv_center_items"), "rv_center_items", "Creator code").performClick();
        Dialog bind = await("et_bind_creator");
        // This code is refused with a resource string, unlike the next one, whose toast carries a
        // code in parentheses.
        type(bind, "et_bind_creator", "bad code!");
        click(bind, "btn_bind_creator_confirm");
        assertToast(string(activity, "account_string_invalid_creator_code"));
        type(bind, "et_bind_creator", "NOSUCH1");
        click(bind, "btn_bind_creator_confirm");
        assertToast("No creator has this code(A0404)");
        type(bind, "et_bind_creator", code);
        click(bind, "btn_bind_creator_confirm");

        // After the right code the bind dialog closes and the More page returns; tapping the row
        // again shows the bound view.
        row(await("rv_center_items"), "rv_center_items", "Creator code").performClick();
        Dialog bound = await("btn_bound_creator_unbound");
        assertFalse(bind.isShowing());
        assertEquals(code, text(bound, "tv_bound_creator_code"));
        // The bound view shows a non-empty auto-unbind time.
        assertNotEquals("", text(bound, "tv_auto_unbound_creator_time"));
        click(bound, "btn_bound_creator_unbound");
        // Confirming the unbind makes the row open the code input again.
        click(await("btn_tips_confirm"), "btn_tips_confirm");
        row(await("rv_center_items"), "rv_center_items", "Creator code").performClick();
        await("et_bind_creator");
    }

    @Test
    public void customerServiceOpensTheServicePageOrTheGamesPage() throws Exception {
        Activity game = game();
        AbMixSdk sdk = AbMixSdk.getInstance();
        assertTrue(sdk.supportCustomerService());
        sdk.showCustomerServicePage(game);
        String url = loadedUrl(WebServiceActivity.class, shadowOf(game).getNextStartedActivity(), "wv_service");
        // The service URL carries the app id, child id and channel id.
        assertTrue(url, url.contains("/customer_service/index.html?AppId=10086&AppChildId=1008601&channelId=1&"));
        String faq = "http://127.0.0.1:" + StubServer.PORT + "/web/faq";
        sdk.openServiceWithUrl(game, faq);
        // A named page is loaded exactly as given.
        assertEquals(faq, loadedUrl(WebServiceActivity.class, shadowOf(game).getNextStartedActivity(), "wv_service"));
        // no page named: the service page
        sdk.openServiceWithUrl(game, "");
        url = loadedUrl(WebServiceActivity.class, shadowOf(game).getNextStartedActivity(), "wv_service");
        assertTrue(url, url.contains("/customer_service/index.html?"));
    }

    @Test
    public void aGuestBindsFacebookFirstThenGetsItsFacebookFriends() throws Exception {
        // a friend: someone who signed in with Facebook
        StubServer.start();
        // The unique token makes a new Facebook user on the server, whose id is later expected
        // among the friends.
        String friend = new JSONObject(http("/sdk/user/login/facebook", "{data:{accessToken:'EAA" + System.nanoTime() + "'}}"))
                .getJSONObject("data").getString("userId");
        Activity game = game();
        lua("liblua.sdkLogin(function(r) user = r end)");
        waitForLua("user ~= nil");

        final Object[] heard = new Object[1];
        AbMixSdk.getInstance().getFbFriends(new IFbFriendsCallBack() {
            @Override
            public void fbFriendsSuccess(JSONArray friends) {
                heard[0] = friends;
            }

            @Override
            public void fbFriendsFail(String msg) {
                heard[0] = msg;
            }
        });
        Dialog tips = await("btn_fb_friends_confirm");
        // A guest not bound to Facebook sees this tips text, unlike the signed-out case in
        // AccountCentreRulesTest.
        assertEquals(string(game, "account_string_fb_ever_login_tips"), text(tips, "tv_fb_friends_red_tips"));
        click(tips, "btn_fb_friends_confirm");
        Dialog bind = await("rv_bind_account");
        row(bind, "rv_bind_account", "Bind Facebook").performClick();
        // Polls until the user's Facebook bind status is true.
        waitUntil("bound", () -> AccountManager.getInstance().getUserInfo().getBindStatus(PlatformType.FACEBOOK));
        click(bind, "iv_bind_account_close");
        // The friends callback fires only after the bind screen is closed.
        waitUntil("friends", () -> heard[0] != null);
        // String.valueOf keeps the failure message readable if the fail callback gave a string
        // instead of the array.
        assertTrue(String.valueOf(heard[0]), heard[0].toString().contains("\"userId\":\"" + friend + "\""));
    }
}
