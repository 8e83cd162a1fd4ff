package com.aq.sdk.account.network.bean;

/**
 * Body of register/email: the token from validateEmailCode, the email and the MD5 of the password.
 */
public class RegisterRequestData {
    private final String verificationToken;
    private final String email;
    private final String password;

    public RegisterRequestData(String verificationToken, String email, String password) {
        this.verificationToken = verificationToken;
        this.email = email;
        this.password = password;
    }
}
