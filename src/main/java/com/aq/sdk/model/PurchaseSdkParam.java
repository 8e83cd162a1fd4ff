/*
 * Builds the JSON body that a purchase plugin sends with its requests. The constructor fills in
 * the game, sub-game and channel ids from the AbMixSdk singleton, along with the device language
 * and device info. The static getPurchaseSdkInfo overloads both go through getSdkParams, which
 * also attaches the af id from BaseLibManager and then serializes the object with toJson.
 */
package com.aq.sdk.model;

import android.content.Context;

import com.aq.sdk.AbMixSdk;
import com.aq.sdk.base.BaseLibManager;
import com.aq.sdk.base.model.RequestClient;
import com.aq.sdk.base.utils.DeviceInfoUtil;

public class PurchaseSdkParam extends RequestClient {

    public int gameId;
    public int childGameId;

    public int channelId;
    /**
     * The type is boxed so it can hold null, and the two-argument getPurchaseSdkInfo passes
     * exactly that.
     */
    public Integer wayId;
    public boolean sendAfEvent;
    public String osLang;
    public String channelCode;
    public PurchaseSdkParam(Context context, String channelCode,Integer wayId) {
        super(context);
        this.channelCode = channelCode;
        this.gameId = AbMixSdk.getInstance().getSdkAppId();
        this.childGameId = AbMixSdk.getInstance().getSubSdkAppId();
        this.channelId = AbMixSdk.getInstance().getCurrChannel();
        this.osLang = DeviceInfoUtil.getLang(context);
        this.wayId = wayId;
        // Every instance starts with this flag set to true, and nothing in this class changes it
        // afterwards.
        this.sendAfEvent = true;
        initDeviceInfo(context);
    }

    public static String getPurchaseSdkInfo(Context context, String channelCode) {
        return getSdkParams(context,channelCode,null);
    }

    public static String getPurchaseSdkInfo(Context context, String channelCode,Integer wayId) {
        return getSdkParams(context,channelCode,wayId);
    }

    private static String getSdkParams(Context context, String channelCode,Integer wayId){
        PurchaseSdkParam purchaseSdkParam = new PurchaseSdkParam(context,channelCode,wayId);
        purchaseSdkParam.initDeviceInfo(context);
        purchaseSdkParam.setAfId(BaseLibManager.getInstance().getAfId());
        return purchaseSdkParam.toJson();
    }
}
