/*
 * Wraps the Facebook SDK for the friend-finder dialog and the profile-picture lookup, and reports
 * outcomes to a listener the game sets. A single lazily created instance registers an
 * activity-result hook with AbSdkImpl when it is constructed. That hook forwards results to a
 * CallbackManager, which exists only once showPlayerFinder has run, so the dialog's result reaches
 * the FacebookCallback registered there. showPlayerFinder initializes the SDK if needed, checks
 * the access token and account binding, then either shows the dialog or reports notFbUser.
 * getFbPicture sends an asynchronous Graph request and answers through its own callback.
 */
package com.aq.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.callback.IFbPictureCallBack;
import com.aq.sdk.callback.IPlayerFinderCallBack;
import com.aq.sdk.internal.AbSdkImpl;
import com.aq.sdk.itfaces.IActivityCallback;
import com.aq.sdk.plug.AppUser;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.gamingservices.FriendFinderDialog;

public class FbUtil {

    private static final String TAG = FbUtil.class.getSimpleName();
    private IPlayerFinderCallBack mPlayerFinderCallback;
    private static FbUtil instance;

    /**
     * The instance is created on the first call and reused afterwards, so the activity callback is
     * registered only once.
     */
    public static FbUtil getInstance() {
        if(null == instance) {
            instance = new FbUtil();
        }
        return instance;
    }

    private FbUtil() {
        // The callback field's initializer runs before this constructor body, so the listener
        // registered here is never null.
        AbSdkImpl.getInstance().setActivityCallback(callback);
    }

    IActivityCallback callback = new IActivityCallback() {

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            LogUtil.iT(TAG, "onActivityResult requestCode:"+requestCode);
            // Until showPlayerFinder creates the CallbackManager, activity results are only logged
            // and then dropped.
            if(callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    };

    public static void initFb(Activity activity) {

        // The application id is read from SDK config and set before sdkInitialize. Once the SDK
        // reports that it is initialized, both steps are skipped.
        if(!FacebookSdk.isInitialized()) {
            // 设置Facebook fbApplicationId
            FacebookSdk.setApplicationId(AbSdkImpl.getInstance().getStringConfig("FackBooKAappId"));
            // 初始化Facebook SDK
            FacebookSdk.sdkInitialize(activity.getApplication());
        } else {
            LogUtil.iT(TAG, "FBSDK 已经初始化");
        }

    }

    private CallbackManager callbackManager;
    public void showPlayerFinder(Activity activity) {
        initFb(activity);
        // Facebook FriendFinderDialog 回调
        if(callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        // 判断需要绑定
        if(canShowFriendDialog(activity)) {

            FriendFinderDialog mFriendFinderDialog = new FriendFinderDialog(activity);
            mFriendFinderDialog.registerCallback(callbackManager, new FacebookCallback<FriendFinderDialog.Result>() {
                @Override
                public void onSuccess(FriendFinderDialog.Result result) {
                    LogUtil.iT(TAG, "Player Finder Dialog closed:" + result);
                    dialogClose();
                }

                @Override
                public void onCancel() {
                    LogUtil.iT(TAG, "openFriend onCancel");
                    // Cancel and error both lead to dialogOpenFailed, so the listener cannot tell
                    // them apart.
                    dialogOpenFailed();
                }

                @Override
                public void onError(FacebookException e) {
                    LogUtil.iT(TAG, e.toString());
                    dialogOpenFailed();
                }
            });
            mFriendFinderDialog.show();
        } else {
            notFbUser();
        }
    }

    private boolean canShowFriendDialog(Activity activity) {

        AccessToken currentAccessToken = AccessToken.getCurrentAccessToken();
        // currentAccessToken 校验
        if(currentAccessToken == null) {
            return false;
        }

        LogUtil.iT(TAG, "currentAccessToken.getGraphDomain():"+ currentAccessToken.getGraphDomain());

        // All three must hold: a token that has not expired, a graph domain equal to "gaming", and
        // a Facebook binding reported by AppUser. A valid token from another domain still leads to
        // notFbUser.
        return !currentAccessToken.isExpired() && "gaming".equals(currentAccessToken.getGraphDomain()) && isBindFacebook(activity);

    }

    public boolean isBindFacebook(Context context) {
        return AppUser.getInstance().bindFb();
    }

    private long getBindState(Context context) {
        return context.getSharedPreferences("sp_ckaccount", Context.MODE_PRIVATE).getLong("bind_state", 0);
    }

    public void setPlayerFinderCallback(IPlayerFinderCallBack playerFinderCallback) {
        mPlayerFinderCallback = playerFinderCallback;
    }


    /**
     * This and the other two notify methods do nothing when no listener has been set.
     */
    public void notFbUser() {
        if(mPlayerFinderCallback != null) {
            mPlayerFinderCallback.notFbUser();
        }
    }

    public void dialogClose() {
        if(mPlayerFinderCallback != null) {
            mPlayerFinderCallback.dialogClose();
        }
    }

    public void dialogOpenFailed() {
        if(mPlayerFinderCallback != null) {
            mPlayerFinderCallback.dialogOpenFailed();
        }
    }


    public void getFbPicture(final IFbPictureCallBack ifbPictureCallBack) {
        LogUtil.iT(TAG, "getFbPicture");
		if(AccessToken.getCurrentAccessToken() == null) {
			LogUtil.iT(TAG, "fb accessToken 为空");
			if(ifbPictureCallBack != null) {
				ifbPictureCallBack.fbPictureFail("fb accessToken 为空");
			}
			return;
		}

		Bundle bundle = new Bundle();
		// redirect=0 asks the Graph API to return the picture details as JSON rather than
		// redirecting to the image itself.
		bundle.putInt("redirect", 0);
		LogUtil.iT(TAG, "开始请求头像");
		GraphRequest graphRequest = new GraphRequest(AccessToken.getCurrentAccessToken(),
				"/me/picture?type=large", bundle, HttpMethod.GET, new GraphRequest.Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				LogUtil.iT(TAG, "getError信息:"+response.getError());
				LogUtil.iT(TAG, "picture信息:"+response.getJSONObject());
				if(ifbPictureCallBack != null) {
					// Success needs both a JSON body and no error. A null body with no error still
					// counts as a failure, and its message is "null".
					if((response.getJSONObject() != null) && (response.getError() == null) ) {
						ifbPictureCallBack.fbPictureSuccess(response.getJSONObject());
					} else {
						ifbPictureCallBack.fbPictureFail("" + response.getError());
					}
				} else {
					LogUtil.iT(TAG, "ifbPictureCallBack 对象为空，请重新接入");
				}
			}
		});
		graphRequest.executeAsync();
    }

}
