package com.aq.sdk.account.network.bean;

/**
 * Body of login/google and login/google_pgs: the Google id token or Play Games auth code.
 */
public class GoogleLoginRequestData {
    private final String accessToken;

    public GoogleLoginRequestData(String accessToken) {
        this.accessToken = accessToken;
    }
}
