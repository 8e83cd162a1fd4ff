/*
 * Carries the single account string whose registration the server is asked to check.
 */
package com.aq.sdk.account.network.bean;

/**
 * Body of checkAccountExist.
 */
public class CheckAccountExistRequestData {
    private final String account;

    public CheckAccountExistRequestData(String account) {
        this.account = account;
    }
}
