/*
 * Declares what a channel SDK must provide: start-up with an Activity, the SDKParams and an extra
 * JSONObject, then login, role data submission, pay, and exit through an ExitIAPListener.
 */
package com.ck.sdk.interfaces;

import android.app.Activity;

import com.ck.sdk.PayParams;
import com.ck.sdk.SDKParams;
import com.ck.sdk.bean.UserExtraData;

import org.json.JSONObject;

/**
 * A channel SDK behind a plugin (see adapter.CKSDKAdapter).
 */
public interface ICKSDK {

    void initSDK(Activity context, SDKParams sdkParams, JSONObject ext);

    void login();

    void submitExtraData(UserExtraData userExtraData);

    void exit(ExitIAPListener exitIAPListener);

    void pay(PayParams data);
}
