/*
 * Sends and checks email codes for the password-reset flow, reporting to any view that implements
 * IResetPasswordVerifyEmail rather than to one dialog class. It makes the same two AccountNetApi
 * calls as the email-binding presenter and keeps no state between them. It is therefore up to the
 * view to call verifyEmail only after a code has been sent.
 */
package com.aq.sdk.account.presenter;

import android.app.Activity;

import com.aq.sdk.account.base.presenter.BasePresenter;
import com.aq.sdk.account.constants.EmailScene;
import com.aq.sdk.account.network.AccountNetApi;
import com.aq.sdk.account.network.bean.SendEmailRequestData;
import com.aq.sdk.account.network.bean.VerifyEmailRequestData;
import com.aq.sdk.account.network.bean.VerifyEmailResponseData;
import com.aq.sdk.account.view.IResetPasswordVerifyEmail;
import com.aq.sdk.base.interfaces.ITaskListener;
import com.aq.sdk.base.model.ResponseResult;
import com.aq.sdk.base.utils.ResUtil;

/**
 * 重置密码邮箱发送、校验
 */
public class ChangePasswordVerifyEmailPresenter extends BasePresenter<IResetPasswordVerifyEmail<VerifyEmailResponseData>> {

    /**
     * The scene value from EmailScene is sent with the address; success tells the view only that
     * result.success() was true, with no data.
     */
    public void sendEmail(final Activity context, EmailScene emailScene, String email) {
        AccountNetApi.sendEmailCode(context, new SendEmailRequestData(emailScene.scene, email), new ITaskListener<Object>() {

            @Override
            public void onSuccess(ResponseResult<Object> result) {
                if (result.success()) {
                    sendEmailSuccess();
                } else {
                    sendEmailFail(result.code, result.tips);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                sendEmailFail("1A0001", ResUtil.getStringValue(context, "base_net_tips_text"));
            }
        });
    }

    void sendEmailSuccess() {
        if (mView != null) {
            mView.sendEmailSuccess();
        }
    }

    /**
     * The first argument carries either the server's error code or the fixed network-failure code.
     */
    void sendEmailFail(String loginType, String tips) {
        if (mView != null) {
            mView.sendEmailFail(loginType, tips);
        }
    }

    /**
     * Checks the code against the same scene and address. A passing check hands the full
     * VerifyEmailResponseData to the view; a refused one hands over its code and tips.
     */
    public void verifyEmail(final Activity context, EmailScene emailScene, String email, String code) {
        AccountNetApi.verifyEmail(context, new VerifyEmailRequestData(emailScene.scene, email, code), new ITaskListener<VerifyEmailResponseData>() {

            @Override
            public void onSuccess(ResponseResult<VerifyEmailResponseData> result) {
                if (result.success()) {
                    verifyEmailSuccess(result.data);
                } else {
                    verifyEmailFail(result.code, result.tips);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                verifyEmailFail("1A0001", ResUtil.getStringValue(context, "base_net_tips_text"));
            }
        });
    }

    /**
     * Like every callback in this class, it skips the view when mView is null, so a response that
     * arrives then is discarded.
     */
    void verifyEmailSuccess(VerifyEmailResponseData data) {
        if (mView != null) {
            mView.verifyEmailSuccess(data);
        }
    }

    void verifyEmailFail(String loginType, String tips) {
        if (mView != null) {
            mView.verifyEmailFail(loginType, tips);
        }
    }
}
