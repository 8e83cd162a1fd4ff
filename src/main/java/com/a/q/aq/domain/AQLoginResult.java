package com.a.q.aq.domain;

/**
 * A successful login: the SDK's user id and session token.
 */
public class AQLoginResult {
    private final String uid;
    private final String token;

    public AQLoginResult(String uid, String token) {
        this.uid = uid;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }
}
