package com.aq.sdk.account.view;

import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.constants.PlatformType;

/**
 * Result of a platform login on the server.
 */
public interface ILoginView {
    void loginSuccess(PlatformType platformType, UserInfo userInfo);

    void loginFail(PlatformType platformType, String errorCode, String errorMessage);

    void logoff(PlatformType platformType, UserInfo userInfo);
}
