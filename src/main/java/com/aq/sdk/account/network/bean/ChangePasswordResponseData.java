package com.aq.sdk.account.network.bean;

/**
 * Reply of changePassword: the user's new session token.
 */
public class ChangePasswordResponseData {
    private String token;

    public String getToken() {
        return token;
    }
}
