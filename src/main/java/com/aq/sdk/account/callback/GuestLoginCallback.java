package com.aq.sdk.account.callback;

import com.aq.sdk.account.bean.UserInfo;

/**
 * Result of GuestLoginManager.login; otherLogin asks for the login screen.
 */
public interface GuestLoginCallback {
    void success(UserInfo userInfo);

    void otherLogin();

    void fail(String code, String message);
}
