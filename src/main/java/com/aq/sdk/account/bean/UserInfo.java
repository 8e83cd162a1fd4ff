package com.aq.sdk.account.bean;

import com.aq.sdk.account.constants.PlatformType;

import java.util.List;

/**
 * The logged-in user as the server returns it: id, session token, bound platforms and messages.
 * A guest is a user whose only bound platform is the guest one.
 */
public class UserInfo {
    public String userId;
    public String token;
    // yyyy-MM-dd HH:mm:ss
    public String lastLoginTime;
    public List<PlatformAccount> accountList;
    // true when this login also registered the user
    public boolean includeRegister;
    // true while the account waits for deletion
    public boolean loggingOff;
    public Message message;

    public boolean guest() {
        if (accountList != null) {
            for (PlatformAccount account : accountList) {
                if (!PlatformType.GUEST.name.equals(account.getType())) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isNotGuest() {
        return !guest();
    }

    public String getAccount() {
        return getBoundAccount(PlatformType.ACCOUNT);
    }

    public String getEmail() {
        return getBoundAccount(PlatformType.EMAIL);
    }

    public BanHistory getBanHistory() {
        return message == null ? null : message.banHistory;
    }

    public boolean getBindStatus(PlatformType platformType) {
        return find(platformType) != null;
    }

    public boolean isLoggingOff() {
        return loggingOff;
    }

    private String getBoundAccount(PlatformType platformType) {
        PlatformAccount account = find(platformType);
        return account == null ? null : account.getAccount();
    }

    private PlatformAccount find(PlatformType platformType) {
        if (accountList != null) {
            for (PlatformAccount account : accountList) {
                if (platformType.name.equals(account.getType())) {
                    return account;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "UserInfo{userId=" + userId + ", lastLoginTime=" + lastLoginTime + ", accountList=" + accountList
                + ", includeRegister=" + includeRegister + "}";
    }
}
