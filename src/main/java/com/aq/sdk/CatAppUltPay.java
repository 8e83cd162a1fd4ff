/*
 * Payment plugin that, when constructed, initializes the channel singleton with the SDK's current
 * config and then forwards each payment to it.
 */
package com.aq.sdk;

import android.app.Activity;
import android.content.Context;

import com.aq.sdk.adapter.BasePluginPayAdapter;
import com.aq.sdk.base.model.SdkConfig;
import com.aq.sdk.internal.AbSdkImpl;
import com.aq.sdk.model.PayInfo;
import com.aq.sdk.model.PurchaseSdkParam;

public class CatAppUltPay extends BasePluginPayAdapter {
    public CatAppUltPay(Activity context) {
        SdkConfig sdkConfig = AbSdkImpl.getInstance().getSdkParams();
        CatAppUltSdk.getInstance().initSdk(context, sdkConfig);
    }

    @Override
    public void pay(PayInfo purchaseInfo) {
        CatAppUltSdk.getInstance().pay(purchaseInfo);
    }

    @Override
    public String getPurchaseSdkInfo(Context context) {
        // Describes this payment way by the channel's SDK name and its pay-way id, 216.
        return PurchaseSdkParam.getPurchaseSdkInfo(context, CatAppUltSdk.SDK_NAME, CatAppUltSdk.PAY_WAY_ID);
    }
}
