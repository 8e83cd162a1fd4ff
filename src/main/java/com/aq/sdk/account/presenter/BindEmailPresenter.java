/*
 * Drives the email-binding dialog through server calls: sending a code to an address, verifying
 * that code, binding the address, and checking whether an account already uses it. Each public
 * method builds its request, calls AccountNetApi and routes the answer to a matching pair of
 * success and fail methods that forward to BindEmailDialog. No state is held between calls, so the
 * order of steps, such as sending before verifying or verifying before binding, is left to the
 * view.
 */
package com.aq.sdk.account.presenter;

import android.app.Activity;

import com.aq.sdk.account.base.presenter.BasePresenter;
import com.aq.sdk.account.bean.RoleInfo;
import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.constants.EmailScene;
import com.aq.sdk.account.dialog.BindEmailDialog;
import com.aq.sdk.account.network.AccountNetApi;
import com.aq.sdk.account.network.bean.BindEmailRequestData;
import com.aq.sdk.account.network.bean.CheckAccountExistRequestData;
import com.aq.sdk.account.network.bean.CheckAccountExistResponseData;
import com.aq.sdk.account.network.bean.SendEmailRequestData;
import com.aq.sdk.account.network.bean.VerifyEmailRequestData;
import com.aq.sdk.account.network.bean.VerifyEmailResponseData;
import com.aq.sdk.base.interfaces.ITaskListener;
import com.aq.sdk.base.model.ResponseResult;
import com.aq.sdk.base.utils.ResUtil;

public class BindEmailPresenter extends BasePresenter<BindEmailDialog> {

    /**
     * The code argument is sent as given with the email; this method does not call verifyEmail
     * first. When result.success() is true the returned UserInfo goes to the view. When it is
     * false the server code and tips go instead. A transport failure yields a fixed code with the
     * base_net_tips_text string.
     */
    public void bindEmail(final Activity context, String userId, String token, String email, String code, RoleInfo roleInfo) {
        BindEmailRequestData requestData = getBindEmailRequestData(userId, token, email, code, roleInfo);

        AccountNetApi.bindEmail(context, requestData, new ITaskListener<UserInfo>() {
            @Override
            public void onSuccess(ResponseResult<UserInfo> result) {
                if (result.success()) {
                    bindSuccess(result.data);
                } else {
                    bindFail(result.code, result.tips);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                bindFail("1A0001", ResUtil.getStringValue(context, "base_net_tips_text"));
            }
        });
    }

    private BindEmailRequestData getBindEmailRequestData(String userId, String token, String email, String code, RoleInfo roleInfo) {
        BindEmailRequestData requestData = new BindEmailRequestData(userId, token, email, code);

        // Role fields are optional: with a null roleInfo the request carries only user id, token,
        // email and code.
        if (roleInfo != null) {
            requestData.setRoleId(roleInfo.roleId);
            requestData.setServerId(roleInfo.serverId);
            requestData.setFromArea(roleInfo.originalServerId);
        }

        return requestData;
    }

    private void bindSuccess(UserInfo userInfo) {
        if (mView != null) {
            mView.success(userInfo);
        }
    }

    private void bindFail(String code, String tips) {
        if (mView != null) {
            mView.fail(code, tips);
        }
    }

    /**
     * Sends the EmailScene's scene value together with the address; on success the view gets a
     * signal but no data.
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
     * The first argument receives the error code, either from the response or the fixed
     * network-failure code.
     */
    void sendEmailFail(String loginType, String tips) {
        if (mView != null) {
            mView.sendEmailFail(loginType, tips);
        }
    }

    /**
     * Verification uses the same scene, address and code; on success the whole
     * VerifyEmailResponseData goes to the view.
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

    public void checkAccountExist(final Activity context, String email) {
        AccountNetApi.checkAccountExist(context, new CheckAccountExistRequestData(email), new ITaskListener<CheckAccountExistResponseData>() {
            @Override
            public void onSuccess(ResponseResult<CheckAccountExistResponseData> result) {
                if (result.success()) {
                    checkAccountExistSuccess(result.data);
                } else {
                    checkAccountExistFail(result.code, result.tips);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                checkAccountExistFail("1A0001", ResUtil.getStringValue(context, "base_net_tips_text"));
            }
        });
    }

    /**
     * Only the value of getExist() is forwarded to the view, not the response object.
     */
    private void checkAccountExistSuccess(CheckAccountExistResponseData data) {
        if (mView != null) {
            mView.checkAccountExistSuccess(data.getExist());
        }
    }

    private void checkAccountExistFail(String checkCode, String tips) {
        if (mView != null) {
            mView.checkAccountExistFail(checkCode, tips);
        }
    }
}
