package com.aq.sdk.account.constants;

/**
 * What the login status bar shows: icon and string names.
 */
public enum LoginStatus {
    SUCCESS("account_login_suc_logo", "account_string_login_suc"),
    TOKEN_INVALID("account_login_error_logo", "account_string_login_expired");

    public final String iconName;
    public final String messageName;

    LoginStatus(String iconName, String messageName) {
        this.iconName = iconName;
        this.messageName = messageName;
    }
}
