/*
 * Holds a login's uid, channel, token and app id, fixed at construction. The user auth status can
 * be set later and stays 0 until it is.
 */
package com.ck.sdk;

/**
 * The logged-in user handed to the game.
 */
public class LoginResult {

    private final String uid;
    private final String channel;
    private final String token;
    private final String appId;
    private int userAuthStatus;

    public LoginResult(String uid, String channel, String token, String appId) {
        this.uid = uid;
        this.channel = channel;
        this.token = token;
        this.appId = appId;
    }

    public String getUid() {
        return uid;
    }

    public String getChannel() {
        return channel;
    }

    public String getToken() {
        return token;
    }

    public String getAppId() {
        return appId;
    }

    public int getUserAuthStatus() {
        return userAuthStatus;
    }

    public void setUserAuthStatus(int userAuthStatus) {
        this.userAuthStatus = userAuthStatus;
    }

    @Override
    public String toString() {
        // Leaves out the token and the auth status, so logging a result doesn't print the token.
        return "LoginResult [uid=" + uid + ", channel=" + channel + ", appId=" + appId + "]";
    }
}
