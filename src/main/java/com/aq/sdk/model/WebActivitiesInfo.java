package com.aq.sdk.model;

/**
 * Which web activity to open, and for which role.
 */
public class WebActivitiesInfo {
    public String activityId;
    public String roleId;
    public String serverId;
}
