/*
 * PaymentDialog sets the chosen way id into PayInfo, then calls pay on that Payment's plugin.
 */
package com.aq.sdk.itfaces;

import android.content.Context;

import com.aq.sdk.model.PayInfo;

/**
 * Pay plugin, type 2 of PluginFactory.
 */
public interface IPluginPay {
    void pay(PayInfo payInfo);

    String getPurchaseSdkInfo(Context context);

    boolean supportScore();
}
