/*
 * Sends a phone verification code and saves real-name details, reporting each result to the
 * verify-phone dialog. In both requests a successful reply calls the matching success method,
 * while a failed reply or a transport error calls the failure method with a code and tips. Nothing
 * is reported while mView is null. The two requests share no state in this class.
 */
package com.aq.sdk.account.presenter;

import android.app.Activity;

import com.aq.sdk.account.base.presenter.BasePresenter;
import com.aq.sdk.account.dialog.VerifyPhoneDialog;
import com.aq.sdk.account.network.AccountNetApi;
import com.aq.sdk.account.network.bean.PersonalInformationRequestData;
import com.aq.sdk.account.network.bean.PhoneVerificationCodeRequestData;
import com.aq.sdk.base.interfaces.ITaskListener;
import com.aq.sdk.base.model.ResponseResult;
import com.aq.sdk.base.utils.ResUtil;

public class VerifyPhonePresenter extends BasePresenter<VerifyPhoneDialog> {

    /**
     * 发送手机验证码
     *
     * @param areaCode 国际区号
     * @param phone 手机号
     * @param scene 场景
     */
    public void sendPhoneVerifyCode(Activity activity, String areaCode, String phone, String scene) {
        // Area code, phone and scene are sent as given; scene here is a plain string, not an
        // EmailScene.
        AccountNetApi.sendPhoneVerificationCode(activity, new PhoneVerificationCodeRequestData(areaCode, phone, scene), new ITaskListener<Object>() {
            @Override
            public void onSuccess(ResponseResult<Object> responseResult) {
                // The reply body is ignored; the view only learns whether sending succeeded.
                if (responseResult.success()) {
                    sendPhoneVerifySuccess();
                } else {
                    sendPhoneVerifyFail(responseResult.code, responseResult.tips);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                // Network errors report the fixed code 1A0001 with the base_net_tips_text string
                // from the calling activity.
                sendPhoneVerifyFail("1A0001", ResUtil.getStringValue(activity, "base_net_tips_text"));
            }
        });
    }

    /**
     * 发送手机验证码成功
     */
    private void sendPhoneVerifySuccess(){
        if(mView != null){
            mView.sendPhoneVerifySuccess();
        }
    }

    /**
     * 发送手机验证码失败
     * @param code 错误码
     * @param tips 错误提示
     */
    private void sendPhoneVerifyFail(String code, String tips){
        if(mView != null){
            mView.sendPhoneVerifyFail(code, tips);
        }
    }

    /**
     * 保存实名信息
     *
     * @param activity  当前上下文
     * @param data 实名信息
     */
    public void savePersonalInfo(Activity activity, PersonalInformationRequestData data) {
        // The caller builds the PersonalInformationRequestData, and it is passed to AccountNetApi
        // with no changes or checks here.
        AccountNetApi.savePersonalRealNameInformation(activity, data, new ITaskListener<Object>() {
            @Override
            public void onSuccess(ResponseResult<Object> responseResult) {
                if (responseResult.success()) {
                    savePersonalInfoSuccess();
                } else {
                    savePersonalInfoFail(responseResult.code, responseResult.tips);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                // A failed call reports the same fixed code and message as sendPhoneVerifyCode.
                savePersonalInfoFail("1A0001", ResUtil.getStringValue(activity, "base_net_tips_text"));
            }
        });
    }

    /**
     * 保存实名信息成功
     */
    private void savePersonalInfoSuccess(){
        if(mView != null){
            mView.savePersonalInfoSuccess();
        }
    }

    /**
     * 保存实名信息失败
     * @param code 错误码
     * @param tips 错误提示
     */
    private void savePersonalInfoFail(String code, String tips){
        if(mView != null){
            mView.savePersonalInfoFail(code, tips);
        }
    }
}
