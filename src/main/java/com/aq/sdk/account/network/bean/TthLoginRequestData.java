package com.aq.sdk.account.network.bean;

/**
 * Body of login/tth: the TTH account and its password as typed.
 */
public class TthLoginRequestData {
    private final String account;
    private final String password;

    public TthLoginRequestData(String account, String password) {
        this.account = account;
        this.password = password;
    }
}
