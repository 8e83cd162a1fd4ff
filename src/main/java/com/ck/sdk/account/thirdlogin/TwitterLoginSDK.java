/*
 * Sets up Twitter login for the account module and turns a successful Twitter sign-in into a
 * verify object for the caller. The constructor, reached through getInstance, initializes the
 * Twitter kit from SDK parameters and registers an activity-result hook with CKSDK, but only when
 * the init param enables Twitter login. initTwitterCallBack must then supply the login button. The
 * hook forwards activity results to that button, and the button's callback reports either a
 * thirdId/thirdToken object or a failure to the stored AuthCallBack.
 */
package com.ck.sdk.account.thirdlogin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ck.sdk.ActivityCallbackAdapter;
import com.ck.sdk.CKSDK;
import com.ck.sdk.SDKParams;
import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.bean.InitParam;
import com.ck.sdk.account.thirdlogin.interfaces.AuthCallBack;
import com.ck.sdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: Twitter的登录管理
 */
public class TwitterLoginSDK {

    private Context context;
    private static TwitterLoginSDK instance = null;
    private AuthCallBack authCallback;
    private TwitterLoginButton btnTwitterLogin;
    private static final String TAG = TwitterLoginSDK.class.getSimpleName();

    /**
     * Lazily creates the single instance. Later calls return it unchanged and ignore the context
     * they pass, so the first caller's context is the one kept.
     */
    public static TwitterLoginSDK getInstance(Context context){
        if(instance == null){
            instance = new TwitterLoginSDK(context);
        }
        return instance;
    }

    private TwitterLoginSDK(Context context){
        this.context = context;
        LogUtil.iT(TAG, "context:" + context);
        final InitParam initParam = CKAccountCenter.getInstance().getInitParam();
        // The Twitter kit is initialized and the result hook registered only when this flag equals
        // 1. With any other value, a button set up later through initTwitterCallBack never
        // receives forwarded results.
        if(initParam.getOpenTwitterLogin() == 1){
            LogUtil.iT(TAG, "Twitter初始化sdk");
            SDKParams sdkParams = CKSDK.getInstance().getSDKParams();
            // Key and secret are read from the SDK params under these exact names and passed
            // straight into TwitterAuthConfig.
            String twitterKey = sdkParams.getString("Twitter_key");
            String twitterSercert = sdkParams.getString("Twitter_sercert");
            TwitterConfig config = new TwitterConfig.Builder(this.context)
                    .logger(new DefaultLogger(Log.DEBUG))
                    .twitterAuthConfig(new TwitterAuthConfig(twitterKey, twitterSercert))
                    .debug(false)
                    .build();

            Twitter.initialize(config);

            CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    super.onActivityResult(requestCode, resultCode, data);
                    // Results that arrive before initTwitterCallBack supplies a button, or after
                    // it was called with a null button, are dropped.
                    if(btnTwitterLogin == null){
                        return;
                    }
                    // Re-reads the flag on the InitParam captured at construction each time a
                    // result arrives.
                    if(initParam.getOpenTwitterLogin() == 1){
                        LogUtil.iT(TAG, "Twitter onActivityResult");
                        btnTwitterLogin.onActivityResult(requestCode, resultCode, data);
                    }
                }
            });
        }
    }

    /**
     * Stores both the callback and the button before the null check, so a null button also clears
     * any button set earlier. The button must be set before the Twitter screen returns, because
     * the result hook reads this field.
     */
    public void initTwitterCallBack(final TwitterLoginButton btnTwitterLogin, final AuthCallBack callback) {
        this.authCallback = callback;
        this.btnTwitterLogin = btnTwitterLogin;
        if(btnTwitterLogin == null){
            LogUtil.iT(TAG, "Twitter登录未集成");
            return;
        }
        btnTwitterLogin.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                LogUtil.iT(TAG, "twitterLoginsuccess");

                // Only userId and the OAuth token string go into the verify object, under the keys
                // thirdId and thirdToken. The id and userName are logged only.
                TwitterSession session = result.data;
                TwitterAuthToken authToken = session.getAuthToken();
                long id = session.getId();
                long userId = session.getUserId();
                String userName = session.getUserName();
                SubmitExtraDataUtil.submitOrSaveData(137);

                LogUtil.iT(TAG, "id:" + id);
                LogUtil.iT(TAG, "userId:" + userId);
                LogUtil.iT(TAG, "userName:" + userName);
                JSONObject verifyInfo = new JSONObject();
                try {
                    verifyInfo.put("thirdId", userId);
                    verifyInfo.put("thirdToken", authToken.token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reads the field at callback time, so a later initTwitterCallBack call replaces
                // the receiver of a login already in progress.
                if(authCallback != null){
                    authCallback.authSuccess(verifyInfo, ThirdPlatFromType.Twitter.index);
                }
            }

            @Override
            public void failure(final TwitterException e) {
                LogUtil.iT(TAG, "twitterLoginfailure:" + e.getMessage());
                // Records the exception message in the extra-data report before notifying the
                // caller.
                SubmitExtraDataUtil.submitOrSaveData(null, 138, null, "-1", "Twitter授权失败_" + e.getMessage(), null);
                if(authCallback != null){
                    LogUtil.iT(TAG, "authFailed");
                    authCallback.authFailed();
                }
            }
        });

    }
}
