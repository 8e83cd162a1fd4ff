/*
 * Account-plugin tests built on the helpers of CkAccountTestBase: guest and own-account logins,
 * the bind dialog's third-party and own-account rows, the bind tips from the third guest login on,
 * the reward dialog with its gift, and the account centre's switch button. Each test follows the
 * dialogs that show one after another and checks the bind state or login the listener reports. The
 * bind states the tests expect are 0 before any bind, then 2 after Facebook, 6 after Twitter, 8
 * after Google and 1 for an own account.
 */
package com.ck.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.ck.sdk.CKAccountSDK;
import com.ck.sdk.CKSDK;
import com.ck.sdk.account.widget.AccountCenterDialog;
import com.ck.sdk.account.widget.BindAccountDialog;
import com.ck.sdk.account.widget.BindAccountTipsDialog;
import com.ck.sdk.account.widget.BindCKAccountDialog;
import com.ck.sdk.account.widget.BindSuccessToRewardDialog;
import com.ck.sdk.account.widget.LoginDialog;
import com.ck.sdk.account.widget.SwitchAccountTipsDialog;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.plugin.CKUser;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

/** Jobs 3 and 4: binding (third party, own account, tips, reward, gift), the account centre and switching. */
public class CkAccountBindTest extends CkAccountTestBase {

    @Test
    public void firstThirdPartyBindGetsRewardAndGiftThenBoundRowsAreDisabled() {
        guestLogin();
        UserExtraData role = new UserExtraData();
        role.setRoleID("r1");
        role.setServerID("s1");
        // Entering the game with a role reports bind state 0 for a guest who has bound nothing.
        CKUser.getInstance().setEvent(315, "ck_enter", role);
        assertEquals("0", hear("bind:"));

        CKUser.getInstance().bindAccount();
        BindAccountDialog bind = shown(BindAccountDialog.class);
        assertEquals(string("ck_account_bind_fb"), text(bind, "tv_bind_fblogin"));
        click(bind, "ll_bind_vklogin");
        // VK's login result comes back cancelled through CKSDK.onActivityResult, using the request
        // code of the activity that was started; the bind dialog stays open.
        CKSDK.getInstance().onActivityResult(shadowOf(activity).getNextStartedActivityForResult().requestCode, Activity.RESULT_CANCELED, new Intent());
        assertTrue(bind.isShowing());
        click(bind, "ll_bind_fblogin");
        // A Facebook bind reports state 2 and opens the reward dialog.
        assertEquals("2", hear("bind:"));
        click(shown(BindSuccessToRewardDialog.class), "bt_reward_confirm");
        // Confirming the reward sends the gift asynchronously, so the gift log is awaited.
        await("bind gift", () -> logged("CKAccountCenter", "gift sent"));

        CKUser.getInstance().bindAccount();
        bind = shown(BindAccountDialog.class);
        // Once Facebook is bound, its row is disabled and labelled as bound, while the other
        // platforms can still bind.
        assertFalse(view(bind, "ll_bind_fblogin").isEnabled());
        assertEquals(string("ck_account_bound_fb"), text(bind, "tv_bind_fblogin"));
        click(bind, "bt_bind_twlogin");
        // Binding Twitter as well moves the state to 6 and closes the dialog.
        assertEquals("6", hear("bind:"));
        assertFalse(bind.isShowing());
    }

    @Test
    public void thirdGuestLoginShowsBindTipsAndOwnAccountBindTakesAnEmailCodeAndSavesAPicture() {
        // The storage permission and mounted storage let the bind save its login picture under
        // DCIM.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        guestLogin();
        CKAccountSDK.getInstance().login();
        loggedIn();
        CKAccountSDK.getInstance().login();
        // The third login is the first to show the bind tips; no goes on with the login.
        click(shown(BindAccountTipsDialog.class), "bt_bindtips_no");
        String uid = loggedIn();
        CKAccountSDK.getInstance().login();
        // The next login shows the tips again, and yes leads to the bind dialog.
        click(shown(BindAccountTipsDialog.class), "bt_bindtips_ok");
        click(shown(BindAccountDialog.class), "ll_bind_ckaccount");
        BindCKAccountDialog ck = shown(BindCKAccountDialog.class);
        type(ck, "et_bind_ck_email", "p2@example");
        click(ck, "bt_bind_ck_getcode");
        // An address without a domain suffix is refused before any code is sent.
        toasted("ck_account_email_incorrect");
        type(ck, "et_bind_ck_email", "p2@example.com");
        click(ck, "bt_bind_ck_getcode");
        toasted("ck_account_send_email_code_success");
        type(ck, "et_bind_cK_account", "player02");
        type(ck, "et_bind_ck_password", "secret2");
        // The code typed is the one mailed to the corrected address.
        type(ck, "et_bind_ck_code", mailed("p2@example.com"));
        assertTrue(heard.isEmpty());
        click(ck, "bt_bind_ck_confirm");
        shown(BindSuccessToRewardDialog.class);
        assertFalse(ck.isShowing());
        // Confirming reports bind state 1 and then a login with the same uid, and nothing is heard
        // before that.
        assertEquals("[bind:1, login:" + uid + "]", heard.toString());
        // The bind also sends the broadcast com.ck.android.bindck, the first broadcast the
        // application has seen.
        assertEquals("com.ck.android.bindck", shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());
        File[] pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
        // Exactly one non-empty picture named jk_login_ is saved in DCIM.
        assertTrue(pictures.length == 1 && pictures[0].getName().startsWith("jk_login_") && pictures[0].length() > 0);
    }

    @Test
    public void accountCentreSwitchesAGuestAfterTipsUnlessBindingIsForced() {
        String uid = guestLogin();
        CKUser.getInstance().showAccountCenter();
        AccountCenterDialog centre = shown(AccountCenterDialog.class);
        assertEquals("ID: " + uid, text(centre, "tv_center_uid"));
        click(centre, "bt_center_switch");
        SwitchAccountTipsDialog tips = shown(SwitchAccountTipsDialog.class);
        // For a guest who is not yet forced to bind, the tips still allow switching, which logs
        // out.
        click(tips, "bt_switch_tips_switch");
        hear("logout");

        CKAccountSDK.getInstance().login();
        click(shown(LoginDialog.class), "ll_login_guest");
        loggedIn();
        CKAccountSDK.getInstance().login();
        click(shown(BindAccountTipsDialog.class), "bt_bindtips_no");
        loggedIn();
        CKAccountSDK.getInstance().showAccountCenter();
        click(shown(AccountCenterDialog.class), "bt_center_switch");
        tips = shown(SwitchAccountTipsDialog.class);
        // After two more guest logins the tips hide the switch button, so binding is the only way
        // on.
        assertEquals(View.GONE, view(tips, "bt_switch_tips_switch").getVisibility());
        click(tips, "bt_switch_tips_bind");
        click(shown(BindAccountDialog.class), "ll_bind_gglogin");
        // Binding Google from there reports state 8.
        assertEquals("8", hear("bind:"));
        click(shown(BindSuccessToRewardDialog.class), "bt_reward_confirm");

        CKAccountSDK.getInstance().showAccountCenter();
        click(shown(AccountCenterDialog.class), "bt_center_switch");
        // Once bound, the switch button logs out straight away, with no tips dialog in between.
        hear("logout");
    }
}
