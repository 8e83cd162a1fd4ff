package com.aq.sdk.account.callback;

import com.aq.sdk.account.bean.PlatformBean;
import com.aq.sdk.account.constants.PlatformType;

/**
 * Result of a platform's sign-in, from PlatformManager.
 */
public interface PlatformCallback {
    void success(PlatformType platformType, PlatformBean platformBean);

    void fail(String code, String message);
}
