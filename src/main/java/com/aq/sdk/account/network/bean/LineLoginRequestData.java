package com.aq.sdk.account.network.bean;

/**
 * Body of login/line: the LINE access token.
 */
public class LineLoginRequestData {
    private final String accessToken;

    public LineLoginRequestData(String accessToken) {
        this.accessToken = accessToken;
    }
}
