/*
 * Logs in with an account and password through AccountNetApi.tthLogin and reports the outcome to
 * the login dialog. A successful reply goes to logoff if the user is flagged as logging off and to
 * loginSuccess otherwise; other replies and transport errors go to loginFail.
 */
package com.aq.sdk.account.presenter;

import android.app.Activity;

import com.aq.sdk.account.base.presenter.BasePresenter;
import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.dialog.TthLoginDialog;
import com.aq.sdk.account.network.AccountNetApi;
import com.aq.sdk.account.network.bean.TthLoginRequestData;
import com.aq.sdk.base.interfaces.ITaskListener;
import com.aq.sdk.base.model.ResponseResult;
import com.aq.sdk.base.utils.ResUtil;

public class TthLoginPresenter extends BasePresenter<TthLoginDialog> {

    public void tthLogin(Activity activity, String account, String password) {
        // The password is passed as given, with no Md5Util hashing, unlike the email-based
        // presenters.
        AccountNetApi.tthLogin(activity, new TthLoginRequestData(account, password), new ITaskListener<UserInfo>() {
            @Override
            public void onSuccess(ResponseResult<UserInfo> data) {
                if (data.success()) {
                    UserInfo userInfo = data.data;
                    if (userInfo.isLoggingOff()) {
                        logoff(userInfo);
                    } else {
                        loginSuccess(userInfo);
                    }
                } else {
                    loginFail(data.code, data.tips);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                // Fixed code 1A0001 plus the base_net_tips_text string read from the calling
                // activity.
                loginFail("1A0001", ResUtil.getStringValue(activity, "base_net_tips_text"));
            }
        });
    }

    private void loginSuccess(UserInfo userInfo) {
        // Callbacks are skipped while no view is attached.
        if (mView != null)
            mView.loginSuccess(userInfo);
    }

    private void loginFail(String code, String message) {
        if (mView != null)
            mView.loginFail(code, message);
    }

    private void logoff(UserInfo userInfo) {
        if (mView != null)
            mView.logoff(userInfo);
    }
}
