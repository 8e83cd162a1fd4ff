/*
 * Binds a game account name and password to the current user on the server and reports the result
 * to BindGameAccountSetPasswordDialog. When the request is built, the password passes through
 * Md5Util.getMd5, so the raw pwd argument is never placed in the request. Role fields are added
 * only when role info is given.
 */
package com.aq.sdk.account.presenter;

import android.app.Activity;

import com.aq.sdk.account.base.presenter.BasePresenter;
import com.aq.sdk.account.bean.RoleInfo;
import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.dialog.BindGameAccountSetPasswordDialog;
import com.aq.sdk.account.network.AccountNetApi;
import com.aq.sdk.account.network.bean.BindGameRequestData;
import com.aq.sdk.base.interfaces.ITaskListener;
import com.aq.sdk.base.model.ResponseResult;
import com.aq.sdk.base.utils.Md5Util;
import com.aq.sdk.base.utils.ResUtil;

public class BindGameAccountPresenter extends BasePresenter<BindGameAccountSetPasswordDialog> {
    /**
     * Success forwards the returned UserInfo. A refused response passes its code and tips. A
     * transport failure uses a fixed code and the base_net_tips_text string. Nothing reaches the
     * view while mView is null.
     */
    public void bindGameAccount(final Activity context, String userId, String token, String game, String user, String pwd, RoleInfo roleInfo) {
        BindGameRequestData requestData = getBindGameRequestData(userId, token, game, user, pwd, roleInfo);

        AccountNetApi.bindGameAccount(context, requestData, new ITaskListener<UserInfo>() {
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

    private BindGameRequestData getBindGameRequestData(String userId, String token, String game, String user, String pwd, RoleInfo roleInfo) {

        BindGameRequestData requestData = new BindGameRequestData(userId, token, game, user, Md5Util.getMd5(pwd));

        // A null roleInfo leaves role id, server id and from-area unset.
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
}
