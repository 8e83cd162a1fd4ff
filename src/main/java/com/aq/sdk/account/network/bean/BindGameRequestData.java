/*
 * Holds the request body for binding an email-and-password game account to the user. The five
 * identifying values are fixed at construction, and the role, server and area may be added by
 * setters before the body is sent.
 */
package com.aq.sdk.account.network.bean;

/**
 * Body of bind/account: the email, the token from validateEmailCode and the MD5 of the password.
 */
public class BindGameRequestData {
    private final String userId;
    private final String token;
    private final String email;
    private final String verificationToken;
    /**
     * Stored exactly as passed; nothing in this class hashes it, so the caller must hash it first.
     */
    private final String password;
    private String roleId;
    private String serverId;
    private String fromArea;

    public BindGameRequestData(String userId, String token, String email, String verificationToken, String password) {
        this.userId = userId;
        this.token = token;
        this.email = email;
        this.verificationToken = verificationToken;
        this.password = password;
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
