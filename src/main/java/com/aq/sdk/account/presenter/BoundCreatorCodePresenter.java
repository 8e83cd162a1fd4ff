/*
 * Unbinds a creator code from a user account on the server and reports the outcome to
 * BoundCreatorCodeDialog. It uses the same request type as binding and differs only in the
 * AccountNetApi call it makes.
 */
package com.aq.sdk.account.presenter;

import android.app.Activity;

import com.aq.sdk.account.base.presenter.BasePresenter;
import com.aq.sdk.account.dialog.BoundCreatorCodeDialog;
import com.aq.sdk.account.network.AccountNetApi;
import com.aq.sdk.account.network.bean.CreatorCodeRequestData;
import com.aq.sdk.base.interfaces.ITaskListener;
import com.aq.sdk.base.model.ResponseResult;
import com.aq.sdk.base.utils.ResUtil;

public class BoundCreatorCodePresenter extends BasePresenter<BoundCreatorCodeDialog> {


    /**
     * Success passes the server's tips text to the view. A refused response passes its code and
     * tips, and a transport failure passes a fixed code with the base_net_tips_text string.
     * Results are dropped when mView is null.
     */
    public void unBindCreatorCode(final Activity context, String userId, String loginToken, String creatorCode) {

        CreatorCodeRequestData requestData = new CreatorCodeRequestData(userId,loginToken,creatorCode);
        AccountNetApi.unBindCreatorCode(context, requestData, new ITaskListener<String>() {
            @Override
            public void onSuccess(ResponseResult<String> result) {
                if (result.success()) {
                    unBindSuccess(result.tips);
                } else {
                    unBindFail(result.code, result.tips);
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                unBindFail("1A0001", ResUtil.getStringValue(context,"base_net_tips_text"));
            }
        });
    }

    private void unBindSuccess(String tips) {
        if (mView != null) {
            mView.success(tips);
        }
    }

    private void unBindFail(String code, String tips) {
        if (mView != null) {
            mView.fail(code, tips);
        }
    }
}
