/*
 * Binds the pay plugin calls to GooglePlaySdk: building the plugin initializes that SDK, payments
 * go straight to it, and the purchase info names it with the channel pay way.
 */
package com.aq.sdk.channel;

import android.app.Activity;
import android.content.Context;

import com.aq.sdk.GooglePlaySdk;
import com.aq.sdk.adapter.BasePluginPayAdapter;
import com.aq.sdk.internal.AbSdkImpl;
import com.aq.sdk.model.PayInfo;
import com.aq.sdk.model.PurchaseSdkParam;
import com.aq.sdk.payment.constant.PaymentType;

/**
 * Google Play pay plugin (PluginFactory type 2): the channel is GooglePlaySdk, which has a store page to rate.
 */
public class GooglePlayPay extends BasePluginPayAdapter {

    /**
     * Init starts as soon as the plugin is built; getSdkParams falls back to BaseLibManager's
     * config when AbSdkImpl has loaded none.
     */
    public GooglePlayPay(Activity activity) {
        GooglePlaySdk.getInstance().initSdk(activity, AbSdkImpl.getInstance().getSdkParams());
    }

    @Override
    public void pay(PayInfo payInfo) {
        GooglePlaySdk.getInstance().pay(payInfo);
    }

    @Override
    public String getPurchaseSdkInfo(Context context) {
        return PurchaseSdkParam.getPurchaseSdkInfo(context, GooglePlaySdk.SDK_NAME, PaymentType.CHANNEL.getPayWayId());
    }

    @Override
    public boolean supportScore() {
        return true;
    }
}
