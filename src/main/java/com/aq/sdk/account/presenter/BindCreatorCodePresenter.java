/*
 * Binds a creator code to a user account on the server and reports success or failure to the
 * attached BindCreatorCodeDialog.
 */
package com.aq.sdk.account.presenter;

import android.app.Activity;

import com.aq.sdk.account.base.presenter.BasePresenter;
import com.aq.sdk.account.dialog.BindCreatorCodeDialog;
import com.aq.sdk.account.network.AccountNetApi;
import com.aq.sdk.account.network.bean.CreatorCodeRequestData;
import com.aq.sdk.base.interfaces.ITaskListener;
import com.aq.sdk.base.model.ResponseResult;
import com.aq.sdk.base.utils.ResUtil;

public class BindCreatorCodePresenter extends BasePresenter<BindCreatorCodeDialog> {
    /**
     * On success the view gets the server's tips text rather than data. A response with
     * result.success() false passes its code and tips through. A transport failure uses a fixed
     * code with the base_net_tips_text resource string. Nothing is reported when mView is null.
     */
    public void bindCreatorCode(final Activity context, String userId, String loginToken, String creatorCode) {
        CreatorCodeRequestData requestData = new CreatorCodeRequestData(userId,loginToken,creatorCode);
        AccountNetApi.bindCreatorCode(context, requestData, new ITaskListener<String>() {
            @Override
            public void onSuccess(ResponseResult<String> result) {
                if (result.success()) {
                    bindSuccess(result.tips);
                } else {
                    bindFail(result.code, result.tips);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                bindFail("1A0001", ResUtil.getStringValue(context,"base_net_tips_text"));
            }
        });
    }

    private void bindSuccess(String tips) {
        if (mView != null) {
            mView.success(tips);
        }
    }

    private void bindFail(String code, String tips) {
        if (mView != null) {
            mView.fail(code, tips);
        }
    }
}
