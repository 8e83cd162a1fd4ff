/*
 * AbSdkImpl keeps the last one given to login; onLoginFail forwards here.
 */
package com.aq.sdk.callback;

/**
 * Result of AbMixSdk.login.
 */
public interface ILoginCallBack {
    void onLoginSuccess(String userId, String token);

    void onLoginFail(String code, String msg);
}
