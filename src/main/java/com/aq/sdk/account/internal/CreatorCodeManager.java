/*
 * Asks the server for the current user's creator-code state and reports it through a
 * CreatorCodeCallback. The request carries the user id and token held by AccountManager. The reply
 * is split into alreadyBound, unBound or error, so callers such as AccountCenterManager only
 * handle those three outcomes.
 */
package com.aq.sdk.account.internal;

import android.app.Activity;

import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.callback.CreatorCodeCallback;
import com.aq.sdk.account.network.AccountNetApi;
import com.aq.sdk.account.network.bean.CreatorCodeRequestData;
import com.aq.sdk.account.network.bean.CreatorCodeResponseData;
import com.aq.sdk.base.interfaces.ITaskListener;
import com.aq.sdk.base.model.ResponseResult;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.ResUtil;

public class CreatorCodeManager {

    private static final String TAG = "CreatorCodeManager";

    private static CreatorCodeManager manager = null;

    public static CreatorCodeManager getInstance() {
        if (null == manager) {
            manager = new CreatorCodeManager();
        }
        return manager;
    }

    /**
     * 获取开发者码信息
     *
     * @param context
     * @param callback
     */
    public void getCreatorCodeInfo(Activity context, CreatorCodeCallback callback) {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        // The id and token come from AccountManager's current UserInfo, which must already exist
        // when this is called.
        AccountNetApi.getBindCreatorCode(context, new CreatorCodeRequestData(userInfo.userId, userInfo.token), new ITaskListener<CreatorCodeResponseData>() {
            @Override
            public void onSuccess(ResponseResult<CreatorCodeResponseData> result) {
                LogUtil.iT(TAG, "result:" + result);
                // A reply that arrives but is not a success maps to error with the server's code
                // and tips. A transport failure maps to error with the fixed code 1A0001 and the
                // generic network text.
                if (result.success()) {
                    CreatorCodeResponseData data = result.data;
                    // The data's bound() flag alone decides between the two success callbacks.
                    if (data.bound()) {
                        callback.alreadyBound(data);
                    } else {
                        callback.unBound(data);
                    }
                } else {
                    callback.error(result.code, result.tips);
                }
            }

            @Override
            public void onFailed(Throwable t) {
                callback.error("1A0001", ResUtil.getStringValue(context, "base_net_tips_text"));
            }
        });
    }

}
