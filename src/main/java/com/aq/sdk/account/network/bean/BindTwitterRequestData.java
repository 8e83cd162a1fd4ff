/*
 * Holds the request body for binding Twitter, which needs both an access token and its secret
 * alongside the user and session token. Role, server and area are optional and filled in by
 * setters.
 */
package com.aq.sdk.account.network.bean;

/**
 * Body of bind/twitter.
 */
public class BindTwitterRequestData {
    private final String userId;
    private final String token;
    private final String accessToken;
    /**
     * The token secret that goes with accessToken.
     */
    private final String secret;
    private String roleId;
    private String serverId;
    private String fromArea;

    public BindTwitterRequestData(String userId, String token, String accessToken, String secret) {
        this.userId = userId;
        this.token = token;
        this.accessToken = accessToken;
        this.secret = secret;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setFromArea(String fromArea) {
        this.fromArea = fromArea;
    }
}
