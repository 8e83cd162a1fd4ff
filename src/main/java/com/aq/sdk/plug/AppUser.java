package com.aq.sdk.plug;

import android.app.Activity;

import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.constants.PlatformType;
import com.aq.sdk.account.internal.AccountManager;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.callback.IDeeplinkCallBack;
import com.aq.sdk.model.UserRoleInfo;

/**
 * The user side of the SDK: keeps the last role data the game reported and hands the app's deep
 * link to the game.
 */
public class AppUser {
    private static final String TAG = "AppUser";
    private static AppUser instance;

    private UserRoleInfo extraData;
    private IDeeplinkCallBack deeplinkCallback;

    private AppUser() {
    }

    public static AppUser getInstance() {
        if (instance == null) {
            instance = new AppUser();
        }
        return instance;
    }

    public void init(Activity activity) {
        LogUtil.iT(TAG, "init");
        AccountManager.getInstance().init(activity);
    }

    /**
     * Keeps the role data, then passes the event on to the event plugin.
     */
    public void setEvent(int type, String eventName, UserRoleInfo extra) {
        if (extra != null) {
            this.extraData = extra;
        }
        AppEvents.getInstance().setEvent(type, eventName, extra);
    }

    /**
     * 最近一次上报的角色数据
     */
    public UserRoleInfo getExtraData() {
        return extraData;
    }

    public void setDeeplinkCallback(IDeeplinkCallBack deeplinkCallback) {
        this.deeplinkCallback = deeplinkCallback;
    }

    /**
     * 将打开app的deeplink信息转给游戏
     */
    public void onInitIntent(String msg) {
        LogUtil.iT(TAG, "onInitIntent:" + msg);
        if (deeplinkCallback != null) {
            deeplinkCallback.deeplinkContinueUserActivity(msg);
        }
    }

    /**
     * Whether the logged-in account has Facebook bound.
     */
    public boolean bindFb() {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        return userInfo != null && userInfo.getBindStatus(PlatformType.FACEBOOK);
    }
}
