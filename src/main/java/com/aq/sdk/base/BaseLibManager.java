/*
 * Process-wide holder for SDK state: the application, the current activity, the config, the terms
 * flag, the user id, the af id and the role info. getInstance creates the instance on first use.
 * init stores the application and config and sets up toasts and logcat, so it should run before
 * anything else relies on them. The user id is cached in memory and also persisted through SpUtil.
 */
package com.aq.sdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.aq.sdk.base.analytics.model.GameRoleInfo;
import com.aq.sdk.base.model.SdkConfig;
import com.aq.sdk.base.utils.file.SpUtil;
import com.aq.sdk.base.utils.log.LogcatApi;
import com.aq.sdk.base.utils.toast.ToastUtils;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class BaseLibManager {

    private static BaseLibManager sInstance;

    private Application application;

    private Activity activity;

    private SdkConfig sdkConfig;

    private boolean termAgree = false;


    /**
     * Created once when the class loads: a random UUID with its hyphens removed, giving 32 hex
     * characters.
     */
    public static String sessionId = UUID.randomUUID().toString().replace("-", "");

    private String userId;

    private String afId;

    public static AtomicInteger sidIndex = new AtomicInteger(0);

    public static int GAME_LAST_ACTION = 0;

    private GameRoleInfo gameRoleInfo = null;


    public static BaseLibManager getInstance() {
        if (null == sInstance) {
            sInstance = new BaseLibManager();
        }
        return sInstance;
    }

    public void init(Application application, SdkConfig sdkConfig) {
        this.application = application;
        this.sdkConfig = sdkConfig;
        ToastUtils.init(application);
        LogcatApi.getInstance().init(application);
    }

    public boolean isTermAgree() {
        return termAgree;
    }

    public void setTermAgree(boolean termAgree) {
        this.termAgree = termAgree;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    /**
     * Returns a new default SdkConfig on every call until init sets one, so changes made to that
     * returned object are lost.
     */
    public SdkConfig getSdkConfig() {
        if (null == sdkConfig) {
            return new SdkConfig();
        }
        return sdkConfig;
    }


    /**
     * Prefers the activity. It falls back to the application before setActivity is called, and
     * returns null if neither is set.
     */
    public Context getContext() {
        return (null != activity ? activity : application);
    }


    public GameRoleInfo getGameRoleInfo() {
        return gameRoleInfo;
    }

    public void setGameRoleInfo(GameRoleInfo gameRoleInfo) {
        this.gameRoleInfo = gameRoleInfo;
    }


    /**
     * Rejects a null or empty id without changing anything. Otherwise it updates memory first,
     * then reports a failed write as success only if the stored value already equals the new id.
     */
    public boolean saveUserId(Context context, String userId) {
        if (TextUtils.isEmpty(userId)) {
            return false;
        }
        this.userId = userId;
        if (!SpUtil.setUserId(context, userId)) return userId.equals(SpUtil.getUserId(context));
        else return true;
    }

    public String getUserId(Context context) {
        // Falls back to the persisted id when none is in memory, but does not cache what it reads.
        return TextUtils.isEmpty(this.userId) ? SpUtil.getUserId(context) : userId;
    }

    public void setAfId(String afId) {
        this.afId = afId;
    }

    public String getAfId() {
        return afId;
    }
}
