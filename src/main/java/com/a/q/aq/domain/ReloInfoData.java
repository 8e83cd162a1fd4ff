/*
 * Plain holder with no validation: unset strings stay null and unset numbers 0, and setEvent
 * copies each value as it is except the zone and server ids. Accessor names such as getRoleID,
 * getServerID, getPartyid and getPartyname are the ones setEvent calls, so renaming them breaks
 * that mapping.
 */
package com.a.q.aq.domain;

/**
 * The role and server the game reports with an event; GameClientApi turns it into the SDK's
 * UserRoleInfo.
 */
public class ReloInfoData {
    private String roleId;
    private String roleName;
    private String roleLevel;
    private long roleCTime;
    private int vip;
    private int remainingSum;
    private long power;
    private int partyId;
    private String partyName;
    private String gender;
    /**
     * Kept as a string, but setEvent turns it into an int with toInt: " 7 " becomes 7, while null
     * or a non-numeric value such as "z7" becomes 0.
     */
    private String zoneId;
    private String zoneName;
    /**
     * Converted the same way as zoneId, so a server id that is not a plain int reaches the SDK as
     * 0.
     */
    private String serverId;
    private String serverName;
    /**
     * Not converted: setEvent puts this and originalZoneId into the role's ext JSON as strings,
     * and a null one is left out of that JSON.
     */
    private String originalServerId;
    private String originalZoneId;

    public String getRoleID() {
        return roleId;
    }

    public void setRoleID(String roleId) {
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

    public long getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(long roleCTime) {
        this.roleCTime = roleCTime;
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

    public int getPartyid() {
        return partyId;
    }

    public void setPartyid(int partyId) {
        this.partyId = partyId;
    }

    public String getPartyname() {
        return partyName;
    }

    public void setPartyname(String partyName) {
        this.partyName = partyName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getServerID() {
        return serverId;
    }

    public void setServerID(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getOriginalServerId() {
        return originalServerId;
    }

    public void setOriginalServerId(String originalServerId) {
        this.originalServerId = originalServerId;
    }

    public String getOriginalZoneId() {
        return originalZoneId;
    }

    public void setOriginalZoneId(String originalZoneId) {
        this.originalZoneId = originalZoneId;
    }
}
