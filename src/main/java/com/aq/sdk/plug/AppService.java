package com.aq.sdk.plug;

import android.app.Activity;

import com.aq.sdk.base.utils.LogUtil;

/**
 * Customer service by a channel's own service SDK. This version ships none, so the SDK's own
 * service page is used (see LoginFlowManager.showService).
 */
public class AppService {
    private static final String TAG = "AppService";
    private static AppService instance;

    private AppService() {
    }

    public static AppService getInstance() {
        if (instance == null) {
            instance = new AppService();
        }
        return instance;
    }

    public void init(Activity activity) {
        LogUtil.iT(TAG, "init: no service SDK");
    }

    public boolean supportService() {
        return false;
    }

    public void showService(Activity activity) {
        LogUtil.iT(TAG, "showService: no service SDK");
    }
}
