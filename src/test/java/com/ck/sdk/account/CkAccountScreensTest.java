/*
 * Drives the login screens. First, the four third-party rows each log in a different uid. Then the
 * own account registers with a mailed code, logs in by token and by stored account, is refused
 * with a wrong password, and gets a new password by a mailed code. Each round logs out and back in
 * to reach the LoginDialog again, and it waits on what the game hears rather than on dialogs
 * closing.
 */
package com.ck.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.ck.sdk.CKAccountSDK;
import com.ck.sdk.CKSDK;
import com.ck.sdk.account.utils.SPAccountUtil;
import com.ck.sdk.account.widget.CKAccountLoginDialog;
import com.ck.sdk.account.widget.LoginDialog;
import com.ck.sdk.account.widget.ModifyPasswordDialog;
import com.ck.sdk.account.widget.RegisterCKAccountDialog;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.files.SPUtil;
import com.vk.api.sdk.ui.VKWebViewAuthActivity;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Job 2: the login screens; third-party login and switch; own account register, login and new password. */
public class CkAccountScreensTest extends CkAccountTestBase {

    @Test
    public void eachPlatformOfTheLoginScreenLogsInItsOwnAccount() {
        // The set collects one uid per row; four distinct entries means no two platforms logged in
        // the same account.
        Set<String> uids = new HashSet<>();
        SPUtil.setBoolean(activity, "isLogoutSucc", true);
        CKUser.getInstance().login();
        for (String row : new String[]{"ll_login_fblogin", "ll_login_gglogin", "ll_login_vklogin", "bt_login_twlogin"}) {
            click(shown(LoginDialog.class), row);
            // This row starts an auth activity for a result. The test builds that activity from
            // the same intent and hands its result code and intent back through
            // CKSDK.onActivityResult.
            if (row.equals("ll_login_vklogin")) {
                ShadowActivity.IntentForResult vk = shadowOf(activity).getNextStartedActivityForResult();
                Activity auth = Robolectric.buildActivity(VKWebViewAuthActivity.class, vk.intent).setup().get();
                CKSDK.getInstance().onActivityResult(vk.requestCode, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
            }
            uids.add(loggedIn());
            CKAccountSDK.getInstance().logout();
            // A logout is heard with nothing after the prefix, and hear clears the record before
            // the next round's login.
            assertEquals("", hear("logout"));
            // The login after a logout shows the LoginDialog that the next row is clicked on.
            CKAccountSDK.getInstance().login();
        }
        assertEquals(4, uids.size());
    }

    @Test
    public void ownAccountRegistersLogsInAgainWithItsPasswordAndGetsANewOne() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SPUtil.setBoolean(activity, "isLogoutSucc", true);
        CKUser.getInstance().login();
        click(shown(LoginDialog.class), "ll_login_ckaccount");
        click(shown(CKAccountLoginDialog.class), "tv_cklogin_register");
        RegisterCKAccountDialog register = shown(RegisterCKAccountDialog.class);
        type(register, "et_register_username", "player01");
        type(register, "et_register_password", "secret1");
        type(register, "et_register_email", "p1@example.com");
        // The code link makes the server mail a code, and mailed waits until it arrives; the terms
        // box is ticked last before confirming.
        click(register, "tv_register_getcode");
        type(register, "et_register_code", mailed("p1@example.com"));
        click(register, "cb_register_terms");
        click(register, "bt_register_ck_confirm");
        String uid = loggedIn();
        // The register dialog must be closed before the next login, which uses the saved token and
        // must return the same uid.
        await("register closed", () -> !register.isShowing());
        CKAccountSDK.getInstance().login();
        assertEquals(uid, loggedIn());

        // next start without a token, after a token login: the stored own account logs in
        SPAccountUtil.setLoginToken(activity, "");
        CKAccountSDK.getInstance().login();
        assertEquals(uid, loggedIn());

        CKAccountSDK.getInstance().logout();
        hear("logout");
        CKAccountSDK.getInstance().login();
        click(shown(LoginDialog.class), "ll_login_ckaccount");
        CKAccountLoginDialog login = shown(CKAccountLoginDialog.class);
        assertEquals("player01", text(login, "et_cklogin_username"));
        type(login, "et_cklogin_password", "wrong1");
        // The name is prefilled from the stored account; a wrong password brings the 2001 message.
        click(login, "bt_cklogin_login");
        toasted("ck_account_error_2001");

        click(login, "tv_cklogin_forget_pw");
        ModifyPasswordDialog modify = shown(ModifyPasswordDialog.class);
        // A new code is mailed to the same address. Confirming closes the dialog with a success
        // toast and returns to the login dialog, where the new password logs in the same uid and
        // is stored.
        click(modify, "btnCkAccountSendEmail");
        type(modify, "etCkAccountEmailCode", mailed("p1@example.com"));
        type(modify, "etCkAccountPassword", "newpass1");
        type(modify, "etCkAccountPasswordagain", "newpass1");
        click(modify, "btnCkAccountConfirm");
        toasted("ck_account_center_modify_password_title_success");
        assertFalse(modify.isShowing());
        type(shown(CKAccountLoginDialog.class), "et_cklogin_password", "newpass1");
        click(login, "bt_cklogin_login");
        assertEquals(uid, loggedIn());
        assertEquals("newpass1", SPAccountUtil.getPassword(activity));
    }
}
