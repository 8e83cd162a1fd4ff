package com.ck.sdk.account.thirdlogin.interfaces;

import org.json.JSONObject;

/**
 * Result of a third-party sign-in: {thirdId, thirdToken} and the platform (ThirdPlatFromType.index).
 */
public interface AuthCallBack {

    public void authSuccess(JSONObject jsonObject, int platFormtype);

    public void authFailed();
}
