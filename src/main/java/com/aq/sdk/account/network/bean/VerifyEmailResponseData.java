package com.aq.sdk.account.network.bean;

/**
 * Reply of validateEmailCode: the token that register, resetPassword and changePassword need.
 */
public class VerifyEmailResponseData {
    private String verificationToken;

    public String getVerificationToken() {
        return verificationToken;
    }
}
