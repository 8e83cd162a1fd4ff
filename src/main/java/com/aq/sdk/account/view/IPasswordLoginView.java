/*
 * Callback for the outcome of an account-and-password login: success with the user, failure with a
 * code and message, or logoff carrying the user.
 */
package com.aq.sdk.account.view;

import com.aq.sdk.account.bean.UserInfo;

/**
 * Result of an account-and-password login.
 */
public interface IPasswordLoginView {
    void loginSuccess(UserInfo userInfo);

    void loginFail(String errorCode, String errorMessage);

    void logoff(UserInfo userInfo);
}
