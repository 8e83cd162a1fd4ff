/*
 * Sends a password reset made of email, verification code and an MD5 hash of the new password, and
 * reports the result to a generic INormalView of String. A failing reply or a transport error goes
 * to fail and a successful one to success; both are skipped while mView is null.
 */
package com.aq.sdk.account.presenter;

import android.app.Activity;

import com.aq.sdk.account.base.presenter.BasePresenter;
import com.aq.sdk.account.network.AccountNetApi;
import com.aq.sdk.account.network.bean.ResetPasswordRequestData;
import com.aq.sdk.account.view.INormalView;
import com.aq.sdk.base.interfaces.ITaskListener;
import com.aq.sdk.base.model.ResponseResult;
import com.aq.sdk.base.utils.Md5Util;
import com.aq.sdk.base.utils.ResUtil;

public class ResetPasswordPresenter extends BasePresenter<INormalView<String>> {

    public void resetPassword(Activity activity, String email, String verifyCode, String password) {
        AccountNetApi.resetPassword(activity, new ResetPasswordRequestData(email, verifyCode, Md5Util.getMd5(password)), new ITaskListener<String>() {
            @Override
            public void onSuccess(ResponseResult<String> responseResult) {
                if (responseResult.success()) {
                    // On success the view gets the server's tips text; the reply's data field is
                    // not read.
                    success(responseResult.tips);
                } else {
                    fail(responseResult.code, responseResult.tips);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                // Transport errors map to the fixed code 1A0001 and the base_net_tips_text string.
                fail("1A0001", ResUtil.getStringValue(activity, "base_net_tips_text"));
            }
        });
    }

    private void success(String tips) {
        if (mView != null) {
            mView.success(tips);
        }
    }

    private void fail(String code, String tips) {
        if (mView != null) {
            mView.fail(code, tips);
        }
    }
}
