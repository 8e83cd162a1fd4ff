/*
 * Posts a channel login's verify data to a path built from the API version and the channel code.
 * On a successful reply that carries data, it stores the returned user id through BaseLibManager
 * and then tells the optional success callback. Any other reply, and any failed request, is
 * reported to AbSdkImpl as a login failure. Version and callback are read only when the request is
 * built and answered, so set them before calling userVerify.
 */
package com.aq.sdk.task;

import android.content.Context;

import com.aq.sdk.base.BaseLibManager;
import com.aq.sdk.base.interfaces.ITaskListener;
import com.aq.sdk.base.model.BaseChannelUserVerifyRequestData;
import com.aq.sdk.base.model.ResponseResult;
import com.aq.sdk.base.pay.model.ChannelUserVerifyResponseData;
import com.aq.sdk.internal.AbSdkImpl;
import com.aq.sdk.itfaces.ChannelVerifySuccessCallBack;

/**
 * Has the SDK server check a channel's user and keeps the SDK user id it answers.
 */
public class ChannelUserVerifyTask {
    /**
     * Filled by String.format, first the version and then the channel code: version 2 and code
     * "abc" give "/sdk/user/v2/verify/abc".
     */
    private static final String VERIFY = "/sdk/user/v%d/verify/%s";

    /**
     * Stays 1 when setVersion is never called.
     */
    private int version = 1;
    private ChannelVerifySuccessCallBack verifySuccessCallBack;

    public void setVersion(int version) {
        this.version = version;
    }

    public void setVerifySuccessCallBack(ChannelVerifySuccessCallBack verifySuccessCallBack) {
        this.verifySuccessCallBack = verifySuccessCallBack;
    }

    public void userVerify(final Context context, BaseChannelUserVerifyRequestData data, String channelCode) {
        SdkServerTask.post(context, String.format(VERIFY, version, channelCode), data, ChannelUserVerifyResponseData.class,
                new ITaskListener<ChannelUserVerifyResponseData>() {
                    @Override
                    public void onSuccess(ResponseResult<ChannelUserVerifyResponseData> result) {
                        if (result.success() && result.data != null) {
                            // The id is stored before the callback is told, and the callback is
                            // optional.
                            BaseLibManager.getInstance().saveUserId(context, result.data.userId);
                            if (verifySuccessCallBack != null) {
                                verifySuccessCallBack.onVerifySuccess(result.data.userId);
                            }
                        } else {
                            // The server's own code and tips are passed on. A transport failure
                            // below passes "-1" and the throwable's text instead.
                            AbSdkImpl.getInstance().onLoginFail(result.code, result.tips);
                        }
                    }

                    @Override
                    public void onFailed(Throwable t) {
                        AbSdkImpl.getInstance().onLoginFail("-1", String.valueOf(t));
                    }
                });
    }
}
