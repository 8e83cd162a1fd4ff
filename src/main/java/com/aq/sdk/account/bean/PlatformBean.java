package com.aq.sdk.account.bean;

/**
 * What a platform's sign-in gives: secret is the platform user id (or the recall session id),
 * accessToken the token the server checks.
 */
public class PlatformBean {
    private final String secret;
    private final String accessToken;

    public PlatformBean(String secret, String accessToken) {
        this.secret = secret;
        this.accessToken = accessToken;
    }

    public String getSecret() {
        return secret;
    }

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String toString() {
        return "PlatformBean{secret=" + secret + "}";
    }
}
