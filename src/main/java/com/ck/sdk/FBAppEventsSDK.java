/*
 * Sends analytics events to the Facebook App Events logger for the app-events plugin. init must be
 * called before any other logging method, because it initialises the Facebook SDK when needed,
 * creates the logger they all use and logs an install event. It also fetches deferred app-link
 * data and passes the last path segment of its target to CKUser. A successful payment converts the
 * price into a currency amount and logs a purchase, and setEvent maps game call types to named
 * events with level or role parameters.
 */
package com.ck.sdk;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ck.sdk.adapter.CKAppEventsAdapter;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.LogUtil;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;

import java.math.BigDecimal;
import java.util.Currency;

public class FBAppEventsSDK extends CKAppEventsAdapter {

    protected static final String TAG = FBAppEventsSDK.class.getSimpleName();
    private Activity context;
    private String Version = "2018/1/31";
    private static FBAppEventsSDK instance;
    private PayParams mParam;

    //解锁渔场
    protected static String CK_Unlock_Cell = "ck_unlock_cell";
    //解锁衙门
    protected static String CK_Unlock_Yamen = "ck_unlock_yamen";
    //加入军团
    protected static String CK_JoinGroup = "ck_join_group";
    //进入世界聊天
    protected static String CK_WorldChat = "ck_world_chat";
    /**
     * 安装游戏
     */
    private static String CK_EVENTTYPE_CK_Install = "ck_install";
    /**
     * 注册角色
     */
    private static String CK_EVENTTYPE_CREATE_USER = "ck_create_user";
    /**
     * 取消支付
     */
    private static String CK_EVENTTYPE_PURCHASE_CANCELED = "ck_purchase_canceled";
    /**
     * 进入商城
     */
    private static String CK_EVENTTYPE_STORE = "ck_to_store";
    /**
     * 进入关键等级
     */
    private static String CK_EVENTTYPE_IMPORTANT_LEVEL = "ck_important_level";
    /**
     * Set by init from the FackBooKAappId SDK parameter. Being static, it is shared by all
     * instances.
     */
    private static String FackBooKAappId = "";
    /**
     * Null until init runs, and every logging method dereferences it.
     */
    AppEventsLogger logger;

    public FBAppEventsSDK(Activity context) {
        this.context = context;

    }

