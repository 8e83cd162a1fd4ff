package com.aq.sdk.account.view;

import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.constants.PlatformType;

/**
 * Result of binding a platform on the server.
 */
public interface IBindView {
    void bindSuccess(PlatformType platformType, UserInfo userInfo);

    void bindFail(PlatformType platformType, String code, String message);
}
