/*
 * Holds integer codes for plugin types, game modes and payment channels, plus helpers that build
 * server URL paths. getEvent_Url reads Event_URL from CKSDK's SDK parameters and returns an empty
 * string when the parameters or the key are missing. The BySdkName helpers put the CHANNEL_SDKNAME
 * parameter between fixed path segments.
 */
package com.ck.sdk;

import com.ck.sdk.utils.LogUtil;

public class Constants {
    /**
     * Plugin type codes 1 to 8, one per kind of plugin.
     */
    public static final int PLUGIN_TYPE_USER = 1;
    public static final int PLUGIN_TYPE_PAY = 2;
    public static final int PLUGIN_TYPE_PUSH = 3;
    public static final int PLUGIN_TYPE_SHARE = 4;
    public static final int PLUGIN_TYPE_UPDATE = 5;

    public static final int PLUGIN_TYPE_AD = 6;
    public static final int PLUGIN_TYPE_STAT = 7;
    public static final int PLUGIN_TYPE_CRASH = 8;

    public static final int GAME_OFFLINE = 0;//游戏离线版
    public static final int GAME_ONLINE = 1;//游戏网游版

    public static String getEvent_Url() {
        if (null != CKSDK.getInstance().getSDKParams()) {
            if (CKSDK.getInstance().getSDKParams().getString("Event_URL") == null) {
                return "";
            } else {
                return CKSDK.getInstance().getSDKParams().getString("Event_URL");
            }
        } else {
            return "";
        }

    }

    public static String getEventUlrSuffix() {
        return "/event";
    }

    public static String getPayWayUlrSuffix() {
        return "/ck/app/paymentway/payway";
    }

    public static String getloginAuthSuffix() {
        return "/ck/online/app/login";
    }

    public static String getPayParamSuffix() {
        return "/ck/online/app/pay";
    }


    //拼接支付地址
    public static String getPayParamSuffixBySdkName() {
        // With CHANNEL_SDKNAME set to abc, this returns "/netpay/pay/abc/".
        return "/netpay/pay/" + getChannelSDKName() + "/";
    }

    //拼接登陆验证地址
    public static String getloginAuthSuffixBySdkName() {
        // With CHANNEL_SDKNAME set to abc, this returns "/netpay/login/abc/".
        return "/netpay/login/" + getChannelSDKName() + "/";
    }


    /**
     * Reads the parameter twice, once for the log line and once for the return value.
     */
    private static String getChannelSDKName() {
        String channelSDKName = CKSDK.getInstance().getSDKParams().getString("CHANNEL_SDKNAME");
        LogUtil.iT("", "channelSDKName == " + channelSDKName);
        return CKSDK.getInstance().getSDKParams().getString("CHANNEL_SDKNAME");
    }

    //支付渠道
    public static final int PAYTYPE_UNKNOWN = 100;  //未知渠道
    public static final int PAYTYPE_EGAME = 101;  //电信默认渠道
    public static final int PAYTYPE_CTE = 102;  //电信爱游戏
    public static final int PAYTYPE_MM = 103;  //移动
    public static final int PAYTYPE_ANDGAME = 104;
    public static final int PAYTYPE_UNIPAY = 105;  //联通沃支付
    public static final int PAYTYPE_BOSS = 106;  //联通大BOSS

    public static final int PAYTYPE_WX = 121;

    public static final int PAYTYPE_ALIPAY = 122;
    public static final int PAYTYPE_MIDAS = 123;
    public static final int PAYTYPE_YINLIAN = 124;
    public static final int PAYTYPE_WFT_PAY = 125;
    public static final int PAYTYPE_IAPPAY = 126;
    public static final int PAYTYPE_EASY_PAY = 127;
    public static final int PAYTYPE_ZX_WFT_PAY = 128;
    public static final int PAYTYPE_EASYPAY_ALIPAY = 129;
    public static final int PAYTYPE_EASYPAY_WEIXIN = 130;
    public static final int PAYTYPE_HAILAN_H5 = 131;
    public static final int PAYTYPE_MYCARD = 132;
    public static final int PAYTYPE_YouLuo_WX_H5 = 133;
    public static final int PAYTYPE_Travellet = 153;//海外小额支付

    public static final int PAYTYPE_CHANNEL = 141;  //渠道默认

}
