package com.ck.sdk;

/**
 * The game's listener for what the SDK reports (CKSDK.setSDKListener).
 * onResult codes: 5 = login failed, 11 = pay failed.
 */
public interface ICKSDKListener {

    void onInitResult(InitResult result);

    void onLoginResult(LoginResult result);

    void onLogout();

    void onPayResult(PayResult result);

    void onResult(int code, String msg);

    void onBindResult(long bindState);
}
