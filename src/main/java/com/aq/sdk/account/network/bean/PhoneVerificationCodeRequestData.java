package com.aq.sdk.account.network.bean;

/**
 * Body of sendPhoneVerificationCode: the user and the mobile number.
 */
public class PhoneVerificationCodeRequestData {
    private final String userId;
    private final String token;
    private final String mobile;

    public PhoneVerificationCodeRequestData(String userId, String token, String mobile) {
        this.userId = userId;
        this.token = token;
        this.mobile = mobile;
    }
}
