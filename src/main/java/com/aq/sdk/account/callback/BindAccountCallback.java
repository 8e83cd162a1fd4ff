package com.aq.sdk.account.callback;

import com.aq.sdk.account.bean.PlatformAccount;

import java.util.List;

/**
 * Result of the bind screen opened from the login flow.
 */
public interface BindAccountCallback {
    void bindSuccess(List<PlatformAccount> accountList);

    void bindFail();
}
