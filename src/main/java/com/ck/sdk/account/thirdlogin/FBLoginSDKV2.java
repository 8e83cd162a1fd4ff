/*
 * Runs Facebook sign-in for one Activity and reports the user id and access token to an
 * AuthCallBack. getInstance makes a new object whenever the Activity differs. Construction
 * initialises the Facebook SDK once with the FackBooKAappId setting and routes the Activity's
 * onActivityResult into the CallbackManager, which is how the login result comes back. login
 * stores the callback, registers the result handler and starts a public_profile read-permission
 * login.
 */
package com.ck.sdk.account.thirdlogin;

import android.app.Activity;
import android.content.Intent;

import com.ck.sdk.ActivityCallbackAdapter;
import com.ck.sdk.CKSDK;
import com.ck.sdk.account.thirdlogin.interfaces.AuthCallBack;
import com.ck.sdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.ck.sdk.utils.LogUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: Facebook的登录管理, returns {thirdId, thirdToken} with type FB.
 */
public class FBLoginSDKV2 {

    private static final String TAG = FBLoginSDKV2.class.getSimpleName();
    private static FBLoginSDKV2 instance;
    private final Activity context;
    private final CallbackManager callbackManager = CallbackManager.Factory.create();
    private AuthCallBack callback;

    public static FBLoginSDKV2 getInstance(Activity context) {
        // The Activity is compared by identity. A new Activity gets a new object, which also
        // installs a fresh activity callback.
        if (instance == null || instance.context != context) {
            instance = new FBLoginSDKV2(context);
        }
        return instance;
    }

    private FBLoginSDKV2(Activity context) {
        this.context = context;
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.setApplicationId(CKSDK.getInstance().getSDKParams().getString("FackBooKAappId"));
            FacebookSdk.sdkInitialize(context.getApplication());
        }
        // Without this forwarding the CallbackManager never sees the login Activity's result, so
        // none of the FacebookCallback methods would run.
        CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        });
    }

    public void login(AuthCallBack callback) {
        LogUtil.iT(TAG, "fb登录");
        // Kept in a field so the registered handler and failed() report to the latest caller.
        this.callback = callback;
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken token = loginResult.getAccessToken();
                JSONObject verifyInfo = new JSONObject();
                try {
                    verifyInfo.put("thirdId", token.getUserId());
                    verifyInfo.put("thirdToken", token.getToken());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (FBLoginSDKV2.this.callback != null) {
                    FBLoginSDKV2.this.callback.authSuccess(verifyInfo, ThirdPlatFromType.FB.index);
                }
            }

            @Override
            public void onCancel() {
                // Cancel and error both end in authFailed with no reason passed on; the reason is
                // only logged.
                failed("cancel");
            }

            @Override
            public void onError(FacebookException error) {
                failed(String.valueOf(error));
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(context, Collections.singletonList("public_profile"));
    }

    private void failed(String why) {
        LogUtil.iT(TAG, "fb登录失败:" + why);
        if (callback != null) {
            callback.authFailed();
        }
    }

    /**
     * Clears only Facebook's own login state held by LoginManager.
     */
    public void logout() {
        LoginManager.getInstance().logOut();
    }
}
