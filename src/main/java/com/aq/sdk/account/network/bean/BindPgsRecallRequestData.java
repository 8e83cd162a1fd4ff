/*
 * Request body holding a user id, token and session id fixed at construction. Role id, server id
 * and fromArea stay null until their setters run. Getters return the fields as stored with no
 * checks, so null arguments pass through unchanged.
 */
package com.aq.sdk.account.network.bean;

public class BindPgsRecallRequestData {
    private String userId;
    private String token;
    private String roleId;
    private String serverId;
    private String fromArea;
    private String sessionId;

    public BindPgsRecallRequestData(String userId, String token,String sessionId) {
        this.userId = userId;
        this.token = token;
        this.sessionId = sessionId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
    public void setFromArea(String fromArea){
        this.fromArea = fromArea;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getFromArea() {
        return fromArea;
    }

    public String getSessionId() {
        return sessionId;
    }
}
