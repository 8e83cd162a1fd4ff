/*
 * Holds one account stored on the device for the login lists: user id, account name, password and
 * last login time. The password and last login time can be updated after creation; the id and
 * account name cannot.
 */
package com.aq.sdk.account.bean;

/**
 * An account saved on this device for the account list of the login screens.
 */
public class GameAccount {
    private String userId;
    private String account;
    private String password;
    private String lastLoginTime;

    public GameAccount(String userId, String account, String password, String lastLoginTime) {
        this.userId = userId;
        this.account = account;
        this.password = password;
        this.lastLoginTime = lastLoginTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(String lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    @Override
    public String toString() {
        // Prints only the user id and the account, keeping the password and login time out of the
        // string.
        return "GameAccount{userId=" + userId + ", account=" + account + "}";
    }
}
