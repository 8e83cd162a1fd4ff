/*
 * Turns SDK analytics calls into AppsFlyer trackEvent calls on the stored Activity. Login,
 * register, purchase and store visits map to fixed event names. setEvent(UserExtraData) picks an
 * event by callType and may add the level or quest number to the name. Each event carries the role
 * level and call type as values.
 */
package com.ck.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.ck.sdk.adapter.CKAppEventsAdapter;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerSDK extends CKAppEventsAdapter {
    private static final String TAG = AppsFlyerSDK.class.getSimpleName();
    protected static String CK_Unlock_Cell = "ck_unlock_cell";
    protected static String CK_Unlock_Yamen = "ck_unlock_yamen";
    protected static String CK_JoinGroup = "ck_join_group";
    protected static String CK_WorldChat = "ck_world_chat";
    protected static String CK_MainQuest = "ck_mainquest";

    private String Version = "2018/1/31";
    private String AppsFlyerAppKey = "YOUR_APPSFLYER_DEV_KEY";

    private static String AF_EVENTTYPE_CK_Install = "ck_install";
    private static String AF_EVENTTYPE_CREATE_USER = "ck_create_user";
    private static String AF_EVENTTYPE_LEVEL_5 = "ck_level_5";
    private static String AF_EVENTTYPE_LEVEL_10 = "ck_level_10";
    private static String AF_EVENTTYPE_IMPORTANT_LEVEL = "ck_important_level";
    private static String AF_EVENTTYPE_Purchase_Canceled = "ck_purchase_canceled";
    private static String AF_EVENTTYPE_OL_Store = "ck_to_ol_store";
    private Activity context;

    public AppsFlyerSDK(Activity context){
        this.context = context;
    }
    @Override
    public void init() {
        LogUtil.iT(TAG,"AppsFlyer ck_install");
        // Sends the install event each time init runs.
        AppsFlyerLib.getInstance().trackEvent(context, AF_EVENTTYPE_CK_Install, null);
    }

    @Override
    public void exit() {

    }

    @Override
    public void login(String uID) {
        LogUtil.iT(TAG,"AppsFlyer登录");
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_content_id", uID);

        AppsFlyerLib.getInstance().trackEvent(context,"af_login",eventValue);
    }

    @Override
    public void register(String uID) {
        LogUtil.iT(TAG,"AppsFlyer注册");
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_content_id", uID);

        AppsFlyerLib.getInstance().trackEvent(context, "af_complete_registration", eventValue);
    }

    @Override
    public void paySucess(PayParams data) {

        String currency = "CNY";
        // Falls back to CNY when the currency is empty or reading it throws.
        try {
            currency = TextUtils.isEmpty(data.getCurrency()) ? "CNY" : data.getCurrency();
        }catch (Exception e){

        }
        LogUtil.iT(TAG,"currency："+currency);

        Map<String,Object> eventValue = new HashMap<String,Object>();

        // The price is scaled by 0.01, so a price of 600 is reported as revenue 6.0.
        eventValue.put("af_revenue",(float)(data.getPrice()*0.01));
        eventValue.put("af_content_type",data.getProductType());
        eventValue.put("af_content_id",data.getOrderID());
        eventValue.put("af_currency",currency);
        AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", eventValue);
        LogUtil.iT(TAG,"AppsFlyer支付成功");
    }

    @Override
    public void payFail(PayParams data) {
        LogUtil.iT(TAG,"AppsFlyer支付失败");
        AppsFlyerLib.getInstance().trackEvent(context, AF_EVENTTYPE_Purchase_Canceled, null);
    }

    @Override
    public void toOLStore() {
        LogUtil.iT(TAG,"AppsFlyer进入商城");
        AppsFlyerLib.getInstance().trackEvent(context, AF_EVENTTYPE_OL_Store, null);
    }

    @Override
    public void setEvent(UserExtraData userExtraData) {
        int callType = userExtraData.getCallType();
        String roleLevel = userExtraData.getRoleLevel();
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_level", roleLevel);
        eventValue.put("af_content_type", callType);
        // Call types not listed here, such as 4 or 9, send nothing and are only logged.
        if(callType == 1){
            // 仅在等级为 2、6、10、14、18、22 时上报
            int temp = Integer.parseInt(roleLevel) - 2;
            if(temp % 4 == 0 && temp <= 20) {
                AppsFlyerLib.getInstance().trackEvent(context, "af_level_achieved_" + roleLevel, eventValue);
            }
        }else if(callType == 10){
            // The level is appended, for example "ck_important_level_30".
            AppsFlyerLib.getInstance().trackEvent(context, AF_EVENTTYPE_IMPORTANT_LEVEL+"_"+roleLevel, eventValue);
        }else if(callType == 2){
            // This replaces the integer call type with the string "1".
            eventValue.put("af_content_type", "1");
            AppsFlyerLib.getInstance().trackEvent(context, "af_tutorial_completion", eventValue);
        }else if(callType == 3){
            AppsFlyerLib.getInstance().trackEvent(context, AF_EVENTTYPE_CREATE_USER, eventValue);
        }else if(callType == 5){
            // 不上报
        }else if(callType == 6){
            AppsFlyerLib.getInstance().trackEvent(context, CK_Unlock_Yamen, eventValue);
        }else if(callType == 7){
            AppsFlyerLib.getInstance().trackEvent(context, CK_JoinGroup, eventValue);
        }else if(callType == 8){
            AppsFlyerLib.getInstance().trackEvent(context, CK_WorldChat, eventValue);
        } else if (callType == 13) {
            AppsFlyerLib.getInstance().trackEvent(context, "CK_Tutorial", eventValue);
        }else if(callType == 14){
            LogUtil.iT(TAG,"AppsFlyer事件 MainQuestNum="+userExtraData.getMainQuestNum());
            // The quest number is appended, for example "ck_mainquest_7".
            AppsFlyerLib.getInstance().trackEvent(context, CK_MainQuest+"_"+userExtraData.getMainQuestNum(), eventValue);
        }
        LogUtil.iT(TAG,"AppsFlyer事件 callType="+callType);
    }

    @Override
    public void setEvent(String eventID) {
        LogUtil.iT(TAG,"cp自定义事件 setEvent eventName="+eventID);
        // The event name is passed through unchanged, with no values.
        AppsFlyerLib.getInstance().trackEvent(context, eventID, null);
    }
}
