/*
 * Drives the account plugin's start-of-game login through its dialogs and checks what the game
 * hears and what is stored. The cases are declining the terms, then the device's guest account and
 * a later token login, a login with no network, and a failed token login after a logout.
 * Base-class helpers find the showing dialog by type, press views by id name and wait for the
 * heard login uid.
 */
package com.ck.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.ck.sdk.CKAccountSDK;
import com.ck.sdk.account.utils.SPAccountUtil;
import com.ck.sdk.account.widget.LoginDialog;
import com.ck.sdk.account.widget.LoginFailTipsDialog;
import com.ck.sdk.account.widget.TermsDialog;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.files.SPUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: CKAccountCenter.login from the game's start. */
public class CkAccountLoginTest extends CkAccountTestBase {

    @Test
    public void firstStartAsksTermsThenRegistersTheDeviceAndLaterLogsInWithItsToken() {
        CKUser.getInstance().login();
        TermsDialog terms = shown(TermsDialog.class);
        // Disagreeing must close the terms screen without the game hearing any login: prefix.
        click(terms, "bt_terms_disagree");
        assertFalse(terms.isShowing());
        assertFalse(heard.toString().contains("login:"));

        String uid = guestLogin();
        assertEquals(uid, SPAccountUtil.getLoginUid(activity));
        assertEquals(uid, CKUser.getUserId());
        // After this reset getLatestDialog returns only a dialog opened by the token login, so the
        // final check requires that dialog, not the terms screen, to be closed.
        ShadowDialog.reset();
        CKAccountSDK.getInstance().login();
        assertEquals(uid, loggedIn());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withoutNetworkOnlyAToast() {
        // A null active network makes Robolectric's ConnectivityManager report no connection, so
        // login stops at a toast and no dialog is created.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CKUser.getInstance().login();
        toasted("ck_account_network_anomaly");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void afterLogoutTheLoginScreenAndAFailedTokenLoginOffersRetryOrBack() {
        // With this flag set as after a logout, login opens the LoginDialog instead of the terms
        // screen.
        SPUtil.setBoolean(activity, "isLogoutSucc", true);
        CKUser.getInstance().login();
        click(shown(LoginDialog.class), "ll_login_guest");
        String uid = loggedIn();
        // The server does not know this token, so the next login ends in the tips dialog. Retry
        // keeps the token, so the tips dialog is expected again. Back leads to the login screen,
        // where the guest row returns the same uid.
        SPAccountUtil.setLoginToken(activity, "stale");
        CKAccountSDK.getInstance().login();
        click(shown(LoginFailTipsDialog.class), "bt_login_fail_retry");
        click(shown(LoginFailTipsDialog.class), "bt_login_fail_back");
        click(shown(LoginDialog.class), "ll_login_guest");
        assertEquals(uid, loggedIn());
    }
}
