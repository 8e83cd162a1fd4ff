package com.aq.sdk.account.callback;

/**
 * The account deletion page was closed.
 */
public interface LogoffCallback {
    void logoffClose();
}
