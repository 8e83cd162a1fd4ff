/*
 * Request body holding a user id, token and idToken set once by the constructor. Role id, server
 * id and fromArea are the only mutable fields and remain null unless set.
 */
package com.aq.sdk.account.network.bean;

public class BindVkRequestData {
    private String userId;
    private String token;
    private String roleId;
    private String serverId;
    private String fromArea;
    private String idToken;

    /**
     * Argument order is userId, token, idToken; all three are Strings, so a swapped order still
     * compiles.
     */
    public BindVkRequestData(String userId, String token, String idToken) {
        this.userId = userId;
        this.token = token;
        this.idToken = idToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getIdToken() {
        return idToken;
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
