/*
 * Creates an account from email, verification code and password, and also offers a password login
 * whose result goes to the same registration dialog. Both requests hash the password with Md5Util
 * first. Registration outcomes reach the dialog through registerSuccess or registerFail, login
 * outcomes through its success or fail, and nothing is reported while mView is null.
 */
package com.aq.sdk.account.presenter;

import android.app.Activity;

import com.aq.sdk.account.base.presenter.BasePresenter;
import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.dialog.RegisterSetPasswordDialog;
import com.aq.sdk.account.network.AccountNetApi;
import com.aq.sdk.account.network.bean.PasswordLoginRequestData;
import com.aq.sdk.account.network.bean.RegisterRequestData;
import com.aq.sdk.base.interfaces.ITaskListener;
import com.aq.sdk.base.model.ResponseResult;
import com.aq.sdk.base.utils.Md5Util;
import com.aq.sdk.base.utils.ResUtil;

public class RegisterPresenter extends BasePresenter<RegisterSetPasswordDialog> {
    public void register(Activity activity, String email, String verifyCode, String password) {
        // The UserInfo from a successful registration goes to the view as returned; a failed reply
        // passes its code and tips on.
        AccountNetApi.registerAccount(activity, new RegisterRequestData(email, verifyCode, Md5Util.getMd5(password)), new ITaskListener<UserInfo>() {
            @Override
            public void onSuccess(ResponseResult<UserInfo> responseResult) {
                if (responseResult.success()) {
                    //注册成功之后的回调
                    registerSuccess(responseResult.data);
                } else {
                    registerFail(responseResult.code, responseResult.tips);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                // Network errors use the fixed code 1A0001 and the base_net_tips_text string
                // resource.
                registerFail("1A0001", ResUtil.getStringValue(activity, "base_net_tips_text"));
            }
        });
    }

    /**
     * 成功注册的回调
     */
    private void registerSuccess(UserInfo userInfo) {
        if (mView != null)
            mView.registerSuccess(userInfo);
    }

    /**
     * 注册失败的回调
     *
     * @param code    错误码
     * @param message 错误码信息
     */
    private void registerFail(String code, String message) {
        if (mView != null)
            mView.registerFail(code, message);
    }

    //--------------------------登录------------------------
    public void login(Activity activity, String email, String password) {
        // Unlike PasswordLoginPresenter, a successful reply here is handed to the view without
        // checking isLoggingOff.
        AccountNetApi.passwordLogin(activity, new PasswordLoginRequestData(email, Md5Util.getMd5(password)), new ITaskListener<UserInfo>() {
            @Override
            public void onSuccess(ResponseResult<UserInfo> data) {
                if (data.success()) {
                    loginSuccess(data.data);
                } else {
                    loginFail(data.code, data.tips);

                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                loginFail("1A0001", ResUtil.getStringValue(activity, "base_net_tips_text"));
            }
        });
    }

    private void loginSuccess(UserInfo userInfo) {
        // Login results use the dialog's generic success and fail methods, kept apart from the
        // register callbacks above.
        if (mView != null)
            mView.success(userInfo);
    }

    private void loginFail(String code, String message) {
        if (mView != null)
            mView.fail(code, message);
    }
    //--------------------------登录------------------------

}
