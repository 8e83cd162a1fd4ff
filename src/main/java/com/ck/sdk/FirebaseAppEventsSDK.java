/*
 * Maps CK SDK lifecycle and game events to Firebase Analytics event names, using one
 * FirebaseAnalytics instance built in the constructor. init also fetches and activates Remote
 * Config, and on completion logs will_pay and will_lost for whichever of those boolean flags is
 * true. Login, registration, cancelled payment, store entry and custom events each log one fixed
 * or caller-given name with no parameters. setEvent(UserExtraData) picks the event by call type,
 * while payStart, paySucess and exitLevel send nothing to Firebase.
 */
package com.ck.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.ck.sdk.adapter.CKAppEventsAdapter;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.utils.LogUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class FirebaseAppEventsSDK extends CKAppEventsAdapter {
    protected final static String TAG= FirebaseAppEventsSDK.class.getSimpleName();
    private Activity context;

    //自定义事件的枚举
    private static String CK_EVENTTYPE_INSTALL = "ck_install";//channel; 安装 渠道
    private static String CK_Complete_Registration = "complete_registration";
    private static String CK_EVENTTYPE_CREATE_USER = "ck_create_user";//创建角色进入游戏
    private static String CK_EVENTTYPE_PURCHASE_CANCELED = "ck_purchase_canceled";
    private static String CK_EVENTTYPE_STORE = "ck_to_store";
    private static String CK_EVENTTYPE_IMPORTANT_LEVEL = "ck_important_level";//等级事件
    /**
     * Each of these strings serves both as the Remote Config key and as the name of the event
     * logged when it is true.
     */
    public static final String will_pay = "will_pay";
    public static final String will_lost = "will_lost";

    protected static String CK_WorldChat = "ck_world_chat";//开启世界聊天

    protected static String CK_JoinGroup = "ck_join_group";//加入群聊
    private FirebaseAnalytics mFirebaseAnalytics;


    public FirebaseAppEventsSDK(Activity ctx) {
        context = ctx;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void init() {
        LogUtil.iT(TAG, "Firebase 初始化");
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        Task<Boolean> fetchAndActivate = mFirebaseRemoteConfig.fetchAndActivate();
        // Passing the activity ties the listener to its lifecycle, so a fetch that finishes after
        // the activity stops may log nothing.
        fetchAndActivate.addOnCompleteListener(context, new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                LogUtil.iT(TAG, "Remote Config Fetch :" + task.isSuccessful());
                // The flags are read whether or not the fetch succeeded, so a failed fetch falls
                // back to earlier activated values, or false when none exist.
                boolean willPay = mFirebaseRemoteConfig.getBoolean(will_pay);
                if( willPay ){
                    LogUtil.iT(TAG, "will_pay: true");
                    mFirebaseAnalytics.logEvent(will_pay, new Bundle() );
                }else{
                    LogUtil.iT(TAG, "will_pay: false");
                }

                boolean willLost = mFirebaseRemoteConfig.getBoolean(will_lost);
                if(willLost){
                    LogUtil.iT(TAG, "will_lost: true");
                    mFirebaseAnalytics.logEvent(will_lost, new Bundle() );
                }else{
                    LogUtil.iT(TAG, "will_lost: false");
                }


            }
        });
    }

    @Override
    public void login(String userId) {
        LogUtil.iT(TAG, "Firebase登录");
        mFirebaseAnalytics.logEvent("login", null);
    }

    @Override
    public void register(String userId) {
        LogUtil.iT(TAG, "Firebase注册");
        mFirebaseAnalytics.logEvent(CK_Complete_Registration, null);
    }

    @Override
    public void payStart(PayParams data) {
        LogUtil.iT(TAG, "Firebase支付开始");

    }

    public void exitLevel(String level) {

    }

    @Override
    public void paySucess(PayParams data) {

    }


    @Override
    public void payFail(PayParams data) {
        LogUtil.iT(TAG, "Firebase统计支付失败");
        mFirebaseAnalytics.logEvent(CK_EVENTTYPE_PURCHASE_CANCELED, null);
    }

    //点击商城按钮时调用
    @Override
    public void toOLStore() {
        LogUtil.iT(TAG, "Firebase统计进入商城");
        mFirebaseAnalytics.logEvent(CK_EVENTTYPE_STORE, null);
    }


    /**
     * 自定义事件统计
     * @param eventName 事件名，为空时不上报
     */
    @Override
    public void setEvent(String eventName){
        LogUtil.iT(TAG, "Firebase setEvent eventName="+eventName);
        // TextUtils.isEmpty covers both null and "", so neither is logged.
        if(!TextUtils.isEmpty(eventName)){
            mFirebaseAnalytics.logEvent(eventName, null);
        }
    }

    /**
     *
     * 自定义事件统计
     * @param userExtraData
     */
    @Override
    public void setEvent(UserExtraData userExtraData) {
        int  callType = userExtraData.getCallType();
        String roleLevel = userExtraData.getRoleLevel();
        if( callType == 1 ){//等级提升
            // A roleLevel of "2" gives 0 and "6" gives 4, so both are logged; "10" gives 8, which
            // is over 6, and "8" gives 6, which is not divisible by 4. A non-numeric or null
            // roleLevel throws NumberFormatException.
            int level =Integer.parseInt(roleLevel)-2;
            if(level%4==0 && (level<=6)){
                mFirebaseAnalytics.logEvent(CK_EVENTTYPE_IMPORTANT_LEVEL+"_"+roleLevel, null);
            }

        }else if( callType == 2 ){//新手指引

            mFirebaseAnalytics.logEvent("tutorial_complete", null);

        }else if( callType == 3 ){//创建角色
            mFirebaseAnalytics.logEvent(CK_EVENTTYPE_CREATE_USER, null);

        }else if( callType == 10 ){//按等级上报
            // Unlike call type 1, no level filter applies here and roleLevel is not parsed, so any
            // string ends up in the event name.
            mFirebaseAnalytics.logEvent(CK_EVENTTYPE_IMPORTANT_LEVEL+"_"+roleLevel, null);

        }else if( callType == 6 ){
            mFirebaseAnalytics.logEvent(CK_Unlock_Yamen, null);

        }else if( callType == 8 ){//开启世界聊天
            mFirebaseAnalytics.logEvent(CK_WorldChat, null);

        }else if( callType == 7 ){//加入群聊
            mFirebaseAnalytics.logEvent(CK_JoinGroup, null);
        }

        // Call types not matched above log nothing to Firebase but still reach this line.
        LogUtil.iT(TAG, "Firebase统计 事件 = "+callType);
    }


}
