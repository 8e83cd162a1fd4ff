package com.aq.sdk.account.network.bean;

/**
 * Body of changePassword: the user, the email, the MD5 of the new password and the token from validateEmailCode.
 */
public class ChangePasswordRequestData {
    private final String userId;
    private final String token;
    private final String email;
    private final String password;
    private final String verificationToken;

    public ChangePasswordRequestData(String userId, String token, String email, String password, String verificationToken) {
        this.userId = userId;
        this.token = token;
        this.email = email;
        this.password = password;
        this.verificationToken = verificationToken;
    }
}
