/*
 * Connects the Facebook login SDK to the account platform layer. init must run first: it stores
 * the activity and parameters, initialises the Facebook SDK if needed and registers one callback.
 * That callback reports results to PlatformManager as authoriseSuccess with user id and token, or
 * as authoriseFail. login, bind and switchAccount all start the same read-permission login, and
 * the host activity must forward onActivityResult so the callback manager can deliver the result.
 * Each stage also submits an event code to AccountEventManager.
 */
package com.aq.sdk.account.platform;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.aq.sdk.account.bean.AccountParameter;
import com.aq.sdk.account.bean.PlatformBean;
import com.aq.sdk.account.constants.PlatformType;
import com.aq.sdk.account.internal.AccountEventManager;
import com.aq.sdk.account.internal.PlatformManager;
import com.aq.sdk.account.platform.adapter.PlatformAdapter;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.ResUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class FaceBookPlatform extends PlatformAdapter {
    private static final String TAG = "FaceBookPlatform";
    public static PlatformType TYPE = PlatformType.FACEBOOK;
    private CallbackManager callbackManager;
    private Activity mContext;
    private AccountParameter mParameter;
    /**
     * Permissions start with gaming_profile; login appends the two comma-prefixed extras according
     * to the parameter flags.
     */
    private static final String PERMISSION_DEFAULT = "gaming_profile";
    private static final String PERMISSION_USER_FRIENDS = ",user_friends";
    private static final String PERMISSION_GAMING_USER_PICTURE = ",gaming_user_picture";

    @Override
    public void init(Activity mActivityContext, AccountParameter parameter) {
        mContext = mActivityContext;
        mParameter = parameter;
        // The application id is set only when the SDK is not yet initialised, so a later init with
        // a different facebookAppId keeps the first id.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.setApplicationId(parameter.facebookAppId);
            FacebookSdk.sdkInitialize(mActivityContext);
        }
        // Each init creates a new callback manager, and onActivityResult forwards to whichever one
        // was created last.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                String userID = accessToken.getUserId();
                String token = accessToken.getToken();
                LogUtil.iT(TAG, "userId:" + userID);
                // Only whether the token is empty is logged, never its value.
                LogUtil.iT(TAG, "token:" + (TextUtils.isEmpty(token) ? "empty" : "***"));
                AccountEventManager.getInstance().submitEvent(132);
                PlatformManager.getInstance().authoriseSuccess(PlatformType.FACEBOOK, new PlatformBean(userID, token));

            }

            @Override
            public void onCancel() {
                LogUtil.iT(TAG, "onCancel:");
                AccountEventManager.getInstance().submitEvent(134);
                PlatformManager.getInstance().authoriseFail("A0001", ResUtil.getStringValue(mContext, "account_string_authorize_fail"));
            }

            @Override
            public void onError(FacebookException error) {
                LogUtil.iT(TAG, "onError:" + error);
                AccountEventManager.getInstance().submitEvent(134, "A0001", error.getMessage());
                // Authorization errors log out and ask for data access again instead of reporting
                // failure, so no authoriseFail is sent on this path; other errors pass their
                // message as the failure text.
                if (error instanceof FacebookAuthorizationException) {
                    LogUtil.iT(TAG, "fb授权失败，登出=" + error.toString());
                    LoginManager.getInstance().logOut();
                    LoginManager.getInstance().reauthorizeDataAccess(mActivityContext);
                } else {
                    String msg = error.getMessage();
                    PlatformManager.getInstance().authoriseFail("A0001", msg);
                }

            }
        });
    }

    @Override
    public void login() {
        // Returns without any failure callback when the SDK is not initialised or has no
        // application id.
        if (!FacebookSdk.isInitialized()||TextUtils.isEmpty(FacebookSdk.getApplicationId())) {
            LogUtil.iT(TAG, "facebook未初始化:");
            return;
        }
        // Any exception inside this block is only logged, so the caller receives neither
        // authoriseSuccess nor authoriseFail from it.
        try {
            AccountEventManager.getInstance().submitEvent(130);
            LoginManager loginManager = LoginManager.getInstance();
            loginManager.setDefaultAudience(loginManager.getDefaultAudience());
            loginManager.setLoginBehavior(loginManager.getLoginBehavior());
            // Example: with both openFbUserFriends and fbTypeGaming set the string becomes
            // gaming_profile,user_friends,gaming_user_picture; with neither it stays
            // gaming_profile.
            String permissions = PERMISSION_DEFAULT;
            if (mParameter.openFbUserFriends) {
                permissions = permissions + PERMISSION_USER_FRIENDS;
            }
            if (mParameter.fbTypeGaming) {
                permissions = permissions + PERMISSION_GAMING_USER_PICTURE;
            }
            LogUtil.iT(TAG, "fb-permission:" + permissions);
            loginManager.logInWithReadPermissions(mContext, Arrays.asList(permissions));
        } catch (Exception e) {
            LogUtil.iT(TAG, "FB登录:" + e.getMessage());
        }
    }

    /**
     * isLogout is ignored; binding runs the same login flow and result callback.
     */
    @Override
    public void bind(boolean isLogout) {
        login();
    }

    @Override
    public void switchAccount() {
        login();
    }

    @Override
    public void logout() {
        // A logout failure is only printed and not reported.
        try {
            LogUtil.iT(TAG, "logout:");
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The null check covers a result arriving before init has created the callback manager.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
