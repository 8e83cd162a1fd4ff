package com.aq.sdk.account.callback;

/**
 * The two buttons of a tips dialog.
 */
public interface DialogClickCallback {
    void left();

    void right();
}
