/*
 * Runs three independent email-account requests: sending a verification code, checking that code,
 * and asking whether an account exists. Each public method builds its request data, calls
 * AccountNetApi, and splits the reply between a success callback and a failure callback on the
 * IVerifyEmail view. A reply whose success() is false and a transport error both go to the failure
 * side. Every callback is skipped while mView is null.
 */
package com.aq.sdk.account.presenter;

import android.app.Activity;

import com.aq.sdk.account.base.presenter.BasePresenter;
import com.aq.sdk.account.constants.EmailScene;
import com.aq.sdk.account.network.AccountNetApi;
import com.aq.sdk.account.network.bean.CheckAccountExistRequestData;
import com.aq.sdk.account.network.bean.CheckAccountExistResponseData;
import com.aq.sdk.account.network.bean.SendEmailRequestData;
import com.aq.sdk.account.network.bean.VerifyEmailRequestData;
import com.aq.sdk.account.network.bean.VerifyEmailResponseData;
import com.aq.sdk.account.view.IVerifyEmail;
import com.aq.sdk.base.interfaces.ITaskListener;
import com.aq.sdk.base.model.ResponseResult;
import com.aq.sdk.base.utils.ResUtil;

public class VerifyEmailPresenter extends BasePresenter<IVerifyEmail<VerifyEmailResponseData>> {
    /**
     * 发送邮件接口
     *
     * @param activity  当前上下文
     * @param emailScene 场景
     * @param email      邮箱地址
     */
    public void sendEmail(Activity activity, EmailScene emailScene, String email) {
        // Only the scene field of the EmailScene is sent; a null emailScene throws here before any
        // request starts.
        AccountNetApi.sendEmailCode(activity, new SendEmailRequestData(emailScene.scene, email), new ITaskListener<Object>() {
            @Override
            public void onSuccess(ResponseResult<Object> responseResult) {
                // The untyped reply body is ignored; the view only learns whether sending
                // succeeded.
                if (responseResult.success()) {
                    sendEmailSuccess();
                } else {
                    sendEmailFail(responseResult.code, responseResult.tips);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                // Transport errors use the fixed code 1A0001 and the base_net_tips_text string.
                sendEmailFail("1A0001", ResUtil.getStringValue(activity, "base_net_tips_text"));
            }
        });
    }

    /**
     * 邮件发送成功
     */
    void sendEmailSuccess() {
        // With no access modifier, this callback and the other email callbacks can be called from
        // anywhere in this package, while the account-check callbacks are private.
        if(mView != null){
            mView.sendEmailSuccess();
        }
    }

    /**
     * 邮件发送失败
     *
     * @param code    错误码
     * @param message 错误提示
     */
    void sendEmailFail(String code, String message) {
        if(mView != null){
            mView.sendEmailFail(code, message);
        }
    }

    /**
     * 校验邮箱验证码
     *
     * @param activity  当前上下文
     * @param emailScene 场景
     * @param email      邮箱地址
     * @param verifyCode 邮箱验证码
     */
    public void verifyEmail(Activity activity, EmailScene emailScene, String email, String verifyCode) {
        AccountNetApi.verifyEmail(activity, new VerifyEmailRequestData(emailScene.scene, email, verifyCode), new ITaskListener<VerifyEmailResponseData>() {
            @Override
            public void onSuccess(ResponseResult<VerifyEmailResponseData> responseResult) {
                if (responseResult.success()) {
                    // The whole VerifyEmailResponseData is handed to the view as the server sent
                    // it.
                    verifyEmailSuccess(responseResult.data);
                } else {
                    verifyEmailFail(responseResult.code, responseResult.tips);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                // Same fixed code 1A0001 and base_net_tips_text message as the other requests when
                // the call itself fails.
                verifyEmailFail("1A0001", ResUtil.getStringValue(activity, "base_net_tips_text"));
            }
        });
    }

    /**
     * 校验邮箱验证码成功
     *
     * @param data {@link VerifyEmailResponseData}
     */
    void verifyEmailSuccess(VerifyEmailResponseData data){
        if(mView != null){
            mView.verifyEmailSuccess(data);
        }
    }

    /**
     * 校验邮箱验证码失败
     *
     * @param code 错误码
     * @param message 错误提示
     */
    void verifyEmailFail(String code, String message){
        if(mView != null){
            mView.verifyEmailFail(code, message);
        }
    }


    /**
     * 校验账号信息是否存在
     *
     * @param activity  当前上下文
     * @param account 输入框中账号
     */
    public void checkAccountExist(Activity activity, String account) {
        // The account string is sent as typed; no format check happens here.
        AccountNetApi.checkAccountExist(activity, new CheckAccountExistRequestData(account), new ITaskListener<CheckAccountExistResponseData>() {
            @Override
            public void onSuccess(ResponseResult<CheckAccountExistResponseData> responseResult) {
                if (responseResult.success()) {
                    checkAccountExistSuccess(responseResult.data);
                } else {
                    checkAccountExistFail(responseResult.code, responseResult.tips);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                checkAccountExistFail("1A0001", ResUtil.getStringValue(activity, "base_net_tips_text"));
            }
        });
    }

    /**
     * 查询账户是否存在请求成功
     * @param data {@link CheckAccountExistResponseData}
     */
    private void checkAccountExistSuccess(CheckAccountExistResponseData data){
        if(mView != null){
            // Only the exist value is passed on, and data is dereferenced here, so a successful
            // reply with no body would throw.
            mView.checkAccountExistSuccess(data.getExist());
        }
    }

    /**
     * 查询账户是否存在请求失败
     * @param code  错误码
     * @param message 错误提示
     */
    private void checkAccountExistFail(String code, String message){
        if(mView != null){
            mView.checkAccountExistFail(code, message);
        }
    }



}
