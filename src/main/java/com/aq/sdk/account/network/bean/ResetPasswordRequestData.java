package com.aq.sdk.account.network.bean;

/**
 * Body of resetPassword: the token from validateEmailCode, the email and the MD5 of the new password.
 */
public class ResetPasswordRequestData {
    private final String verificationToken;
    private final String email;
    private final String password;

    public ResetPasswordRequestData(String verificationToken, String email, String password) {
        this.verificationToken = verificationToken;
        this.email = email;
        this.password = password;
    }
}
