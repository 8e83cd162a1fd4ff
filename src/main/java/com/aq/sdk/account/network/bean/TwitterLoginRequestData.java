package com.aq.sdk.account.network.bean;

/**
 * Body of login/twitter: token and token secret.
 */
public class TwitterLoginRequestData {
    private final String accessToken;
    private final String secret;

    public TwitterLoginRequestData(String accessToken, String secret) {
        this.accessToken = accessToken;
        this.secret = secret;
    }
}
