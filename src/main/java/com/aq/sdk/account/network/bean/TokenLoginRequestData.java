package com.aq.sdk.account.network.bean;

/**
 * Body of login/token: the stored user id and session token.
 */
public class TokenLoginRequestData {
    private final String userId;
    private final String token;

    public TokenLoginRequestData(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }
}
