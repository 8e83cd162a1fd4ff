/*
 * Pins down the rules underneath the account flows. These cover the toasts CheckUtil shows for bad
 * input, the server refusals shown with their codes, and what an unusable stored token leads to
 * for a guest and for an account. They also cover the one-time exchange of an earlier SDK's saved
 * login, and the retry dialog after a network failure. Helpers from AccountTestSupport drive the
 * dialogs and read login results through the shared login array and CALLBACK, and each test waits
 * on toasts or dialogs before acting.
 */
package com.aq.sdk.account;

import static com.aq.sdk.account.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;

import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.internal.AccountManager;
import com.aq.sdk.account.internal.LoginFlowManager;
import com.aq.sdk.account.utils.AccountDao;
import com.aq.sdk.account.utils.CheckUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The rules the account jobs rest on: what the input checks and the server's codes show, invalid tokens,
 * the earlier SDK's login (device adjust) and network errors.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    /**
     * Toasts that follow a server reply appear later, so this polls the latest toast until it
     * matches.
     */
    private static void assertToast(String expected) throws Exception {
        waitUntil("toast " + expected, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Checks one input: false, with the message of that string name. */
    private static void rejected(Activity activity, boolean result, String stringName) {
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(stringName, result);
        assertEquals(string(activity, stringName), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inputChecksRejectEmptyFieldsBadEmailsAndPasswords() throws Exception {
        Activity a = setUp();
        rejected(a, CheckUtil.checkPasswordLogin(a, "", "abc12345"), "account_string_enter_account");
        rejected(a, CheckUtil.checkPasswordLogin(a, "ann@example.com", ""), "account_string_enter_password");
        // A three-character password gets the general invalid message, not a format message.
        rejected(a, CheckUtil.checkPasswordLogin(a, "ann@example.com", "abc"), "account_string_invalid_account_or_password");
        rejected(a, CheckUtil.checkRegisterEmail(a, "ann@example"), "account_string_email_format_error");
        rejected(a, CheckUtil.checkResetEmail(a, ""), "account_string_enter_email");
        rejected(a, CheckUtil.checkEmailCode(a, ""), "account_string_enter_otp");
        // A space makes a registration password fail the format check.
        rejected(a, CheckUtil.checkRegisterPassword(a, "abc 1234", "abc 1234"), "account_string_password_format_error");
        rejected(a, CheckUtil.checkResetPassword(a, "abc12345", "abc12346"), "account_string_reset_password_different");
        rejected(a, CheckUtil.checkResetPassword(a, "", ""), "account_string_enter_new_password");
        rejected(a, CheckUtil.checkTthLogin(a, "ab", "secret"), "account_string_account_format_error");
        assertTrue(CheckUtil.checkPasswordLogin(a, "ann@example.com", "abc12345"));
        assertTrue(CheckUtil.checkRegisterPassword(a, "abc12345", "abc12345"));
        // The account login accepts a password with a space, which the registration password check
        // refuses.
        assertTrue(CheckUtil.checkTthLogin(a, "tth_user", "any password"));
    }

    @Test
    public void serverRefusalsShowTheirMessageAndCode() throws Exception {
        Activity activity = setUp();
        // an address with no account can neither log in nor reset its password
        Dialog passwordLogin = openLogin(activity, "Email account", "btn_password_login");
        type(passwordLogin, "cet_password_account", "nobody@example.com");
        type(passwordLogin, "cet_password_password", "abc12345");
        click(passwordLogin, "btn_password_login");
        // The server's message appears with its code in parentheses.
        assertToast("Account not found(A0201)");
        click(passwordLogin, "tv_password_reset");
        Dialog reset = await("btn_reset_next");
        type(reset, "et_reset_email", "nobody@example.com");
        click(reset, "btn_reset_code");
        assertToast(string(activity, "account_string_email_is_not_exist"));
        click(reset, "iv_reset_email_close");

        // a wrong code, then an address already registered
        String email = "bob" + System.nanoTime() + "@example.com";
        click(await("btn_password_login"), "tv_password_register");
        Dialog verify = await("btn_register_next");
        type(verify, "et_register_email", email);
        enterCode(verify, "btn_register_code", "et_register_code", "register", email);
        // Whatever code was issued, this types a different one: "000000", or "111111" when the
        // issued code is itself "000000".
        type(verify, "et_register_code", "000000".equals(code("register", email)) ? "111111" : "000000");
        click(verify, "btn_register_next");
        assertToast("Wrong verification code(A0132)");
        type(verify, "et_register_code", code("register", email));
        click(verify, "btn_register_next");
        Dialog setPassword = await("btn_register_confirm");
        type(setPassword, "et_register_password", "abc12345");
        type(setPassword, "et_register_password_confirm", "abc12345");
        click(setPassword, "btn_register_confirm");
        awaitLogin();
        click(openLogin(activity, "Email account", "btn_password_login"), "tv_password_register");
        verify = await("btn_register_next");
        type(verify, "et_register_email", email);
        click(verify, "btn_register_code");
        // Asking for a code for an address that is already registered is refused at the code
        // request.
        assertToast(string(activity, "account_string_email_already_exist"));

        // the right account with a wrong password
        click(verify, "iv_register_email_close");
        passwordLogin = await("btn_password_login");
        type(passwordLogin, "cet_password_account", email);
        type(passwordLogin, "cet_password_password", "abc99999");
        click(passwordLogin, "btn_password_login");
        assertToast("Wrong account or password(A0210)");
    }

    @Test
    public void invalidTokenSendsAnAccountToTheLoginScreenAndAGuestToAGuestLogin() throws Exception {
        Activity activity = setUp();
        AccountManager.getInstance().login(activity, CALLBACK);
        String guest = awaitLogin().split(":")[1];
        spoilStoredToken(activity);
        login[0] = null;
        AccountManager.getInstance().login(activity, CALLBACK);
        // A guest whose stored token no longer works still logs in, and gets the same uid.
        assertTrue(awaitLogin().startsWith("ok:" + guest + ":"));

        Dialog tth = openLogin(activity, "TTH account", "btn_tth_login_confirm");
        type(tth, "cet_tth_login_account", "tth" + System.nanoTime());
        type(tth, "cet_tth_login_password", "secret-1");
        click(tth, "btn_tth_login_confirm");
        awaitLogin();
        spoilStoredToken(activity);
        login[0] = null;
        AccountManager.getInstance().login(activity, CALLBACK);
        // For an account, the expired status shows, then the login screen with the logout flag
        // set, and the callback is never called.
        assertEquals(string(activity, "account_string_login_expired"), text(await("tv_login_status"), "tv_login_status"));
        await("rv_login");
        assertTrue(LoginFlowManager.getInstance().getLogout(activity));
        assertEquals(null, login[0]);
    }

    /**
     * Replaces the saved token with one the stub server never issued, so the next automatic login
     * fails on it.
     */
    private static void spoilStoredToken(Activity activity) {
        UserInfo stored = AccountDao.getInstance().getLoginInfo(activity);
        stored.token = "expired";
        AccountDao.getInstance().setLoginInfo(activity, stored);
    }

    @Test
    public void theEarlierSdksLoginIsExchangedOnceByDeviceAdjust() throws Exception {
        Activity activity = setUp();
        // Gives an old uid between 90000000 and 90999999 that varies per run; a nanoTime ending in
        // 123456 gives 90123456.
        String oldUid = String.valueOf(90000000 + System.nanoTime() % 1000000);
        // Writes the earlier SDK's saved uid and token into its preferences before any login, so
        // the first login has to carry that uid over.
        activity.getSharedPreferences("sp_ckaccount", Context.MODE_PRIVATE).edit()
                .putString("login_uid", oldUid).putString("login_token", "token-of-the-earlier-sdk").apply();
        AccountManager.getInstance().login(activity, CALLBACK);
        String first = awaitLogin();
        assertTrue(first, first.startsWith("ok:" + oldUid + ":"));
        // After the exchange, the update-to-new flag reads false.
        assertFalse(AccountDao.getInstance().getUpdateToNew(activity));

        login[0] = null;
        AccountManager.getInstance().login(activity, CALLBACK);
        // The second login returns exactly the same result string, so the exchange happens only
        // once.
        assertEquals(first, awaitLogin());
    }

    @Test
    public void networkErrorShowsRetryAndRetryGoesOn() throws Exception {
        Activity activity = setUp();
        // With the server stopped, the login request fails and the network tips dialog shows.
        StubServer.stop();
        AccountManager.getInstance().login(activity, CALLBACK);
        Dialog tips = await("tv_tips_right");
        // The network message ends with the code 1A0001 in parentheses.
        assertEquals(string(activity, "base_net_tips_text") + "(1A0001)", text(tips, "tv_tips_content"));
        StubServer.start();
        // The server is running again before retry is tapped, so the retry completes the login.
        click(tips, "tv_tips_right");
        assertTrue(awaitLogin().startsWith("ok:"));
    }
}
