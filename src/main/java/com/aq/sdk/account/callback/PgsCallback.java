package com.aq.sdk.account.callback;

/**
 * The Play Games display name, or "" when not signed in.
 */
public interface PgsCallback {
    void onAccount(String account);
}
