package com.aq.sdk.account.view;

/**
 * Sending and checking an email code, after checking whether the address has an account.
 */
public interface IVerifyEmail<T> extends IResetPasswordVerifyEmail<T> {
    void checkAccountExistSuccess(boolean accountExist);

    void checkAccountExistFail(String errorCode, String errorMsg);
}
