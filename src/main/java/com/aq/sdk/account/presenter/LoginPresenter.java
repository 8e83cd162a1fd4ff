/*
 * Sends a third-party sign-in request for the chosen platform and turns the server's answer into
 * one of three view callbacks. login records the activity and platform type, then picks a builder
 * method. That method wraps the token and/or secret from the PlatformBean into a request and hands
 * it to AccountNetApi. Every request shares the single listener field, which reads the stored type
 * back through getLoginType when it reports to the view.
 */
package com.aq.sdk.account.presenter;

import android.app.Activity;

import com.aq.sdk.account.base.presenter.BasePresenter;
import com.aq.sdk.account.bean.PlatformBean;
import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.constants.PlatformType;
import com.aq.sdk.account.network.AccountNetApi;
import com.aq.sdk.account.network.bean.FacebookLoginRequestData;
import com.aq.sdk.account.network.bean.GoogleLoginRequestData;
import com.aq.sdk.account.network.bean.LineLoginRequestData;
import com.aq.sdk.account.network.bean.PgsRecallLoginRequestData;
import com.aq.sdk.account.network.bean.TwitterLoginRequestData;
import com.aq.sdk.account.network.bean.VkLoginRequestData;
import com.aq.sdk.account.view.ILoginView;
import com.aq.sdk.base.interfaces.ITaskListener;
import com.aq.sdk.base.model.ResponseResult;
import com.aq.sdk.base.utils.ResUtil;

public class LoginPresenter extends BasePresenter<ILoginView> {
    //Activity上下文
    private Activity mContext;
    //登录方式
    private PlatformType mPlatformType;

    /**
     * 带有上下文的参数登录，登录回调会发到当前View
     *
     * @param activity
     * @param type
     * @param platformBean
     */
    public void login(Activity activity, PlatformType type, PlatformBean platformBean) {
        // Both fields are set before dispatch, even when the type matches no branch below; a null
        // or unlisted type sends no request and triggers no callback.
        mContext = activity;
        setLoginType(type);
        if (type == PlatformType.LINE) { //line 登录
            lineLogin(activity, platformBean);
        } else if (type == PlatformType.GOOGLE) { //google 登录
            googleLogin(activity, platformBean);
        } else if (type == PlatformType.FACEBOOK) { //facebook登录
            facebookLogin(activity, platformBean);
        } else if (type == PlatformType.TWITTER) {//twitter 登录
            twitterLogin(activity, platformBean);
        } else if (type == PlatformType.PGS) {//PGS 登录
            pgsLogin(activity, platformBean);
        } else if (type == PlatformType.VK) {//Vk 登录
            vkLogin(activity, platformBean);
        } else if (type == PlatformType.PGS_RECALL) {//Pgs 重新拉取
            pgsRecallLogin(activity, platformBean);
        }
    }

    /**
     * A reply whose success() is true goes to logoff when the user is flagged as logging off, and
     * to loginSuccess otherwise; any other reply passes the server's code and tips to loginFail.
     */
    ITaskListener<UserInfo> listener = new ITaskListener<UserInfo>() {
        @Override
        public void onSuccess(ResponseResult<UserInfo> data) {
            if (data.success()) {
                UserInfo userInfo = data.data;
                if (userInfo.isLoggingOff()) {
                    logoff(getLoginType(), userInfo);
                } else {
                    loginSuccess(getLoginType(), userInfo);
                }
            } else {
                loginFail(getLoginType(), data.code, data.tips);
            }
        }

        @Override
        public void onFailed(Throwable throwable) {
            // With no activity, or one that is finishing, the failure is dropped, because the
            // message below is read from this activity's resources.
            if (mContext == null || mContext.isFinishing()) {
                return;
            }
            // Transport errors always report the fixed code 1A0001 with the string resource
            // base_net_tips_text.
            loginFail(getLoginType(), "1A0001", ResUtil.getStringValue(mContext, "base_net_tips_text"));
        }
    };

    private void pgsRecallLogin(Activity activity, PlatformBean platformBean) {
        // Only the secret is sent for this type; the access token is not read.
        AccountNetApi.pgsRecallLogin(activity, new PgsRecallLoginRequestData(platformBean.getSecret()), listener);
    }

    private void vkLogin(Activity activity, PlatformBean platformBean) {
        // VK requests carry both values, secret first and access token second.
        AccountNetApi.vkLogin(activity, new VkLoginRequestData(platformBean.getSecret(), platformBean.getAccessToken()), listener);
    }

    /**
     * pgs登录
     *
     * @param activity   当前Activity
     * @param platformBean 第三方登录信息
     */
    private void pgsLogin(Activity activity, PlatformBean platformBean) {
        // PGS reuses GoogleLoginRequestData, so it sends the same single-token payload as
        // googleLogin but through AccountNetApi.pgsLogin.
        AccountNetApi.pgsLogin(activity, new GoogleLoginRequestData(platformBean.getAccessToken()), listener);
    }

    /**
     * twitter登录
     *
     * @param activity
     * @param platformBean
     */
    private void twitterLogin(Activity activity, PlatformBean platformBean) {
        // Twitter passes the access token first and the secret second, the reverse of the VK
        // argument order.
        AccountNetApi.twitterLogin(activity, new TwitterLoginRequestData(platformBean.getAccessToken(), platformBean.getSecret()), listener);
    }

    /**
     * facebook登录
     *
     * @param activity     当前Activity
     * @param platformBean 第三方登录信息
     */
    private void facebookLogin(Activity activity, PlatformBean platformBean) {
        AccountNetApi.facebookLogin(activity, new FacebookLoginRequestData(platformBean.getAccessToken()), listener);
    }


    /**
     * google登录
     *
     * @param activity     当前Activity
     * @param platformBean 第三方登录信息
     */
    private void googleLogin(Activity activity, PlatformBean platformBean) {
        AccountNetApi.googleLogin(activity, new GoogleLoginRequestData(platformBean.getAccessToken()), listener);
    }

    /**
     * line登录
     *
     * @param activity     当前Activity
     * @param platformBean 第三方登录信息
     */
    private void lineLogin(Activity activity, PlatformBean platformBean) {
        AccountNetApi.lineLogin(activity, new LineLoginRequestData(platformBean.getAccessToken()), listener);
    }

    /**
     * 登录成功
     *
     * @param userInfo
     * @param type
     */
    private void loginSuccess(PlatformType type, UserInfo userInfo) {
        // Each notify method checks mView first, so replies that arrive after the view is detached
        // are ignored.
        if (mView != null) {
            mView.loginSuccess(type, userInfo);
        }
    }

    /**
     * 登录失败
     *
     * @param type
     * @param code
     * @param tips
     */
    private void loginFail(PlatformType type, String code, String tips) {
        if (mView != null) {
            mView.loginFail(type, code, tips);
        }
    }

    /**
     * 账户注销
     *
     * @param type
     * @param userInfo
     */
    private void logoff(PlatformType type, UserInfo userInfo) {
        if (mView != null) {
            mView.logoff(type, userInfo);
        }
    }

    /**
     * 获取登录类型
     *
     * @return
     */
    public PlatformType getLoginType() {
        // Returns null until the first login call.
        return mPlatformType;
    }

    /**
     * 设置登录类型
     *
     * @param mPlatformType
     */
    private void setLoginType(PlatformType mPlatformType) {
        this.mPlatformType = mPlatformType;
    }
}
