/*
 * Fetches the current user's Facebook friends from the server and hands them to a caller as a
 * JSONArray. When that is not possible, it prompts the user to log in to Facebook or to bind it.
 * queryFacebookFriends stores the Activity and callback in fields, and the later dialogs, the bind
 * callback and the result helpers read them, so each new query replaces the previous caller. The
 * server is called only when a current, unexpired AccessToken exists and the account shows a
 * Facebook binding. Results reach the caller only through querySuccess or
 * queryFacebookFriendsFail, and both skip delivery when no callback is stored.
 */
package com.aq.sdk.account.internal;

import android.app.Activity;

import com.aq.sdk.account.bean.PlatformAccount;
import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.callback.BindAccountCallback;
import com.aq.sdk.account.callback.FacebookFriendsCallback;
import com.aq.sdk.account.constants.PlatformType;
import com.aq.sdk.account.dialog.FacebookFriendsTipsDialog;
import com.aq.sdk.account.network.AccountNetApi;
import com.aq.sdk.account.network.bean.FacebookFriendsRequestData;
import com.aq.sdk.account.network.bean.FacebookFriendsResponseData;
import com.aq.sdk.account.utils.AccountTimesUtil;
import com.aq.sdk.base.interfaces.ITaskListener;
import com.aq.sdk.base.model.ResponseResult;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.ResUtil;
import com.aq.sdk.base.utils.gson.GsonFactory;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FacebookFriendsManager {

    private static final String TAG = "FacebookFriendsManager";

    private static FacebookFriendsManager manager = null;
    /**
     * Activity and callback of the latest query, reused by the prompt dialogs and by the bind
     * callback to rerun the query.
     */
    private Activity mContext;
    private FacebookFriendsCallback mCallback;

    private JSONArray fbFriendsArray;


    public static FacebookFriendsManager getInstance() {
        if (null == manager) {
            manager = new FacebookFriendsManager();
        }
        return manager;
    }

    public void queryFacebookFriends(Activity context, FacebookFriendsCallback callback) {
        mContext = context;
        mCallback = callback;
        // A null token from the Facebook SDK means no Facebook authorization is held, so the user
        // is prompted instead of querying the server.
        final AccessToken token = AccessToken.getCurrentAccessToken();

        if (null == token) {
            LogUtil.iT(TAG, "未授权或移除应用");
            everAuth();
            return;
        }
        // getLastRefresh is logged here and read again in the empty-list case to judge how old the
        // authorization is.
        LogUtil.iT(TAG, "刷新时间：" + AccountTimesUtil.getMmCpsTime(token.getLastRefresh().getTime()));
        LogUtil.iT(TAG, "getFriends isExpired:" + token.isExpired());
        LogUtil.iT(TAG, "getFriends isDataAccessExpired:" + token.isDataAccessExpired());
        LogUtil.iT(TAG, "getFriends isLoggingBehaviorEnabled:" + FacebookSdk.isLoggingBehaviorEnabled(LoggingBehavior.INCLUDE_ACCESS_TOKENS));
        LogUtil.iT(TAG, "getFriends token:" + token);

        final UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        // The request carries the account's id and token plus the Facebook token string.
        if (!token.isExpired() && userInfo.getBindStatus(PlatformType.FACEBOOK)) {
            AccountNetApi.facebookFriends(mContext, new FacebookFriendsRequestData(userInfo.userId, userInfo.token, token.getToken()), new ITaskListener<FacebookFriendsResponseData>() {
                @Override
                public void onSuccess(ResponseResult<FacebookFriendsResponseData> result) {
                    LogUtil.iT(TAG, " result.data:" + result.data);
                    // A null data object, a null list and an empty list all count as empty and go
                    // to friendsEmpty.
                    if (null != result.data && null != result.data.facebookUser && !result.data.facebookUser.isEmpty()) {
                        LogUtil.iT(TAG, "result.data.facebookUser:" + result.data.facebookUser.size());
                        try {
                            // The typed list is written back to JSON with the shared Gson and
                            // parsed into an org.json JSONArray, the type the callback takes. A
                            // parse error is only printed, and the caller then receives neither
                            // success nor fail.
                            String json = GsonFactory.getSingletonGson().toJson(result.data.facebookUser);
                            JSONArray array = new JSONArray(json);
                            LogUtil.iT(TAG, "array:" + array);
                            querySuccess(array);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        //好友列表为空：距授权时间超过重新登录时长则弹出登录提示框，否则返回cp查询失败
                        friendsEmpty(token.getLastRefresh().getTime());
                    }
                }

                @Override
                public void onFailed(Throwable t) {
                    // Transport failures report the generic network text as the reason.
                    queryFacebookFriendsFail(ResUtil.getStringValue(context, "base_net_tips_text"));
                }
            });
        } else {
            LogUtil.iT(TAG, "查询fb好友，fb登录token失效");
            // Reached with an expired token or no binding: a bound account is asked to log in
            // again, and an unbound one is asked to bind.
            if (userInfo.getBindStatus(PlatformType.FACEBOOK)) {
                showLoginTips();
            } else {
                showBindTips();
            }
        }
    }


    /**
     * Makes the same choice as the expired-token branch, for the case where no token exists at
     * all.
     */
    private void everAuth() {
        //显示提示面板授权,返回后有绑定或取消绑定的回调
        final UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo.getBindStatus(PlatformType.FACEBOOK)) {
            showLoginTips();
        } else {
            showBindTips();
        }
    }

    /**
     * authTime is how long ago the token was last refreshed. A configured fbFriendReLoginTime of
     * zero or less falls back to 30 days, 2,592,000,000 ms. For example, a token refreshed 31 days
     * ago gives 2,678,400,000 ms, above the default, so the login prompt shows. At 10 days the
     * caller instead gets a failure saying the list is empty.
     */
    private void friendsEmpty(long lastRefresh) {
        final long authTime = System.currentTimeMillis() - lastRefresh;
        // 登录授权时间，单位毫秒，默认30天，用于跳到登录授权弹窗
        //default 30 day
        long ONE_DAY_MILLISECOND = 24 * 60 * 60 * 1000L;
        long reLoginTime = AccountManager.getInstance().getParameter().fbFriendReLoginTime;
        if (reLoginTime <= 0) {
            reLoginTime = ONE_DAY_MILLISECOND * 30L;
        }
        if (authTime > reLoginTime) {
            LogUtil.iT(TAG, "授权时间超过30天，弹出授权提示框");
            showLoginTips();
        } else {
            LogUtil.iT(TAG, "授权时间未超过30天，返回失败给cp");
            queryFacebookFriendsFail("好友列表为空");
        }
    }

    private void showLoginTips() {
        // The false flag here and true in showBindTips are the only difference between the two
        // prompts.
        FacebookFriendsTipsDialog dialog = new FacebookFriendsTipsDialog(mContext, false);
        dialog.show();
    }

    private void showBindTips() {
        // The bind callback is registered on PlatformManager before the dialog shows, so a bind
        // started from the dialog reports back here. On success the query reruns with the stored
        // Activity and callback for each Facebook entry in the returned accounts. A list without
        // Facebook, or a failed bind, reports a reason instead.
        PlatformManager.getInstance().setBindAccountCallback(new BindAccountCallback() {
            @Override
            public void bindSuccess(List<PlatformAccount> accounts) {
                boolean bindFacebook = false;
                for (PlatformAccount account : accounts) {
                    if (account.getType().equalsIgnoreCase(PlatformType.FACEBOOK.name)) {
                        bindFacebook = true;
                        queryFacebookFriends(mContext, mCallback);
                    }
                }
                if (!bindFacebook) {
                    queryFacebookFriendsFail("未绑定fb");
                }
            }

            @Override
            public void bindFail() {
                queryFacebookFriendsFail("取消绑定fb");
            }
        });
        FacebookFriendsTipsDialog dialog = new FacebookFriendsTipsDialog(mContext, true);
        dialog.show();
    }

    /**
     * 查询fb好友失败的回调
     *
     * @param reason
     */
    private void queryFacebookFriendsFail(String reason) {
        // Reasons are either resource text or a fixed message; with no callback stored, the reason
        // is only logged.
        LogUtil.iT(TAG, "查询fb好友失败：" + reason);
        if (null != mCallback) {
            mCallback.fail(reason);
        } else {
            LogUtil.iT(TAG, "fbFriendsListener 回调未设置");
        }
    }

    private void querySuccess(JSONArray array) {
        if (null != mCallback) {
            mCallback.success(array);
        }
    }

}
