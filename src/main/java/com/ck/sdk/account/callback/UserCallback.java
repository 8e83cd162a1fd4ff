package com.ck.sdk.account.callback;

/**
 * Result of CKAccountCenter.login: code 0 = logged in, 3 = logged out (switch account).
 */
public interface UserCallback {
    void onFinish(UserResult userResult);
}
