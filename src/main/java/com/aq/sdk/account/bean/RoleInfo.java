package com.aq.sdk.account.bean;

/**
 * The game role the user plays, sent with binds and in the web page links.
 */
public class RoleInfo {
    public String roleId;
    public String serverId;
    public String originalServerId;
    public String roleName;
}
