/*
 * Plain holder of the game's current role. Its fields are filled as the game supplies them, with
 * no logic and no defaults beyond Java's zero and null.
 */
package com.aq.sdk.base.analytics.model;

/**
 * The game's current role, sent with the SDK's own events.
 */
public class GameRoleInfo {
    public String cpRoleId;
    public int cpServerId;
    public String cpRoleLevel;
    public String cpZoneId;
    public String cpZoneName;
    public String cpServerName;
    public String cpRoleName;
    public long cpRoleCreateTime;
    public int cpRoleVip;
    public int cpRoleBalance;
    public long cpRolePower;
    public int cpRoleGuildId;
    public String cpRoleGuildName;
    public int cpRoleProfessionId;
    public String cpRoleProfessionName;
    public String cpRoleGender;
    public int cpRoleFriendNum;
    public String cpRoleExtInfo;
}