    @Override
    public void init() {
        LogUtil.iT(TAG, "FB初始化");
        LogUtil.iT(TAG, "context ==  " + context);

        FackBooKAappId = CKSDK.getInstance().getSDKParams().getString("FackBooKAappId");
        //初始化FACEBOOK

        if (!FacebookSdk.isInitialized()) {//不能与账号SDK的fb登录冲突
            // The ID is set and the SDK initialised only when it is not yet initialised, so an
            // earlier initialisation keeps its own application ID.
            FacebookSdk.setApplicationId(FackBooKAappId);
            FacebookSdk.sdkInitialize(context.getApplication());
            AppEventsLogger.activateApp(context.getApplication());
        }
        // The logger is created whether or not this class initialised the SDK.
        logger = AppEventsLogger.newLogger(context);

        // Logged on every init call, not only on a first install.
        logger.logEvent(CK_EVENTTYPE_CK_Install);//游戏安装
        // The handler runs later. Nothing is passed on when there is no app-link data or no target
        // URI.
        AppLinkData.fetchDeferredAppLinkData(context, new AppLinkData.CompletionHandler() {
            @Override
            public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                if (appLinkData != null) {
                    Uri targetUri = appLinkData.getTargetUri();
                    if (targetUri != null) {
                        LogUtil.iT(TAG, "onDeferredAppLinkDataFetched:targetUri-- " + targetUri);
                        String lastPathSegment = targetUri.getLastPathSegment();
                        LogUtil.iT(TAG, "onDeferredAppLinkDataFetched:lastPathSegment-- " + lastPathSegment);
                        // A target URI ending in /promo/abc passes "abc".
                        CKUser.getInstance().onInitIntent(lastPathSegment);//把lastPathSegment这个数据传给游戏
                    }
                }
            }
        });
    }

    @Override
    public void login(String accountName) {
        LogUtil.iT(TAG, "FB登录");
    }

    @Override
    public void register(String accountName) {
        // Only registration sends an event here; login only logs locally.
        LogUtil.iT(TAG, "FB注册");
        logger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION);
    }

    @Override
    public void payStart(PayParams data) {

    }

    //等级成就
    public void exitLevel(String level) {

        Bundle params = new Bundle();
        // Logs the level under fb_mobile_level_achieved and needs init to have created the logger.
        params.putString("fb_level", level);
        logger.logEvent("fb_mobile_level_achieved", params);
    }

    @Override
    public void paySucess(PayParams data) {
        //帅币与真实货币的转换比例为100:1
        float currencyAmount = (float) (data.getPrice() * 0.01);
        String currency = "CNY";
        try {
            // Falls back to CNY when the currency is empty; the catch also keeps CNY if
            // getCurrency throws.
            currency = TextUtils.isEmpty(data.getCurrency()) ? "CNY" : data.getCurrency();
        } catch (Exception e) {
        }
        LogUtil.iT(TAG, "FB统计支付成功 currencyAmount：" + currencyAmount + "； currency:" + currency);
        logger.logPurchase(BigDecimal.valueOf(currencyAmount), Currency.getInstance(currency));
    }

    @Override
    public void payFail(PayParams data) {

    }

    @Override
    public void toOLStore() {
        logger.logEvent(CK_EVENTTYPE_STORE);
        LogUtil.iT(TAG, "FB统计进入商城");

    }

    @Override
    public void setEvent(String data) {
        LogUtil.iT(TAG, "FB setEvent eventName：" + data);
        logger.logEvent(data);
    }

    @Override
    public void setEvent(UserExtraData data) {
        int callType = data.getCallType();
        String roleLevel = data.getRoleLevel();
        // This default bundle carries the level and call type. Branches 1, 2 and 5 to 8 replace
        // it, so only types 3 and 10 send it as built.
        Bundle bundle = new Bundle();
        bundle.putString("fb_level", roleLevel);
        bundle.putString("fb_content_type", String.valueOf(callType));

        // Only levels 5 and 10 send an event, named with the level, such as
        // fb_mobile_level_achieved_5. Other levels are only logged locally.
        if (callType == 1) {
            bundle = new Bundle();
            bundle.putString("fb_level", roleLevel);
            LogUtil.iT(TAG, "FB统计进入事件统计 callType=" + callType + ",roleLevel:" + roleLevel);
            if ("5".equals(roleLevel)) {
                logger.logEvent("fb_mobile_level_achieved_" + roleLevel, bundle);//新手
            } else if ("10".equals(roleLevel)) {
                logger.logEvent("fb_mobile_level_achieved_" + roleLevel, bundle);//升级
            }
        } else if (callType == 2) {//通关新手引导关卡
            bundle = new Bundle();
            bundle.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, 1);
            bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, "1");

            logger.logEvent("fb_mobile_tutorial_completion", bundle);
        }
        //注册角色
        else if (callType == 3) {
            logger.logEvent(CK_EVENTTYPE_CREATE_USER, bundle);
        }

        //关键等级
        else if (callType == 10) {
            // Level 12 sends ck_important_level_12. Levels 5 and 10 also send a standard
            // unlocked-achievement or achieved-level event with no parameters.
            logger.logEvent(CK_EVENTTYPE_IMPORTANT_LEVEL + "_" + roleLevel, bundle);
            if ("5".equals(roleLevel)) {

                logger.logEvent(AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT);
            } else if ("10".equals(roleLevel)) {
                logger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL);
            }
        }
        //5，解锁渔场
        else if (callType == 5) {

            // Types 5 to 8 each send the role ID as the content-type parameter, under their own
            // event name.
            bundle = new Bundle();
            bundle.putString("fb_content_type", data.getRoleID());
            logger.logEvent(CK_Unlock_Cell, bundle);
        }
        //6，解锁衙门
        else if (callType == 6) {
            bundle = new Bundle();
            bundle.putString("fb_content_type", data.getRoleID());
            logger.logEvent(CK_Unlock_Yamen, bundle);
        }
        //7，加入军团
        else if (callType == 7) {
            bundle = new Bundle();
            bundle.putString("fb_content_type", data.getRoleID());
            logger.logEvent(CK_JoinGroup, bundle);
        }
        //8，进入世界聊天
        else if (callType == 8) {
            bundle = new Bundle();
            bundle.putString("fb_content_type", data.getRoleID());
            logger.logEvent(CK_WorldChat, bundle);
        }


        // Logged for every call type, including types that no branch handles, which send no event.
        LogUtil.iT(TAG, "FB统计进入事件统计 callType=" + callType);

    }
}
