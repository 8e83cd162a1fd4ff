package com.aq.sdk.account.view;

/**
 * Sending and checking an email code.
 */
public interface IResetPasswordVerifyEmail<T> {
    void sendEmailSuccess();

    void sendEmailFail(String errorCode, String errorMsg);

    void verifyEmailSuccess(T result);

    void verifyEmailFail(String errorCode, String errorMsg);
}
