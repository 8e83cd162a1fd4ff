package com.aq.sdk.account.callback;

/**
 * What the game hears of changes made in the account screens: a bind's result (whether the user
 * has an account bound now) and a logout.
 */
public interface AccountChangeCallback {
    void onBind(boolean bound);

    void onLogout();
}
