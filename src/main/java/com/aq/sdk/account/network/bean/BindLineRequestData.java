/*
 * Holds the request body for binding LINE. The user, session token and LINE access token are set
 * once by the constructor, and role, server and area can be attached afterwards.
 */
package com.aq.sdk.account.network.bean;

/**
 * Body of bind/line.
 */
public class BindLineRequestData {
    private final String userId;
    private final String token;
    private final String accessToken;
    /**
     * Null unless set.
     */
    private String roleId;
    private String serverId;
    private String fromArea;

    public BindLineRequestData(String userId, String token, String accessToken) {
        this.userId = userId;
        this.token = token;
        this.accessToken = accessToken;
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
