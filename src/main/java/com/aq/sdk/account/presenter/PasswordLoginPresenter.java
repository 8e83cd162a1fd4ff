/*
 * Sends an email-and-password login request and routes the reply to the password-login dialog as
 * success, log-off or failure. The password is MD5-hashed with Md5Util before it is put into the
 * request, and every outcome is dropped while mView is null.
 */
package com.aq.sdk.account.presenter;

import android.app.Activity;

import com.aq.sdk.account.base.presenter.BasePresenter;
import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.dialog.PasswordLoginDialog;
import com.aq.sdk.account.network.AccountNetApi;
import com.aq.sdk.account.network.bean.PasswordLoginRequestData;
import com.aq.sdk.base.interfaces.ITaskListener;
import com.aq.sdk.base.model.ResponseResult;
import com.aq.sdk.base.utils.Md5Util;
import com.aq.sdk.base.utils.ResUtil;

public class PasswordLoginPresenter extends BasePresenter<PasswordLoginDialog> {

    private static final String TAG = "PasswordLoginPresenter";

    public void login(Activity activity, String email, String password) {

        // A successful reply is checked for the logging-off flag before it counts as a login; only
        // a reply whose success() is false reaches loginFail with the server's own code and tips.
        AccountNetApi.passwordLogin(activity, new PasswordLoginRequestData(email, Md5Util.getMd5(password)), new ITaskListener<UserInfo>() {
            @Override
            public void onSuccess(ResponseResult<UserInfo> data) {
                if (data.success()) {
                    UserInfo userInfo = data.data;
                    if (userInfo.isLoggingOff()) {
                        logOff(userInfo);
                    } else {
                        loginSuccess(userInfo);
                    }
                } else {
                    loginFail(data.code, data.tips);

                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                // A transport error reports the fixed code 1A0001 with the base_net_tips_text
                // string read from the calling activity.
                loginFail("1A0001", ResUtil.getStringValue(activity, "base_net_tips_text"));
            }
        });
    }

    private void logOff(UserInfo userInfo) {
        if (mView != null) {
            mView.logoff(userInfo);
        }
    }

    private void loginSuccess(UserInfo userInfo) {
        if (mView != null)
            mView.loginSuccess(userInfo);
    }

    private void loginFail(String code, String message) {
        if (mView != null)
            mView.loginFail(code, message);
    }
}
