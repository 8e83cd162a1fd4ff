/*
 * Checks each account form's field rules by pressing its button and reading the toast at once,
 * before any request could answer. Fields keep their text between calls of check, so each sequence
 * walks one form's rules in order and changes only the field that made the last check fail. The
 * last case checks ApiClient.getErrorMsg, which maps server result codes to string resources.
 */
package com.ck.sdk.account;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.widget.BindCKAccountDialog;
import com.ck.sdk.account.widget.CKAccountLoginDialog;
import com.ck.sdk.account.widget.ModifyPasswordDialog;
import com.ck.sdk.account.widget.RegisterCKAccountDialog;
import com.ck.sdk.account.widget.TravelletRegister100DDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 6: each form's checks give their message before any request; server codes map to messages. */
public class CkAccountRulesTest extends CkAccountTestBase {

    @Test
    public void registerFormChecksTermsNamePasswordEmailAndCode() {
        RegisterCKAccountDialog form = new RegisterCKAccountDialog(activity);
        form.show();
        // With nothing typed and the terms box unticked, the terms message comes first.
        check(form, "bt_register_ck_confirm", "ck_account_agree_clause");
        click(form, "cb_register_terms");
        check(form, "bt_register_ck_confirm", "ck_account_username_empty");
        // 1player fails the name rule, while player1, typed next, passes on to the password
        // checks.
        check(form, "bt_register_ck_confirm", "ck_account_register_username_hint1", "et_register_username", "1player");
        check(form, "bt_register_ck_confirm", "ck_account_modify_password_empty", "et_register_username", "player1");
        // abc12 has five characters and fails; abc123 passes on to the email check.
        check(form, "bt_register_ck_confirm", "ck_account_modify_password_format_incorrect", "et_register_password", "abc12");
        check(form, "bt_register_ck_confirm", "ck_account_enter_email", "et_register_password", "abc123", "et_register_email", "a@b");
        check(form, "bt_register_ck_confirm", "ck_account_modify_password_email_code_hint", "et_register_email", "a@b.com");
        check(form, "tv_register_getcode", "ck_account_center_emial_format_incorrect", "et_register_email", "a.b.com");
    }

    @Test
    public void bindAndLoginFormsCheckTheirFields() {
        BindCKAccountDialog bind = new BindCKAccountDialog(activity);
        bind.show();
        check(bind, "bt_bind_ck_confirm", "ck_account_username_empty");
        check(bind, "bt_bind_ck_confirm", "ck_account_register_username_hint1", "et_bind_cK_account", "p1");
        // abc-123 has six characters yet fails the format rule, while abc123 on the next line
        // passes.
        check(bind, "bt_bind_ck_confirm", "ck_account_modify_password_format_incorrect", "et_bind_cK_account", "player1",
                "et_bind_ck_password", "abc-123");
        check(bind, "bt_bind_ck_confirm", "ck_account_enter_email", "et_bind_ck_password", "abc123");
        check(bind, "bt_bind_ck_confirm", "ck_account_modify_password_email_code_hint", "et_bind_ck_email", "a@b.com");
        bind.dismiss();

        CKAccountLoginDialog login = new CKAccountLoginDialog(activity);
        login.show();
        // Empty text is typed explicitly so each check starts from a known field; the
        // forget-password link also requires a name.
        check(login, "bt_cklogin_login", "ck_account_username_empty", "et_cklogin_username", "");
        check(login, "bt_cklogin_login", "ck_account_modify_password_empty", "et_cklogin_username", "player1", "et_cklogin_password", "");
        check(login, "tv_cklogin_forget_pw", "ck_account_username_empty", "et_cklogin_username", "");
    }

    @Test
    public void newPasswordAndPartnerFormsCheckLengthAndTheSecondPassword() {
        ModifyPasswordDialog modify = new ModifyPasswordDialog(activity, "player1", "a@b.com");
        modify.show();
        // Only the code filled in gives the fill-complete message. Next, matching five-character
        // passwords fail the format rule, and abc123 against abc124 fails the match check.
        check(modify, "btnCkAccountConfirm", "ck_account_fill_complete_message", "etCkAccountEmailCode", "123456");
        check(modify, "btnCkAccountConfirm", "ck_account_modify_password_format_incorrect", "etCkAccountPassword", "abc12",
                "etCkAccountPasswordagain", "abc12");
        check(modify, "btnCkAccountConfirm", "ck_account_same_new_passwords", "etCkAccountPassword", "abc123",
                "etCkAccountPasswordagain", "abc124");
        modify.dismiss();

        TravelletRegister100DDialog partner = new TravelletRegister100DDialog(activity);
        partner.show();
        // On the partner form, an empty name gives the login name hint and m-1 the register name
        // tips. After a valid password come, in turn, the empty confirm field, a mismatch, and,
        // once the two match, the empty email.
        check(partner, "bt_tr_re_register", "ck_account_login_username_hint");
        check(partner, "bt_tr_re_register", "tr_account_register_username_tips", "et_tr_re_username", "m-1");
        check(partner, "bt_tr_re_register", "ck_account_modify_password_format_incorrect", "et_tr_re_username", "member1",
                "et_tr_re_password", "abc12");
        check(partner, "bt_tr_re_register", "tr_account_input_pwd_again", "et_tr_re_password", "abc123");
        check(partner, "bt_tr_re_register", "ck_account_same_new_passwords", "et_tr_re_confirm_password", "abc124");
        check(partner, "bt_tr_re_register", "ck_account_email_incorrect", "et_tr_re_confirm_password", "abc123");
    }

    @Test
    public void serverCodesMapToTheirMessages() {
        // Each listed code has its own ck_account_error_ resource; 2013 reuses the 2001 message,
        // while 2000 and 500 fall back to the request-fail message.
        for (int code : new int[]{2001, 2002, 2003, 2004, 2006, 2008, 2009, 2010, 2016, 2017, 2020}) {
            assertEquals(string("ck_account_error_" + code), ApiClient.getErrorMsg(activity, code));
        }
        assertEquals(string("ck_account_error_2001"), ApiClient.getErrorMsg(activity, 2013));
        assertEquals(string("ck_account_request_fail"), ApiClient.getErrorMsg(activity, 2000));
        assertEquals(string("ck_account_request_fail"), ApiClient.getErrorMsg(activity, 500));
    }

    /** Types the fields (id, text pairs), presses the button and expects that message as the toast. */
    private void check(Dialog form, String button, String message, String... fields) {
        // Fields come as id and text pairs; an odd count throws ArrayIndexOutOfBoundsException at
        // fields[i + 1].
        for (int i = 0; i < fields.length; i += 2) {
            type(form, fields[i], fields[i + 1]);
        }
        // The reset stops an earlier toast with the same text from passing. The assertion reads
        // the toast right after the click without waiting, so the form must toast synchronously.
        ShadowToast.reset();
        click(form, button);
        assertEquals(string(message), ShadowToast.getTextOfLatestToast());
    }
}
