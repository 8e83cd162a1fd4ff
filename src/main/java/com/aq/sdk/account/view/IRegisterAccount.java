package com.aq.sdk.account.view;

import com.aq.sdk.account.bean.UserInfo;

/**
 * Registration result; the login after it comes through INormalView.
 */
public interface IRegisterAccount extends INormalView<UserInfo> {
    void registerSuccess(UserInfo userInfo);

    void registerFail(String errorCode, String errorMsg);
}
