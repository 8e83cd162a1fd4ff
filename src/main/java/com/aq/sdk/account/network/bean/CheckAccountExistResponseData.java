/*
 * Holds the server's yes-or-no answer on whether the account exists.
 */
package com.aq.sdk.account.network.bean;

/**
 * Reply of checkAccountExist.
 */
public class CheckAccountExistResponseData {
    private boolean exist;

    public boolean getExist() {
        return exist;
    }
}
