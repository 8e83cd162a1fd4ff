/*
 * Runs the partner account screens end to end. The cases are registering from the login screen,
 * logging in with a wrong and then the right password, refilling the form from the saved-account
 * popup, and registering from the bind screen to bind the guest. Each case first makes one of the
 * form's own checks fail with a toast, fixes that field and presses again. openPartnerLogin logs
 * out and reopens the partner login so a case can log in once more, and fill types all six
 * register fields in one call.
 */
package com.ck.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ck.sdk.CKAccountSDK;
import com.ck.sdk.account.widget.BindAccountDialog;
import com.ck.sdk.account.widget.BindSuccessToRewardDialog;
import com.ck.sdk.account.widget.LoginDialog;
import com.ck.sdk.account.widget.TravelletBind100DDialog;
import com.ck.sdk.account.widget.TravelletLogin100DDialog;
import com.ck.sdk.account.widget.TravelletRegister100DDialog;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 5: the partner (100D) register, login with the saved-account popup, and bind. */
public class CkAccountPartnerTest extends CkAccountTestBase {

    /**
     * Granted before each test, so Robolectric answers any check for this storage permission as
     * granted.
     */
    @Before
    public void allowPictures() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void partnerAccountRegistersThenLogsInFromTheSavedAccounts() {
        SPUtil.setBoolean(activity, "isLogoutSucc", true);
        CKUser.getInstance().login();
        click(shown(LoginDialog.class), "ll_login_100d_account");
        click(shown(TravelletLogin100DDialog.class), "tv_tr_register");
        TravelletRegister100DDialog register = shown(TravelletRegister100DDialog.class);
        // The confirm field differs from the password, so the first press stops at a toast; only
        // the corrected press registers and logs in.
        fill(register, "member01", "secret1", "secret2", "m1@example.com");
        click(register, "bt_tr_re_register");
        toasted("ck_account_same_new_passwords");
        type(register, "et_tr_re_confirm_password", "secret1");
        click(register, "bt_tr_re_register");
        String uid = loggedIn();

        TravelletLogin100DDialog login = openPartnerLogin();
        assertEquals("member01", text(login, "et_tr_login_username"));
        type(login, "et_tr_login_password", "wrong1");
        click(login, "bt_tr_login");
        // The expected toast joins the server's result code with the string resource; await polls
        // because the toast appears only after the reply.
        String wrong = "resCode:E502573000004,errorMsg:" + string("tr_account_error_password");
        await("wrong password", () -> wrong.equals(ShadowToast.getTextOfLatestToast()));
        type(login, "et_tr_login_password", "secret1");
        click(login, "bt_tr_login");
        assertEquals(uid, loggedIn());

        login = openPartnerLogin();
        // Both fields are emptied so that picking from the popup is seen filling them.
        type(login, "et_tr_login_username", "");
        type(login, "et_tr_login_password", "");
        click(login, "iv_tr_login_select");
        PopupWindow saved = shadowOf(activity.getApplication()).getLatestPopupWindow();
        ListView list = saved.getContentView().findViewById(UniR.getViewID("lv_account_list"));
        // The popup lists one saved account, the one registered above; clicking its row's username
        // fills in both the name and its password.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(UniR.getViewID("tv_account_list_username")).performClick();
        assertEquals("member01", text(login, "et_tr_login_username"));
        assertEquals("secret1", text(login, "et_tr_login_password"));
    }

    @Test
    public void partnerAccountRegisteredFromTheBindScreenBindsToTheGuest() {
        guestLogin();
        CKUser.getInstance().bindAccount();
        click(shown(BindAccountDialog.class), "ll_bind_100d_account");
        TravelletBind100DDialog bind = shown(TravelletBind100DDialog.class);
        fill(bind, "member02", "secret2", "secret2", "m2@example");
        click(bind, "bt_tr_re_register");
        toasted("ck_account_email_incorrect");
        type(bind, "et_tr_re_email", "m2@example.com");
        click(bind, "bt_tr_re_register");
        // hear returns what follows bind:, here 16, and clears everything heard so far.
        assertEquals("16", hear("bind:"));
        click(shown(BindSuccessToRewardDialog.class), "bt_reward_confirm");
    }

    /**
     * Waiting for the logout clears what was heard, so the next loggedIn reads only the new login.
     */
    private TravelletLogin100DDialog openPartnerLogin() {
        CKAccountSDK.getInstance().logout();
        hear("logout");
        CKAccountSDK.getInstance().login();
        click(shown(LoginDialog.class), "ll_login_100d_account");
        return shown(TravelletLogin100DDialog.class);
    }

    /**
     * Phone and full name are the same in every call; only the name, the two passwords and the
     * email vary.
     */
    private static void fill(android.app.Dialog form, String user, String password, String again, String email) {
        type(form, "et_tr_re_username", user);
        type(form, "et_tr_re_password", password);
        type(form, "et_tr_re_confirm_password", again);
        type(form, "et_tr_re_email", email);
        type(form, "et_tr_re_phone", "0123456789");
        type(form, "et_tr_re_fullname", "Member");
    }
}
