/*
 * Plain getters and setters with no checks. Of its fields, BaseChannelOrderTask reads only
 * roleLevel: it takes it from the instance AppUser holds and sends it with each order. Unset int
 * and long fields read 0 and unset strings read null, so a server id or zone id of 0 cannot be
 * told apart from one never given.
 */
package com.aq.sdk.model;

/**
 * The game role's data given with AbMixSdk.setEvent; AppUser keeps the last one.
 */
public class UserRoleInfo {
    private String roleId;
    private String roleName;
    /**
     * A String, not a number, so the order request sends it exactly as given, with no parsing or
     * range check.
     */
    private String roleLevel;
    /**
     * A long. No unit is applied or checked here.
     */
    private long roleCreateTime;
    /**
     * An int here, while PayInfo carries its server id as a String. The two are never compared in
     * this code.
     */
    private int serverId;
    private String serverName;
    /**
     * An int here, while PayInfo's zone id is a String. Nothing here links the two.
     */
    private int zoneId;
    private String zoneName;
    private int vip;
    private int remainingSum;
    /**
     * A long, so values beyond the int range fit.
     */
    private long power;
    private int partyId;
    private String partyName;
    private int professionId;
    private String professionName;
    private String gender;
    private int friendCount;
    /**
     * A free-form string, stored and returned as is.
     */
    private String ext;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public int getServerId() {
        return serverId;
    }

    public void setServerId(int serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getZoneId() {
        return zoneId;
    }

    public void setZoneId(int zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getRemainingSum() {
        return remainingSum;
    }

    public void setRemainingSum(int remainingSum) {
        this.remainingSum = remainingSum;
    }

    public long getPower() {
        return power;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public int getPartyId() {
        return partyId;
    }

    public void setPartyId(int partyId) {
        this.partyId = partyId;
    }

    public String getPartyName() {
        return partyName;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public int getProfessionId() {
        return professionId;
    }

    public void setProfessionId(int professionId) {
        this.professionId = professionId;
    }

    public String getProfessionName() {
        return professionName;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getFriendCount() {
        return friendCount;
    }

    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    @Override
    public String toString() {
        // Logs only role id, name, level, server id and zone id. The other fields do not appear in
        // the log.
        return "UserRoleInfo{roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", serverId=" + serverId + ", zoneId=" + zoneId + "}";
    }
}
