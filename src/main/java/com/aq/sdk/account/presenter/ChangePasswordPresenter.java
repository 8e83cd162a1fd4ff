/*
 * Sends a new password for a game account to the server and reports the result to
 * ChangePasswordDialog.
 */
package com.aq.sdk.account.presenter;

import android.app.Activity;

import com.aq.sdk.account.base.presenter.BasePresenter;
import com.aq.sdk.account.dialog.ChangePasswordDialog;
import com.aq.sdk.account.network.AccountNetApi;
import com.aq.sdk.account.network.bean.ChangePasswordRequestData;
import com.aq.sdk.account.network.bean.ChangePasswordResponseData;
import com.aq.sdk.base.interfaces.ITaskListener;
import com.aq.sdk.base.model.ResponseResult;
import com.aq.sdk.base.utils.Md5Util;
import com.aq.sdk.base.utils.ResUtil;

public class ChangePasswordPresenter extends BasePresenter<ChangePasswordDialog> {
    /**
     * The new password is run through Md5Util.getMd5 before it goes into the request, and in the
     * constructor call the user name comes after the password. Success forwards the
     * ChangePasswordResponseData. A refused response passes its code and tips, and a transport
     * failure uses a fixed code with the base_net_tips_text string. With mView null the outcome is
     * dropped.
     */
    public void changePassword(final Activity context, String userId, String loginToken, String game, String psw,String user) {
        AccountNetApi.changePassword(context, new ChangePasswordRequestData(userId,loginToken,game, Md5Util.getMd5(psw),user), new ITaskListener<ChangePasswordResponseData>() {
            @Override
            public void onSuccess(ResponseResult<ChangePasswordResponseData> result) {
                if (result.success()) {
                    success(result.data);
                } else {
                    fail(result.code, result.tips);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                fail("1A0001", ResUtil.getStringValue(context, "base_net_tips_text"));
            }
        });
    }

    private void success(ChangePasswordResponseData data) {
        if (mView != null) {
            mView.success(data);
        }
    }

    private void fail(String code, String tips) {
        if (mView != null) {
            mView.fail(code, tips);
        }
    }
}
