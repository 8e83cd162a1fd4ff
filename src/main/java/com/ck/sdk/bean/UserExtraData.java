/*
 * Plain holder of the game's role and server data, filled by setters and read back by getters with
 * no checks or defaults. Unset object fields stay null, and numeric ones stay 0. toString prints
 * only a few identifying fields.
 */
package com.ck.sdk.bean;

/**
 * The game's role data sent with events (CKUser.setEvent). callType tells the event; see CKUser.
 */
public class UserExtraData {

    /**
     * Selects which event the data belongs to; the bean itself gives no meaning to the values.
     */
    private int callType;
    private String roleID;
    private String roleName;
    /**
     * Kept as a String, so a reader that needs a number must parse it and handle null or
     * non-numeric text.
     */
    private String roleLevel;
    /**
     * Held as a long, with no unit fixed by this class.
     */
    private long roleCTime;
    private int vip;
    private int remainingSum;
    /**
     * A long, unlike the other int counters; its getter is getPowerLongValue, not getPower.
     */
    private long power;
    /**
     * Both party and profession are kept as an int id next to a String name, set independently and
     * never checked against each other.
     */
    private int partyid;
    private String partyname;
    private int professionid;
    private String profession;
    private String gender;
    private int friendCount;
    private int mainQuestNum;
    /**
     * Server and zone ids are Strings, so their text is kept exactly as the game gives it.
     */
    private String serverID;
    private String serverName;
    private String zoneId;
    private String zoneName;
    /**
     * Stored next to serverID; nothing here relates the two.
     */
    private String originalServerId;
    private String fromarea;

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /** A number as text, e.g. "10". */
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

    public long getPowerLongValue() {
        return power;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public int getPartyid() {
        return partyid;
    }

    public void setPartyid(int partyid) {
        this.partyid = partyid;
    }

    public String getPartyname() {
        return partyname;
    }

    public void setPartyname(String partyname) {
        this.partyname = partyname;
    }

    public int getProfessionid() {
        return professionid;
    }

    public void setProfessionid(int professionid) {
        this.professionid = professionid;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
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

    public int getMainQuestNum() {
        return mainQuestNum;
    }

    public void setMainQuestNum(int mainQuestNum) {
        this.mainQuestNum = mainQuestNum;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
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

    public String getOriginalServerId() {
        return originalServerId;
    }

    public void setOriginalServerId(String originalServerId) {
        this.originalServerId = originalServerId;
    }

    public String getFromarea() {
        return fromarea;
    }

    public void setFromarea(String fromarea) {
        this.fromarea = fromarea;
    }

    /**
     * Only callType, roleID, roleName, roleLevel, serverID and zoneId are printed; the other
     * fields never appear in log lines built from this.
     */
    @Override
    public String toString() {
        return "UserExtraData [callType=" + callType + ", roleID=" + roleID + ", roleName=" + roleName
                + ", roleLevel=" + roleLevel + ", serverID=" + serverID + ", zoneId=" + zoneId + "]";
    }
}
