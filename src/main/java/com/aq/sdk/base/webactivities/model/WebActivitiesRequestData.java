/*
 * Five public string fields naming the activity, user, role, server and area.
 */
package com.aq.sdk.base.webactivities.model;

/*
 * 活动页请求参数
 */
public class WebActivitiesRequestData {
    public String activityId;
    public String userId;
    public String roleId;
    public String serverId;
    public String fromArea;
}
