package com.aq.sdk.account.network.bean;

/**
 * Body of login/account: email and the MD5 of the password.
 */
public class PasswordLoginRequestData {
    private final String email;
    private final String password;

    public PasswordLoginRequestData(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
