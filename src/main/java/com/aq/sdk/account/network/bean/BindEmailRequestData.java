/*
 * Holds the request body for binding an email to the user. The user, its session token, the
 * address and the code are fixed at construction, while role, server and area are added afterwards
 * through setters.
 */
package com.aq.sdk.account.network.bean;

/**
 * Body of bind/email: the address and its code.
 */
public class BindEmailRequestData {
    private final String userId;
    private final String token;
    private final String email;
    private final String code;
    /**
     * Stays null unless setRoleId is called; the same holds for serverId and fromArea.
     */
    private String roleId;
    private String serverId;
    private String fromArea;

    public BindEmailRequestData(String userId, String token, String email, String code) {
        this.userId = userId;
        this.token = token;
        this.email = email;
        this.code = code;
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
