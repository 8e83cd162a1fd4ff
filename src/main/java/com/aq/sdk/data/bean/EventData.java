package com.aq.sdk.data.bean;

/**
 * The role fields sent with a role event.
 */
public class EventData {
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String serverId;

    @Override
    public String toString() {
        return "EventData{roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", serverId=" + serverId + "}";
    }
}
