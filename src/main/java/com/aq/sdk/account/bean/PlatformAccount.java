package com.aq.sdk.account.bean;

/**
 * One platform bound to the user: type is a PlatformType name, account what the user sees of it.
 */
public class PlatformAccount {
    private String type;
    private String account;

    public String getType() {
        return type;
    }

    public String getAccount() {
        return account;
    }

    @Override
    public String toString() {
        return type + ":" + account;
    }
}
