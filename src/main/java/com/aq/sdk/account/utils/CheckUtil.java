/*
 * Validates user input before any request is sent. Each public check tests its rules in a fixed
 * order and stops at the first failing one. That failure shows a localized toast through fail and
 * returns false, so a true result means every rule passed. Format rules come from AccountUtil, and
 * message texts are looked up by resource name.
 */
package com.aq.sdk.account.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.aq.sdk.base.utils.CommonUtils;
import com.aq.sdk.base.utils.ResUtil;

/**
 * Checks what the user typed before anything is sent; on the first fault it shows its message
 * and returns false.
 */
public class CheckUtil {

    /**
     * Always returns false, so a caller can show the message and fail in a single return
     * statement.
     */
    private static boolean fail(Activity activity, String stringName) {
        CommonUtils.showToast(activity, ResUtil.getStringValue(activity, stringName));
        return false;
    }

    public static boolean checkPasswordLogin(Activity activity, String account, String password) {
        if (TextUtils.isEmpty(account)) {
            return fail(activity, "account_string_enter_account");
        }
        if (TextUtils.isEmpty(password)) {
            return fail(activity, "account_string_enter_password");
        }
        // Format is checked only after both fields are known to be non-empty, and one message
        // covers a format failure of either field.
        if (!AccountUtil.checkAccount(account) || !AccountUtil.checkPassword(password)) {
            return fail(activity, "account_string_invalid_account_or_password");
        }
        return true;
    }

    /** TTH passwords are the TTH site's, so only their presence is checked. */
    public static boolean checkTthLogin(Activity activity, String account, String password) {
        // Unlike password login, the account format is checked before checking that a password is
        // present.
        if (TextUtils.isEmpty(account)) {
            return fail(activity, "account_string_enter_account");
        }
        if (!AccountUtil.checkTthAccount(account)) {
            return fail(activity, "account_string_account_format_error");
        }
        if (TextUtils.isEmpty(password)) {
            return fail(activity, "account_string_enter_password");
        }
        return true;
    }

    public static boolean checkRegisterEmail(Activity activity, String email) {
        // Register and reset both delegate to checkEmail, so they apply the same email rules.
        return checkEmail(activity, email);
    }

    public static boolean checkResetEmail(Activity activity, String email) {
        return checkEmail(activity, email);
    }

    /**
     * The empty check runs first, so AccountUtil.checkEmail only ever sees non-empty input.
     */
    private static boolean checkEmail(Activity activity, String email) {
        if (TextUtils.isEmpty(email)) {
            return fail(activity, "account_string_enter_email");
        }
        if (!AccountUtil.checkEmail(email)) {
            return fail(activity, "account_string_email_format_error");
        }
        return true;
    }

    public static boolean checkEmailCode(Activity activity, String code) {
        // Only emptiness is checked here, not length or characters.
        if (TextUtils.isEmpty(code)) {
            return fail(activity, "account_string_enter_otp");
        }
        return true;
    }

    public static boolean checkRegisterPassword(Activity activity, String password, String confirm) {
        // Register and reset differ only in which prompt an empty password shows.
        return checkNewPassword(activity, password, confirm, "account_string_enter_password");
    }

    public static boolean checkResetPassword(Activity activity, String password, String confirm) {
        return checkNewPassword(activity, password, confirm, "account_string_enter_new_password");
    }

    /**
     * The confirmation is compared last, so a malformed password reports a format error even if
     * the confirmation also differs. A null confirm never equals a non-empty password, so it is
     * reported as a mismatch.
     */
    private static boolean checkNewPassword(Activity activity, String password, String confirm, String enterName) {
        if (TextUtils.isEmpty(password)) {
            return fail(activity, enterName);
        }
        if (!AccountUtil.checkPassword(password)) {
            return fail(activity, "account_string_password_format_error");
        }
        if (!password.equals(confirm)) {
            return fail(activity, "account_string_reset_password_different");
        }
        return true;
    }

    public static boolean checkCreatorCode(Activity activity, String code) {
        // An empty code gets its own prompt, separate from the format failure reported by
        // AccountUtil.checkCreatorCode.
        if (TextUtils.isEmpty(code)) {
            return fail(activity, "account_string_enter_creator_code");
        }
        if (!AccountUtil.checkCreatorCode(code)) {
            return fail(activity, "account_string_invalid_creator_code");
        }
        return true;
    }
}
