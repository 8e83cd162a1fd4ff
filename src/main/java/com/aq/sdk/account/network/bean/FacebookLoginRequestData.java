package com.aq.sdk.account.network.bean;

/**
 * Body of login/facebook: the Facebook access token.
 */
public class FacebookLoginRequestData {
    private final String accessToken;

    public FacebookLoginRequestData(String accessToken) {
        this.accessToken = accessToken;
    }
}
